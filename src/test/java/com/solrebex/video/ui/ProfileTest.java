/*
 * Tests the profile screen for the account logged in before each test. It covers editing gender,
 * nickname and intro, replacing the avatar from the album, a token the server does not know, and
 * logout. Helpers read a CommonItem row's right text, pick an entry in the latest dialog, and
 * build the screen the previous one started from its recorded intent. Each edit is checked in the
 * cached User, on the server's account and in the row on screen. The avatar path runs pick, crop
 * result and upload in that order.
 */
package com.solrebex.video.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;

import com.belrovio.cache.SpUtils;
import com.belrovio.data.ObjectCache;
import com.solrebex.stubserver.Account;
import com.solrebex.video.AppConstants;
import com.solrebex.video.R;
import com.solrebex.video.action2.TakePhotoUtils;
import com.solrebex.video.action2.UserActionsKt;
import com.solrebex.video.event.LogoutEvent;
import com.solrebex.video.event.UpdateUserEvent;
import com.solrebex.video.pojo.Token;
import com.solrebex.video.pojo.User;
import com.solrebex.video.session.TokenStore;
import com.solrebex.video.view.CommonItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ProfileTest extends ServerTest {
    private static final String PHONE = "13800000001";

    @Before
    public void login() {
        loginAs(PHONE, "123456");
    }

    private static ProfileActivity profile() {
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    /**
     * Returns the value text on the right side of a profile row.
     */
    private static String row(Activity activity, int id) {
        return ((CommonItem) activity.findViewById(id)).getRightText();
    }

    /** Picks the item at index in the dialog the screen shows. */
    private static void choose(int index) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
    }

    /**
     * Builds the screen from the intent the source activity started last, so it must follow
     * directly after the click that starts it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static void save(Activity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.save, 0);
    }

    @Test
    public void genderChosenInTheDialogIsSavedOnTheServer() {
        ProfileActivity activity = profile();
        assertEquals("小明", row(activity, R.id.my_nick));
        assertEquals("男", row(activity, R.id.my_gender));
        assertEquals("喜欢看动画片", row(activity, R.id.my_intro));
        click(activity, R.id.my_gender);
        // Index 1 in the gender dialog is expected to save female, which the cache, the server and
        // the row must all then show.
        choose(1);

        UpdateUserEvent event = awaitEvent(UpdateUserEvent.class);
        assertEquals(UpdateUserEvent.Type.GENDER, event.getType());
        assertEquals("female", ((User) ObjectCache.getInstance().get()).getSex());
        assertEquals("female", server.account(PHONE).sex);
        assertEquals("女", row(activity, R.id.my_gender));
    }

    @Test
    public void nicknameAndIntroScreensSaveAndUpdateTheRows() {
        ProfileActivity activity = profile();
        click(activity, R.id.my_nick);
        EditNickActivity nick = next(activity, EditNickActivity.class);
        assertEquals("小明", text(nick, R.id.nick_et));
        type(nick, R.id.nick_et, "大明");
        save(nick);
        // Each edit screen finishes once its save succeeds; the test waits for that before the
        // next step and before reading the rows.
        awaitMain(nick::isFinishing);
        click(activity, R.id.my_intro);
        EditIntroActivity intro = next(activity, EditIntroActivity.class);
        type(intro, R.id.intro_et, "爱看书");
        save(intro);
        awaitMain(intro::isFinishing);

        Account account = server.account(PHONE);
        assertEquals("大明", account.nickname);
        assertEquals("爱看书", account.intro);
        assertEquals("大明", row(activity, R.id.my_nick));
        assertEquals("爱看书", row(activity, R.id.my_intro));
    }

    private static File image(File file) throws Exception {
        // Writes a 4 by 4 RGB PNG into file and returns it, so the same helper makes both the
        // picked picture and the crop output.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Picks a picture in the album; the crop that the screen then asks for. */
    private static Intent cropOfAPickedPicture(ProfileActivity activity) throws Exception {
        ShadowActivity screen = shadowOf(activity);
        click(activity, R.id.my_avatar);
        // Index 1 in the avatar dialog starts ACTION_GET_CONTENT; returning the file URI as the
        // result makes the screen ask for a crop.
        choose(1);
        Intent album = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File picked = image(new File(activity.getCacheDir(), "picked.png"));
        screen.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = screen.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        return crop;
    }

    @Test
    public void avatarFromTheAlbumIsCroppedUploadedAndShown() throws Exception {
        ProfileActivity activity = profile();
        Intent crop = cropOfAPickedPicture(activity);
        // Writes the crop output at the path TakePhotoUtils gives, so the upload reads these
        // bytes.
        File cropped = image(new File(TakePhotoUtils.createImagePath(activity)));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);

        // The avatar URL from the update event must match the cache and the server, and fetching
        // it must return exactly the cropped file's bytes.
        String avatarUrl = awaitEvent(UpdateUserEvent.class).getUser().getAvatarUrl();
        assertEquals(avatarUrl, ((User) ObjectCache.getInstance().get()).getAvatarUrl());
        assertEquals(avatarUrl, server.account(PHONE).avatarUrl);
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(avatarUrl).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), served);
    }

    @Test
    public void aCancelledCropUploadsNothingAndAFailedUploadUnblocksTheScreen() throws Exception {
        ProfileActivity activity = profile();
        // A cancelled crop must start no upload, so the latest dialog is not a progress dialog.
        shadowOf(activity).receiveResult(cropOfAPickedPicture(activity), Activity.RESULT_CANCELED, null);
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // the crop wrote no file, so the upload fails
        shadowOf(activity).receiveResult(cropOfAPickedPicture(activity), Activity.RESULT_OK, null);
        // The latest dialog is the upload progress, which the failure must dismiss while leaving
        // the server's avatar URL null.
        ProgressDialog uploading = (ProgressDialog) ShadowDialog.getLatestDialog();
        awaitToast("头像上传失败，请稍后再试");
        assertFalse(uploading.isShowing());
        assertNull(server.account(PHONE).avatarUrl);

        // no server to hand out an upload token
        server.stop();
        shadowOf(activity).receiveResult(cropOfAPickedPicture(activity), Activity.RESULT_OK, null);
        // With the server stopped, the token request fails and the progress dialog must still
        // close.
        ProgressDialog asking = (ProgressDialog) ShadowDialog.getLatestDialog();
        awaitMain(() -> !asking.isShowing());
    }

    @Test
    public void anUnknownTokenSendsTheUserToLogInAgain() {
        // Saves a token with id 0 and a value the server does not know. Saving a gender must then
        // send the user to login, clear the cached user and leave the server's gender unchanged.
        TokenStore.saveToken(new Token(0, "unknown"));
        ProfileActivity activity = profile();
        click(activity, R.id.my_gender);
        choose(0);

        awaitToast("请先登录");
        // The login intent is read from the application's shadow, not the activity's.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(ObjectCache.getInstance().get());
        assertEquals("male", server.account(PHONE).sex);
    }

    @Test
    public void logoutClearsUserTokenAndStoredKeyAndPostsLogoutEvent() {
        ProfileActivity activity = profile();
        // Checked directly after the call with no wait: the user, the token and the stored user
        // key are gone, the screen finishes, and a LogoutEvent was posted.
        UserActionsKt.logout(activity);

        assertNull(ObjectCache.getInstance().get());
        assertNull(TokenStore.getToken());
        assertFalse(SpUtils.getInstance(activity).contains(AppConstants.Companion.getUserKey()));
        assertTrue(activity.isFinishing());
        assertNotNull(event(LogoutEvent.class));
        assertFalse(UserActionsKt.isLogin());
    }
}
