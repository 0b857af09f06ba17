/*
 * Tests the kid series detail screen, its album and favourite actions, and the player screen it
 * opens, against the stub server. Each test keeps its detail screen's controller in the screen
 * field so that the @After method can pause, stop and destroy it, and the screen then hears no
 * events a later test posts. series opens the detail the way the app does, through
 * toKidVideoDetailPage, and returns once the episode list has items; layOut gives a list a fixed
 * size so its rows have view holders before a tap.
 */
package com.solrebex.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.belrovio.http.RetrofitClient;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.solrebex.video.R;
import com.solrebex.video.action.UserApi;
import com.solrebex.video.action2.ActionsKt;
import com.solrebex.video.event.KidFavoriteStatusEvent;
import com.solrebex.video.pojo.Video;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class KidVideoTest extends ServerTest {

    /**
     * Each test must set this, since closeScreen uses it without a check.
     */
    private ActivityController<KidVideoDetailActivity> screen;

    /** Ends the screen, so that it hears no later test's login. */
    @After
    public void closeScreen() {
        screen.pause().stop().destroy();
    }

    /** Opens the series as the history and favourites lists do, once its episodes are shown. */
    private KidVideoDetailActivity series(int tvId) {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The detail screen is built from the intent the host recorded, so its extras match what
        // the app sends.
        ActionsKt.toKidVideoDetailPage(host, tvId);
        screen = Robolectric.buildActivity(KidVideoDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        KidVideoDetailActivity activity = screen.get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        awaitMain(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return activity;
    }

    private static RecyclerView layOut(RecyclerView list) {
        // Measures with unspecified sizes and lays out in a 480 by 2000 box, so rows get view
        // holders without a window.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static String title(VideoPlayActivity play) {
        return ((Toolbar) play.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** The player that the intent opens, as it stands once it has started. */
    private static VideoPlayActivity player(Intent intent) {
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    private static String titles(List<Video> videos) {
        List<String> titles = new ArrayList<>();
        videos.forEach(video -> titles.add(video.getTitle()));
        return String.join(",", titles);
    }

    @Test
    public void seriesShowsItsEpisodesRecordsThePlayAndPlaysTheTappedEpisode() {
        loginAs("13800000001", "123456");
        KidVideoDetailActivity activity = series(1);
        assertEquals("小猪佩奇 第一季", text(activity, R.id.title_tv));
        assertEquals("佩奇和家人朋友的快乐生活", text(activity, R.id.profile));
        // The play is recorded for the logged-in account after the screen opens, so it is awaited;
        // the account's list must then hold exactly the single entry shown.
        awaitMain(() -> !server.plays("13800000001").isEmpty());
        assertEquals(List.of("tvVideo 1"), server.plays("13800000001"));

        // Position 1 is the second episode; the intent carries all episodes, third first, and the
        // player opens on the tapped one.
        layOut(activity.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        List<Video> videos = intent.getParcelableArrayListExtra("videos");
        assertEquals("小猪佩奇 第一季 第3集,小猪佩奇 第一季 第2集,小猪佩奇 第一季 第1集", titles(videos));
        VideoPlayActivity play = player(intent);
        assertEquals("小猪佩奇 第一季 第2集", title(play));
        StandardGSYVideoPlayer video = play.findViewById(R.id.video_player);
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, video.getCurrentState());
        // The play tag shows the player screen, not the detail screen, owns the playback.
        assertEquals("VideoPlayActivity", GSYVideoManager.instance().getPlayTag());

        // The album action opens the player on the first listed episode, the third; tapping
        // position 2 in the player's own list switches to episode 1 within the same screen.
        click(activity, R.id.album);
        play = player(shadowOf(activity).getNextStartedActivity());
        assertEquals("小猪佩奇 第一季 第3集", title(play));
        RecyclerView list = play.findViewById(R.id.recyclerView);
        layOut(list).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("小猪佩奇 第一季 第1集", title(play));
    }

    @Test
    public void albumOfASeriesThatFailedToLoadOpensNothing() {
        // Series 99 is unknown to the stub server; after its error toast the album tap starts
        // nothing.
        screen = Robolectric.buildActivity(KidVideoDetailActivity.class, new Intent().putExtra("tvId", 99)).setup();
        awaitToast("剧集不存在");
        click(screen.get(), R.id.album);
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    private static boolean favourite(int tvId) {
        // Reads the favourite flag from the server through the API rather than from the screen.
        return RetrofitClient.getInstance().getApi(UserApi.class).getTvDetail(tvId, 1, 1).blockingFirst().data.isFavorita();
    }

    private static void star(KidVideoDetailActivity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.star, 0);
    }

    @Test
    public void favouriteAsksForALoginThenTogglesBothWays() {
        KidVideoDetailActivity activity = series(2);
        star(activity);
        // Logged out, the star opens the login dialog; choosing mobile login starts LoginActivity,
        // built here from the recorded intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.login_mobile).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        type(login, R.id.username, "13800000002");
        type(login, R.id.password, "abcdef");
        click(login, R.id.login_btn);

        // After the login the favourite goes through: the toast, a KidFavoriteStatusEvent for
        // series 2 and the server's flag must all agree.
        awaitToast("收藏成功");
        assertEquals(new KidFavoriteStatusEvent(2, true), event(KidFavoriteStatusEvent.class));
        assertTrue(favourite(2));
        // A second star, now logged in, removes the favourite, and the event and server flag turn
        // false.
        star(activity);
        awaitToast("已取消收藏");
        assertEquals(new KidFavoriteStatusEvent(2, false), event(KidFavoriteStatusEvent.class));
        assertFalse(favourite(2));
    }
}
