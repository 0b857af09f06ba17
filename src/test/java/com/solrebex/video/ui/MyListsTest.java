/*
 * Drives the three personal list screens (the user's own videos, play history and downloads)
 * against the server behind ServerTest. Each test builds an activity with Robolectric and waits on
 * the main looper until the adapter or RecyclerView holds the expected rows. It then taps a row
 * through clickRow and checks the intent that tap started. The history test seeds plays through
 * UserApi, and the downloads test seeds two videos into VideoStore, both before the screen is
 * built, so the screen loads what was seeded.
 */
package com.solrebex.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrovio.http.RetrofitClient;
import com.solrebex.video.R;
import com.solrebex.video.action.UserApi;
import com.solrebex.video.event.DownloadProgressEvent;
import com.solrebex.video.pojo.HistoryObject;
import com.solrebex.video.pojo.Video;
import com.solrebex.video.session.VideoStore;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

/** My videos, play history and downloads, opened from the me tab. */
public class MyListsTest extends ServerTest {

    /**
     * Builds UserApi from the same RetrofitClient instance the screens use, so plays recorded here
     * land where the history screen reads them.
     */
    private static UserApi api() {
        return RetrofitClient.getInstance().getApi(UserApi.class);
    }

    /**
     * Position is an index among the RecyclerView's laid-out children, not an adapter position.
     * Returns the next intent the activity started, or null when the tap started nothing, which
     * the downloads test relies on for a row still loading.
     */
    private static Intent clickRow(com.belrovio.core.BaseListActivity1<?> activity, int position) {
        activity.mRecyclerView.getChildAt(position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void myVideosListsTheUsersOwnVideosAndOpensOne() {
        loginAs("13800000001", "123456");
        MyVideoListActivity activity = Robolectric.buildActivity(MyVideoListActivity.class).setup().get();
        // Waits for all 13 rows before reading the adapter; the next check then requires that
        // publisher id 1 is the only one among them.
        awaitMain(() -> activity.mAdapter.getData().size() == 13);
        List<Video> videos = activity.mAdapter.getData();
        assertEquals(List.of(1), videos.stream().map(Video::getPublisherId).distinct().collect(Collectors.toList()));
        Intent detail = clickRow(activity, 0);
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(videos.get(0).getId(), detail.getIntExtra("videoId", 0));
    }

    @Test
    public void historyListsThePlayedSeriesLastPlayedFirstAndOpensOne() {
        loginAs("13800000001", "123456");
        // Four plays over two series and one plain video are expected to give two rows, with
        // series 1 first because it was played again last.
        api().recordPlay(1, "tvVideo").blockingFirst();
        api().recordPlay(2, "tvVideo").blockingFirst();
        api().recordPlay(5, "video").blockingFirst();
        api().recordPlay(1, "tvVideo").blockingFirst();
        HistoryListActivity activity = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
        awaitMain(() -> activity.mAdapter.getData().size() == 2);
        List<HistoryObject> rows = activity.mAdapter.getData();
        assertEquals("小猪佩奇 第一季", rows.get(0).getTvTitle());
        assertEquals("经典儿歌", rows.get(1).getTvTitle());
        // Checks the bound title view as well as the adapter data, so a binding that shows the
        // wrong field fails here.
        assertEquals("小猪佩奇 第一季", ((TextView) activity.mRecyclerView.getChildAt(0).findViewById(R.id.title)).getText().toString());
        Intent series = clickRow(activity, 0);
        assertEquals(KidVideoDetailActivity.class.getName(), series.getComponent().getClassName());
        assertEquals(1, series.getIntExtra("tvId", 0));
    }

    @Test
    public void downloadsShowLiveProgressAndAFinishedOnePlaysItsFile() {
        // Uses server details as the base for two local records: one finished and unplayed with a
        // save path, and one mid-download at 250 of 1000 bytes, which the bar must show as 25.
        Video finished = api().getVideoDetail(3).blockingFirst().data;
        finished.setLocalStatus(Video.Companion.getLOCAL_UNPLAY());
        finished.setSavePath("/sdcard/video/3.mp4");
        Video loading = api().getVideoDetail(4).blockingFirst().data;
        loading.setLocalStatus(Video.Companion.getLOCAL_DOWNLOADING());
        loading.setTotalBytes(1000);
        loading.setSofarBytes(250);
        VideoStore.instance.save(RuntimeEnvironment.getApplication(), finished);
        VideoStore.instance.save(RuntimeEnvironment.getApplication(), loading);
        DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        awaitMain(() -> activity.mRecyclerView.getChildCount() == 2);
        RecyclerView rows = activity.mRecyclerView;
        assertEquals(25, ((ProgressBar) rows.getChildAt(1).findViewById(R.id.progress)).getProgress());

        // Moving to 750 of 1000 and posting the event must move that row's bar to 75 with no
        // reload. A row still downloading starts nothing when tapped.
        loading.setSofarBytes(750);
        EventBus.getDefault().post(new DownloadProgressEvent(loading));
        awaitMain(() -> ((ProgressBar) rows.getChildAt(1).findViewById(R.id.progress)).getProgress() == 75);
        assertNull(clickRow(activity, 1));

        // The finished row opens the player with a list whose first video has the local save path
        // as its file URL, at position 0.
        Intent play = clickRow(activity, 0);
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        List<Video> videos = play.getParcelableArrayListExtra("videos");
        assertEquals("/sdcard/video/3.mp4", videos.get(0).getFileUrl());
        assertEquals(0, play.getIntExtra("position", -1));
    }
}
