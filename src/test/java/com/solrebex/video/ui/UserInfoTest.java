/*
 * Checks the user page against the StubServer: the user's info and videos, the follow button
 * through its statuses, following through the login dialog, one's own page, the end of the video
 * list, the links to fans, follows and share, and the avatar viewer. userPage opens the page with
 * a userId extra and waits until the user has loaded. follow clears the recorded events, taps the
 * button and returns the status of the next follow event. The avatar test uploads a picture
 * through the Qiniu UploadManager, makes it the avatar, then opens the viewer and taps it.
 */
package com.solrebex.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrovio.data.ObjectCache;
import com.belrovio.http.RetrofitClient;
import com.github.chrisbanes.photoview.PhotoView;
import com.qiniu.android.storage.UploadManager;
import com.solrebex.video.R;
import com.solrebex.video.action.UserApi;
import com.solrebex.video.event.FollowStatusEvent;
import com.solrebex.video.pojo.ResultLogin;
import com.solrebex.video.pojo.Token;
import com.solrebex.video.session.TokenStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class UserInfoTest extends ServerTest {

    private static UserApi api() {
        return RetrofitClient.getInstance().getApi(UserApi.class);
    }

    /** The user page of userId once the user's info has arrived. */
    private UserInfoActivity userPage(int userId) {
        UserInfoActivity page = screen(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("userId", userId));
        awaitMain(() -> page.getMCurUser() != null);
        return page;
    }

    @Test
    public void avatarAndFollowOfAUserThatFailedToLoadDoNothing() {
        loginAs("13800000001", "123456");
        // No user 99 exists on the server, so the page is expected to finish without a user.
        UserInfoActivity page = screen(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("userId", 99));
        awaitMain(page::isFinishing);
        click(page, R.id.avatar);
        click(page, R.id.follow_tv);
        // With no user loaded, neither the avatar nor the follow button starts anything.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** Taps the follow button; the status the follow action posts once the server has answered. */
    private String follow(UserInfoActivity page) {
        // event returns the latest match, so an earlier follow event would end the wait at once
        // unless the list is cleared first.
        events.clear();
        click(page, R.id.follow_tv);
        return awaitEvent(FollowStatusEvent.class).getFollowStatus();
    }

    @Test
    public void userPageShowsTheUserAndItsVideosAndFollowsThroughItsButton() {
        loginAs("13800000001", "123456");
        UserInfoActivity page = userPage(2);
        assertEquals("小红", text(page, R.id.username));
        assertEquals("每天一个故事", text(page, R.id.signature));
        // User 2 has 9 videos, no fans and follows one user.
        assertEquals("9", text(page, R.id.video_num));
        assertEquals("0", text(page, R.id.fans_num));
        assertEquals("1", text(page, R.id.follow_num));
        assertEquals(View.VISIBLE, page.findViewById(R.id.follow_tv).getVisibility());
        // The first page already holds all 9 videos.
        awaitMain(() -> page.getMAdapter().getData().size() == 9);
        assertEquals("大头儿子小头爸爸", page.getMAdapter().getData().get(0).getTitle());

        // user 2 follows user 1: be_follow, then both follow each other
        assertEquals("关注", text(page, R.id.follow_tv));
        // User 2 follows user 1, so user 1 following back is expected to give mutually_followed.
        assertEquals("mutually_followed", follow(page));
        assertEquals("相互关注", text(page, R.id.follow_tv));
        assertEquals("mutually_followed", followStatusOnServer(2));
    }

    @Test
    public void followButtonMovesThroughTheFourStatusesBothWays() {
        loginAs("13800000002", "abcdef");
        UserInfoActivity stranger = userPage(3);
        // Users 2 and 3 do not follow each other: one tap gives following, a second gives
        // no_follow.
        assertEquals("following", follow(stranger));
        assertEquals("已关注", text(stranger, R.id.follow_tv));
        assertEquals("no_follow", follow(stranger));
        assertEquals("关注", text(stranger, R.id.follow_tv));
        assertEquals("no_follow", followStatusOnServer(3));

        // Switching users only replaces the cached user and token; a new page is opened for them.
        loginAs("13800000001", "123456");
        UserInfoActivity fan = userPage(2);
        assertEquals("mutually_followed", follow(fan));
        // Unfollowing user 2 leaves be_follow, since user 2 still follows user 1.
        assertEquals("be_follow", follow(fan));
        assertEquals("关注", text(fan, R.id.follow_tv));
        assertEquals("be_follow", followStatusOnServer(2));
    }

    @Test
    public void loggedOutFollowLogsInThroughTheDialogAndThenFollows() {
        UserInfoActivity page = userPage(2);
        assertEquals("关注", text(page, R.id.follow_tv));
        // Logged out, the tap opens the login dialog instead of following.
        click(page, R.id.follow_tv);
        loginInTheDialog(page, "13800000001", "123456");

        // After logging in, the follow goes through without a second tap.
        assertEquals("mutually_followed", awaitEvent(FollowStatusEvent.class).getFollowStatus());
        assertEquals("相互关注", text(page, R.id.follow_tv));
        assertEquals("mutually_followed", followStatusOnServer(2));
    }

    @Test
    public void ownPageHasNoFollowButtonAndSaysWhenThereAreNoVideos() {
        // A new account from a third-party login has no videos, which this test needs; it is then
        // logged in the way loginAs does it.
        ResultLogin login = api().thirdPartyLogin("wechat", "wx-1", "新用户", null, null).blockingFirst().data;
        ObjectCache.getInstance().put(login.getUser());
        TokenStore.saveToken(new Token(0, login.getToken()));
        UserInfoActivity page = userPage(login.getUser().getId());
        // The page of the logged-in user hides the follow button.
        assertEquals(View.GONE, page.findViewById(R.id.follow_tv).getVisibility());
        assertEquals("0", text(page, R.id.video_num));
        // Position 0 is the empty view, whose first child holds the no-videos text.
        View empty = row(page.findViewById(R.id.video_rv), 0);
        assertEquals("还没有发布视频", ((TextView) ((ViewGroup) empty).getChildAt(0)).getText().toString());
    }

    @Test
    public void aShortPageEndsTheVideosWhoseRowsOpenTheDetailAndTheEndRowToasts() {
        UserInfoActivity page = userPage(3);
        RecyclerView videos = page.findViewById(R.id.video_rv);
        // User 3 has 8 videos on the first page.
        awaitMain(() -> page.getMAdapter().getData().size() == 8);
        // Position 8, past the 8 data rows, is the end row; tapping it toasts the end text.
        assertEquals("已经到底了", toastOnClick(row(videos, 8)));
        // Tapping the end row loads nothing more.
        assertEquals(8, page.getMAdapter().getData().size());

        row(videos, 0).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row is video 23.
        assertEquals(23, detail.getIntExtra("videoId", -1));
    }

    @Test
    public void fansFollowsAndShareOpenTheirScreens() {
        UserInfoActivity page = userPage(2);
        click(page, R.id.fans_layout);
        Intent fans = shadowOf(page).getNextStartedActivity();
        assertEquals(FansListActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals(2, fans.getIntExtra("userId", -1));
        click(page, R.id.follow_layout);
        Intent follows = shadowOf(page).getNextStartedActivity();
        assertEquals(FollowListActivity.class.getName(), follows.getComponent().getClassName());
        assertEquals(2, follows.getIntExtra("userId", -1));

        ((Toolbar) page.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.share, 0);
        // The toolbar's share item opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A down and an up at the same point, 10 ms apart, act as a single tap on the view.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The image viewer that the intent opens, once its picture shows. */
    private ImageViewerActivity viewer(Intent intent) {
        ImageViewerActivity viewer = screen(ImageViewerActivity.class, intent);
        PhotoView photo = viewer.findViewById(R.id.photoView);
        // Waits until the picture has loaded into the photo view, so a tap has an image to land on
        // or beside.
        awaitMain(() -> photo.getDrawable() != null);
        return viewer;
    }

    @Test
    public void avatarOpensTheViewerThatATapOnOrBesideThePictureCloses() throws Exception {
        loginAs("13800000001", "123456");
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        // A 4 by 4 picture is written to the cache directory for upload.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // A one-element array, so the upload callback can hand the hash out of its lambda.
        String[] hash = new String[1];
        // The upload uses the server's token for userAvatar, and the callback takes the hash from
        // the answer's data object.
        new UploadManager().put(png.getPath(), null, api().getUploadToken("userAvatar").blockingFirst().data,
                (key, info, answer) -> hash[0] = answer.optJSONObject("data").optString("hash"), null);
        awaitMain(() -> hash[0] != null);
        // Makes the uploaded picture the avatar by its hash.
        api().editUserInfo(null, null, hash[0], null).blockingFirst();
        UserInfoActivity page = userPage(1);
        click(page, R.id.avatar);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), intent.getComponent().getClassName());
        // The viewer is opened with the avatar URL that the server stored for the account.
        assertEquals(server.account("13800000001").avatarUrl, intent.getStringExtra("url"));

        ImageViewerActivity on = viewer(intent);
        View photo = on.findViewById(R.id.photoView);
        // A tap on the centre of the picture closes the viewer.
        tap(photo, photo.getWidth() / 2f, photo.getHeight() / 2f);
        assertTrue(on.isFinishing());
        ImageViewerActivity beside = viewer(intent);
        // A tap at (1, 1), near the view's corner, is the tap beside the picture, and it closes
        // the viewer as well.
        tap(beside.findViewById(R.id.photoView), 1, 1);
        assertTrue(beside.isFinishing());
    }
}
