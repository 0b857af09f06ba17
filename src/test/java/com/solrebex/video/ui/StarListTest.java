/*
 * Checks the favourites screen of user 2: videos and series listed together, selection and removal
 * in edit mode reaching the server, rows opening their detail, and rows leaving when favourites
 * change elsewhere. The before method logs in as user 2 and adds series 1, so each test starts
 * with video 25 and series 1. favourites opens the screen and waits until the adapter holds
 * exactly count rows. onServer reads the server's favourite video list, so a removal can be
 * checked where it is stored.
 */
package com.solrebex.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrovio.http.RetrofitClient;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solrebex.video.R;
import com.solrebex.video.action.UserApi;
import com.solrebex.video.action2.ActionsKt;
import com.solrebex.video.event.FavoriteStatusEvent;
import com.solrebex.video.event.KidFavoriteStatusEvent;
import com.solrebex.video.pojo.StarVideo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class StarListTest extends ServerTest {

    private static UserApi api() {
        return RetrofitClient.getInstance().getApi(UserApi.class);
    }

    /** User 2, whose favourite is video 25, also keeps series 1. */
    @Before
    public void login() {
        loginAs("13800000002", "abcdef");
        // The tvVideo type takes the series id as its third argument, with no video id.
        api().addFavorite("tvVideo", null, "1").blockingFirst();
    }

    private StarListActivity favourites(int count) {
        StarListActivity stars = screen(StarListActivity.class, null);
        // Waits on the exact count, so a test passes the number its favourites add up to.
        awaitMain(() -> stars.getMAdapter().getData().size() == count);
        return stars;
    }

    private static String text(RecyclerView rows, int position, int id) {
        return ((TextView) row(rows, position).findViewById(id)).getText().toString();
    }

    /**
     * Runs the toolbar's edit item, which turns edit mode on.
     */
    private static void edit(StarListActivity stars) {
        ((Toolbar) stars.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.edit, 0);
    }

    private static List<StarVideo> onServer() {
        return api().getStarList("video", 20, 1).blockingFirst().data.getData();
    }

    @Test
    public void favouritesListVideosAndSeriesAndRemoveTheSelectionOnTheServer() {
        // Adds video 3, making three favourites; the later assertions show row 0 is video 3, row 1
        // video 25 and row 2 series 1.
        api().addFavorite("video", "3", null).blockingFirst();
        StarListActivity stars = favourites(3);
        RecyclerView rows = stars.getMRecyclerView();
        assertEquals("汪汪队立大功", text(rows, 0, R.id.title));
        assertEquals("大头儿子小头爸爸", text(rows, 1, R.id.title));
        assertEquals("小猪佩奇 第一季", text(rows, 2, R.id.title));
        // A series row shows its episode count where a video row shows its publisher.
        assertEquals("共3集", text(rows, 2, R.id.publisher));
        // the series row's view, recycled for a video, shows the video's length and more button
        BaseViewHolder recycled = (BaseViewHolder) rows.findViewHolderForAdapterPosition(2);
        // Binding video 3 into the series row's holder must show the more button and length again,
        // so a reused holder keeps neither hidden.
        stars.getMAdapter().onBindViewHolder(recycled, 0);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.more).getVisibility());
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.time_length).getVisibility());
        // Binds the series back so the row is right for the steps below.
        stars.getMAdapter().onBindViewHolder(recycled, 2);

        edit(stars);
        // In edit mode a tap selects a row instead of opening it; rows 1 and 2 are selected.
        row(rows, 1).performClick();
        row(rows, 2).performClick();
        // Edit mode shows the check box on every row, row 0 included, even though it is not
        // selected.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.check_box).getVisibility());
        click(stars, R.id.remove);
        // The toast comes after the server has answered the removal.
        awaitToast("操作成功");
        assertEquals(1, stars.getMAdapter().getData().size());
        assertEquals("汪汪队立大功", text(rows, 0, R.id.title));
        // Removing also leaves edit mode.
        assertFalse(stars.isEditMode());
        // The removal of video 25 is posted as a favourite event.
        assertEquals(25, event(FavoriteStatusEvent.class).getVideoId());
        // Only video 3 remains on the server.
        assertEquals(1, onServer().size());
        assertEquals(3, onServer().get(0).getObjectId());
    }

    @Test
    public void rowsOpenTheirDetailOutsideEditModeAndRemovingTheLastShowsTheEmptyView() {
        StarListActivity stars = favourites(2);
        RecyclerView rows = stars.getMRecyclerView();
        row(rows, 0).performClick();
        Intent video = shadowOf(stars).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(25, video.getIntExtra("videoId", -1));
        row(rows, 1).performClick();
        Intent series = shadowOf(stars).getNextStartedActivity();
        assertEquals(KidVideoDetailActivity.class.getName(), series.getComponent().getClassName());
        // A series row opens the series detail with tvId, not videoId.
        assertEquals(1, series.getIntExtra("tvId", -1));

        // a second tap takes a row out of the selection again
        edit(stars);
        // A second tap deselects row 0, so only the series in row 1 is removed.
        row(rows, 0).performClick();
        row(rows, 0).performClick();
        row(rows, 1).performClick();
        click(stars, R.id.remove);
        awaitMain(() -> stars.getMAdapter().getData().size() == 1);
        assertEquals(25, onServer().get(0).getObjectId());
        // Edit mode is turned on again, since the removal above left it.
        edit(stars);
        row(rows, 0).performClick();
        click(stars, R.id.remove);
        awaitMain(() -> stars.getMAdapter().getData().isEmpty());
        // With no rows left, position 0 is the empty view, whose first child holds its text.
        assertEquals("还没有收藏", ((TextView) ((ViewGroup) row(rows, 0)).getChildAt(0)).getText().toString());
        assertEquals(0, onServer().size());
    }

    @Test
    public void favouritesDroppedOnOtherScreensLeaveTheList() {
        StarListActivity stars = favourites(2);
        // A plain activity is enough to host the favourite action run from outside the list.
        AppCompatActivity other = screen(AppCompatActivity.class, null);
        ActionsKt.actionFavorite(other, stars.getMAdapter().getData().get(0).getVideo(), null, true, true);
        // The list drops video 25's row once the action from the other screen has its answer,
        // leaving only the series.
        awaitMain(() -> stars.getMAdapter().getData().size() == 1);
        assertEquals("tvVideo", stars.getMAdapter().getData().get(0).getType());

        EventBus.getDefault().post(new KidFavoriteStatusEvent(1, false));
        // Checked without waiting: the event for series 1 removes its row during the post itself.
        assertEquals(0, stars.getMAdapter().getData().size());
    }
}
