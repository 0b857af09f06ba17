/*
 * Exercises the picture-book detail screen: its page grid, the read it records, opening a page
 * image, sharing, starring, and the block on books that still need buying. book() opens the screen
 * the way the app does, through the companion start method from a host activity. It waits for
 * pages, then measures and lays out the grid by hand so tapPage can find view holders by adapter
 * position. The controller is kept in a field so the @After method can destroy it and reset the
 * forced share outcome.
 */
package com.solrebex.video.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.belrovio.http.RetrofitClient;
import com.solrebex.video.R;
import com.solrebex.video.action.UserApi;
import com.solrebex.video.api.Api;
import com.solrebex.video.event.CodeEvent;
import com.solrebex.video.event.StarStatusEvent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PicbookTest extends ServerTest {

    private ActivityController<PicbookDetailActivity> screen;

    /** Ends the screen, so that it hears no later test's events, and lets shares cancel again. */
    @After
    public void closeScreen() {
        screen.pause().stop().destroy();
        ShareAction.setShareOutcome(SHARE_MEDIA.WEIXIN, null);
    }

    /** Opens the book through its start method, once its pages are shown. */
    private PicbookDetailActivity book(int tvId, String title) {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // start is called from a host activity, and the intent it started is replayed into a new
        // controller, so the screen runs only on the extras start put in.
        PicbookDetailActivity.Companion.start(host, tvId, title);
        screen = Robolectric.buildActivity(PicbookDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        PicbookDetailActivity activity = screen.get();
        awaitMain(() -> activity.getMPicbookListAdapter().getItemCount() > 0);
        RecyclerView pages = activity.findViewById(R.id.recyclerView);
        // Measuring and laying out the grid at 480 by 2000 makes view holders exist for the first
        // pages, which tapPage needs.
        pages.measure(0, 0);
        pages.layout(0, 0, 480, 2000);
        return activity;
    }

    private static void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Looks up the holder by adapter position, which works only for pages laid out in book().
     */
    private static void tapPage(PicbookDetailActivity activity, int position) {
        ((RecyclerView) activity.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void bookShowsItsPagesInThreeColumnsRecordsTheReadOpensAPageAndShares() throws Exception {
        loginAs("13800000001", "123456");
        PicbookDetailActivity activity = book(3, "好饿的毛毛虫");
        assertEquals("好饿的毛毛虫", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView pages = activity.findViewById(R.id.recyclerView);
        assertEquals(3, ((GridLayoutManager) pages.getLayoutManager()).getSpanCount());
        assertEquals(4, activity.getMPicbookListAdapter().getData().size());
        assertEquals("星期二", activity.getMPicbookListAdapter().getData().get(1).getTitle());
        // The read is recorded asynchronously, so the test waits for a server entry before
        // requiring exactly one pointread entry for book 3.
        awaitMain(() -> !server.plays("13800000001").isEmpty());
        assertEquals(List.of("pointread 3"), server.plays("13800000001"));

        tapPage(activity, 1);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // Fetches the page URL over HTTP and checks that the first four bytes match a PNG header.
        byte[] picture = new OkHttpClient().newCall(new Request.Builder().url(viewer.getStringExtra("url")).build())
                .execute().body().bytes();
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(picture, 4));

        // Forces this platform's share to succeed; choosing the first dialog item then shares
        // there and shows the success toast.
        ShareAction.setShareOutcome(SHARE_MEDIA.WEIXIN, ShareAction.Outcome.RESULT);
        menu(activity, R.id.share);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    private static boolean starred(int tvId) {
        // Reads the star state straight from the server, apart from what the screen shows.
        return RetrofitClient.getInstance().getApi(Api.class).queryStarStatus(tvId).blockingFirst().data;
    }

    @Test
    public void starTogglesBothWaysAndARefreshShowsAChangeMadeElsewhere() {
        loginAs("13800000002", "abcdef");
        PicbookDetailActivity activity = book(3, "好饿的毛毛虫");
        menu(activity, R.id.star);
        awaitToast("收藏成功");
        // Each toggle posts a StarStatusEvent and flips both the screen's isFavorita and the
        // server's state.
        assertEquals(new StarStatusEvent(true), event(StarStatusEvent.class));
        assertTrue(activity.getMResultPicbooks().isFavorita());
        assertTrue(starred(3));
        menu(activity, R.id.star);
        awaitToast("已取消收藏");
        assertFalse(activity.getMResultPicbooks().isFavorita());
        assertFalse(starred(3));

        // Stars the book through the API, outside the screen, then posts the refresh code; the
        // screen must reload and show it starred.
        RetrofitClient.getInstance().getApi(UserApi.class).addFavorite("pointread", null, "3").blockingFirst();
        EventBus.getDefault().post(new CodeEvent(CodeEvent.Companion.getRefreshCode()));
        awaitMain(() -> activity.getMResultPicbooks().isFavorita());
    }

    @Test
    public void pagesOfABookStillToBeBoughtDoNotOpen() {
        // Runs with no login. Book 4 needs charging, so a tap toasts and starts nothing.
        PicbookDetailActivity activity = book(4, "猜猜我有多爱你");
        assertTrue(activity.getNeedCharge());
        tapPage(activity, 0);
        assertEquals("购买后才能阅读", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
