/*
 * Checks the popups that a feed row's share and more buttons open. popup builds the tabs and their
 * first feed once per test, clicks the button on the given row and returns the content of the
 * newest popup window. Share results come from ShareAction.setShareOutcome, which ServerTest
 * resets after each test, so a platform with no outcome set reports a cancel. The download test
 * runs FileDownloader's service and DownloadSercice by hand and compares the saved file with the
 * bytes the server serves. Without a login, following and downloading open the login dialog
 * instead.
 */
package com.solrebex.video.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovio.cache.PathUtils;
import com.belrovio.http.RetrofitClient;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.solrebex.video.R;
import com.solrebex.video.action.UserApi;
import com.solrebex.video.event.DownloadProgressEvent;
import com.solrebex.video.event.FollowStatusEvent;
import com.solrebex.video.pojo.Video;
import com.solrebex.video.service.DownloadSercice;
import com.solrebex.video.session.VideoStore;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ShareTest extends ServerTest {
    /**
     * Built together with feed by the first popup call of a test.
     */
    private TabActivity tabs;
    /**
     * The first feed of the tabs, found through FeedTest.firstFeed once the tabs exist.
     */
    private FragmentVideo feed;

    /** The share popup of the feed's item at position, opened by the row's button. */
    private View popup(int position, int button) {
        // Only the first call builds the screen; later calls open further popups on the same feed.
        if (feed == null) {
            tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
            feed = FeedTest.firstFeed(tabs);
        }
        FeedTest.row(feed, position).findViewById(button).performClick();
        // Only the latest popup is returned, so every call has to open a new one for its result to
        // be the right window.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void shareTargetsGoThroughUmengAndTellTheOutcome() {
        View popup = popup(0, R.id.action_share);
        // The share popup hides the extra row.
        assertEquals(View.GONE, popup.findViewById(R.id.share_more).getVisibility());
        // WeChat has no outcome set, so the click is expected to toast the cancel text at once.
        assertEquals("分享取消", toastOnClick(popup.findViewById(R.id.share_wchat)));

        // QQ is set to succeed, and the setting lasts until the test ends.
        ShareAction.setShareOutcome(SHARE_MEDIA.QQ, ShareAction.Outcome.RESULT);
        assertEquals("分享成功", toastOnClick(popup(0, R.id.action_share).findViewById(R.id.share_qq)));
        ShareAction.setShareOutcome(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.Outcome.RESULT);
        assertEquals("分享成功", toastOnClick(popup(0, R.id.action_share).findViewById(R.id.share_moments)));
        // Qzone was never set, so it still reports a cancel.
        assertEquals("分享取消", toastOnClick(popup(0, R.id.action_share).findViewById(R.id.share_qzone)));
    }

    @Test
    public void popupFollowsAndUnfollowsThePublisherBothWays() {
        loginAs("13800000001", "123456");
        // Row 1 is the logged-in user's own video, whose more popup hides the extra row.
        assertEquals(View.GONE, popup(1, R.id.action_more).findViewById(R.id.share_more).getVisibility()); // one's own video
        View more = popup(0, R.id.action_more); // video 25 of user 2, who follows user 1
        assertEquals("关注作者", text(more, R.id.more_follow));
        more.findViewById(R.id.more_follow).performClick();
        // The follow answer arrives asynchronously, so wait until the label changes.
        awaitMain(() -> text(more, R.id.more_follow).equals("已关注"));
        assertEquals("mutually_followed", followStatusOnServer(2));
        // The event is expected to equal one for user 2 with mutually_followed and a null third
        // field.
        assertEquals(new FollowStatusEvent(2, "mutually_followed", null), event(FollowStatusEvent.class));
        more.findViewById(R.id.more_follow).performClick();
        awaitMain(() -> text(more, R.id.more_follow).equals("关注作者"));
        // Unfollowing returns to be_follow because user 2 still follows user 1.
        assertEquals("be_follow", followStatusOnServer(2));
        assertEquals("be_follow", event(FollowStatusEvent.class).getFollowStatus());
    }

    @Test
    public void reportSendsTheChosenReason() {
        loginAs("13800000001", "123456");
        popup(0, R.id.action_more).findViewById(R.id.more_complain).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first reason is already checked when the dialog opens.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // The negative button is what sends the report here.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitToast("感谢您的反馈");
        // The preset first reason is the one sent, with video 25 and user 1 below.
        assertEquals("营销诈骗", server.complaints().get(0).reason); // the reason shown as chosen
        assertEquals(25, server.complaints().get(0).videoId);
        assertEquals(1, server.complaints().get(0).userId);

        popup(0, R.id.action_more).findViewById(R.id.more_complain).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView reasons = dialog.getListView();
        // Checks the reason at position 2, whose row and id are both 2.
        reasons.performItemClick(reasons.getChildAt(2), 2, 2);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The toast of the first report still shows the same text, so awaitToast would return at
        // once; wait on the server's count instead.
        awaitMain(() -> server.complaints().size() == 2);
        assertEquals("恶意谩骂", server.complaints().get(1).reason);
    }

    @Test
    public void downloadSavesTheServersFileAndStoresItsProgress() throws Exception {
        loginAs("13800000001", "123456");
        popup(0, R.id.action_more).findViewById(R.id.more_download).performClick();
        // The popup only starts the service; the intent is taken here so the same start can be run
        // below.
        Intent start = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadSercice.class.getName(), start.getComponent().getClassName());
        // The server records video 25 under user 1 before the service runs, so this entry comes
        // from the popup's own request.
        awaitMain(() -> server.downloads(1).contains(25));

        // the host's part: FileDownloader's service, bound in this process, and the started service
        Application app = RuntimeEnvironment.getApplication();
        // FileDownloader's service is created in this process, and Robolectric hands its binder to
        // any bind to that component name, so the download can run without a separate process.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        // The service is started with the popup's intent, with flags 0 and start id 1.
        Robolectric.buildService(DownloadSercice.class, start).create().startCommand(0, 1);

        // Several progress events can arrive; wait for the one whose video has reached the
        // LOCAL_UNPLAY status.
        awaitMain(() -> event(DownloadProgressEvent.class) != null
                && event(DownloadProgressEvent.class).getVideo().getLocalStatus() == Video.Companion.getLOCAL_UNPLAY());
        Video stored = VideoStore.instance.queryAll(app).get(0);
        assertEquals(25, stored.getId());
        assertEquals(Video.Companion.getLOCAL_UNPLAY(), stored.getLocalStatus());
        // The file is expected under the app's base directory, in video/25.
        assertTrue(stored.getSavePath().startsWith(PathUtils.AppStorage.getBaseDir(app) + File.separator + "video" + File.separator + "25"));
        // The same URL is fetched again, so the saved file can be compared byte for byte with what
        // the server serves.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(stored.getFileUrl()).build()).execute().body().bytes();
        assertArrayEquals(served, Files.readAllBytes(new File(stored.getSavePath()).toPath()));
        assertEquals(served.length, stored.getTotalBytes());
        // Total and downloaded counts both equal the file length, so the stored download is
        // complete.
        assertEquals(served.length, stored.getSofarBytes());

        // a download that meets no server is stored, and listed, as failed
        Video other = RetrofitClient.getInstance().getApi(UserApi.class).getVideoDetail(3).blockingFirst().data;
        // With the server stopped the next download cannot reach it.
        server.stop();
        // Cleared so that the awaited event can only come from the second download.
        events.clear();
        // Started directly with the video in the download_data extra and start id 2.
        Robolectric.buildService(DownloadSercice.class, new Intent().putExtra("download_data", other)).create().startCommand(0, 2);
        awaitMain(() -> event(DownloadProgressEvent.class) != null);
        assertEquals(Video.Companion.getLOCAL_FAILED(), event(DownloadProgressEvent.class).getVideo().getLocalStatus());
        // The failed download is the second stored video.
        assertEquals(Video.Companion.getLOCAL_FAILED(), VideoStore.instance.queryAll(app).get(1).getLocalStatus());
        DownloadListActivity list = screen(DownloadListActivity.class, null);
        // Both downloads are listed, the failed one in the second row.
        awaitMain(() -> list.mRecyclerView.getChildCount() == 2);
        assertEquals("下载失败", text(list.mRecyclerView.getChildAt(1), R.id.status));
    }

    @Test
    public void followAndDownloadWithoutLoginOpenTheLoginDialog() {
        popup(0, R.id.action_more).findViewById(R.id.more_follow).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.login_mobile));
        popup(0, R.id.action_more).findViewById(R.id.more_download).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.login_mobile));
        // Neither click started a service.
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
