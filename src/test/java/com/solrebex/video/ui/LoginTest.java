/*
 * Tests the login screen and the social logins against the stub server that LoginTest inherits
 * from ServerTest, driving real activities under Robolectric. Each test builds a LoginActivity, or
 * a host activity that shows the login dialog, and then types and clicks. It then checks four
 * results: the LoginEvent that was posted, the User held in ObjectCache, the token in TokenStore,
 * and the Account the server maps that token to. A social login only works with a platform answer,
 * so UMShareAPI.setPlatformAnswer must run before its button is clicked. The last test checks that
 * destroying the tab screen takes the me tab off EventBus.
 */
package com.solrebex.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belrovio.cache.SpUtils;
import com.belrovio.data.ObjectCache;
import com.solrebex.stubserver.Account;
import com.solrebex.umenglib.ShareHelper;
import com.solrebex.umenglib.callback.AuthCallback;
import com.solrebex.umenglib.callback.BaseInfo;
import com.solrebex.video.AppConstants;
import com.solrebex.video.R;
import com.solrebex.video.action2.LoginHelperKt;
import com.solrebex.video.action2.UserActionsKt;
import com.solrebex.video.event.LoginEvent;
import com.solrebex.video.event.LogoutEvent;
import com.solrebex.video.pojo.User;
import com.solrebex.video.session.TokenStore;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class LoginTest extends ServerTest {

    /**
     * setup() takes the activity through create, start and resume, so its views can be read and
     * clicked at once; tests that need no extras pass null.
     */
    private static LoginActivity loginScreen(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Returns whatever single object ObjectCache holds, cast to User, and null when nothing is
     * cached, which the failed-login test relies on.
     */
    private static User cachedUser() {
        return (User) ObjectCache.getInstance().get();
    }

    @Test
    public void phoneLoginStoresUserAndTokenAndPostsThePendingCode() {
        // The saved credentials are written before the screen is built because the fields are
        // filled from them during setup, as the asserts on the two fields then check.
        SpUtils prefs = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString(AppConstants.Companion.getUsernameKey(), "13800000001");
        prefs.putString(AppConstants.Companion.getPasswordKey(), "123456");
        Bundle bundle = new Bundle();
        bundle.putInt("videoId", 7);
        // The code, the target class name and the bundle go in as extras and must come back
        // unchanged in the LoginEvent, which is how the caller resumes what it was doing.
        LoginActivity activity = loginScreen(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("code", LoginEvent.Companion.getFavoriteCode())
                .putExtra("toIntent", ProfileActivity.class.getName()).putExtra("bundle", bundle));
        assertEquals("13800000001", text(activity, R.id.username));
        assertEquals("123456", text(activity, R.id.password));
        click(activity, R.id.login_btn);

        LoginEvent event = awaitEvent(LoginEvent.class);
        assertEquals(LoginEvent.Companion.getFavoriteCode(), event.getCode());
        assertEquals(ProfileActivity.class.getName(), event.getIntent().getComponent().getClassName());
        assertEquals(7, event.getBundle().getInt("videoId"));
        assertEquals("小明", cachedUser().getNickname());
        // assertSame checks identity: the new token must map to the very Account stored under the
        // typed phone number, not merely to an equal one.
        assertSame(server.account("13800000001"), server.accountOfToken(TokenStore.getToken().getToken()));
        // A successful login finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() {
        LoginActivity activity = loginScreen(null);
        type(activity, R.id.username, "13800000001");
        type(activity, R.id.password, "654321");
        click(activity, R.id.login_btn);

        // The toast carries the server's own error text. The later asserts show that a refused
        // login leaves no token, no cached user and no event, and keeps the screen open.
        awaitToast("用户名或密码错误");
        assertNull(TokenStore.getToken());
        assertNull(cachedUser());
        assertNull(event(LoginEvent.class));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginButtonNeedsBothFieldsAndClearEmptiesTheUsername() {
        LoginActivity activity = loginScreen(null);
        View login = activity.findViewById(R.id.login_btn);
        View clear = activity.findViewById(R.id.username_clear);
        // The button stays disabled until both fields have text. The clear icon shows while the
        // username has text and turns INVISIBLE, not GONE, once it is emptied.
        assertFalse(login.isEnabled());
        type(activity, R.id.username, "13800000001");
        assertFalse(login.isEnabled());
        assertEquals(View.VISIBLE, clear.getVisibility());
        type(activity, R.id.password, "123456");
        assertTrue(login.isEnabled());

        clear.performClick();
        assertEquals("", text(activity, R.id.username));
        assertFalse(login.isEnabled());
        assertEquals(View.INVISIBLE, clear.getVisibility());
    }

    @Test
    public void socialLoginLogsInByThePlatformsUid() {
        // The platform answer is the user data the social login sends on: the gender value is
        // stored as "female" and the icon URL becomes the avatar.
        UMShareAPI.setPlatformAnswer(SHARE_MEDIA.WEIXIN,
                Map.of("uid", "wx-42", "name", "微信用户", "gender", "女", "iconurl", "http://localhost/icon.png"));
        LoginActivity activity = loginScreen(null);
        click(activity, R.id.login_wchat);

        assertEquals(LoginEvent.Companion.getLoginCode(), awaitEvent(LoginEvent.class).getCode());
        assertEquals("微信用户", cachedUser().getNickname());
        assertEquals("female", cachedUser().getSex());
        assertEquals("http://localhost/icon.png", cachedUser().getAvatarUrl());
        // The first token is kept so the second login below can be shown to issue a fresh one.
        String firstToken = TokenStore.getToken().getToken();
        Account account = server.accountOfToken(firstToken);
        // Social accounts are keyed by platform prefix and uid, here "wechat:" plus "wx-42", so
        // the same uid always finds the same account.
        assertEquals("wechat:wx-42", account.social);
        assertTrue(activity.isFinishing());

        // the me tab's entry: the same uid logs in to the same account
        events.clear();
        // Logs in again from a plain activity rather than the login screen; the same account id
        // comes back with a different token.
        LoginHelperKt.loginNormalByWechat(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        awaitEvent(LoginEvent.class);
        assertEquals(account.id, cachedUser().getId());
        assertNotEquals(firstToken, TokenStore.getToken().getToken());
    }

    @Test
    public void socialAuthorizationHandsOnThePlatformsAccessToken() {
        UMShareAPI.setPlatformAnswer(SHARE_MEDIA.QQ, Map.of("uid", "qq-7", "accessToken", "at-1", "refresh_token", "rt-1"));
        // The one-element array lets the anonymous callback hand its result out. The assert runs
        // straight after the call with no wait, so the callback must run before authorizeQQ
        // returns.
        BaseInfo[] info = new BaseInfo[1];
        ShareHelper.authorizeQQ(loginScreen(null), new AuthCallback<BaseInfo>() {
            public void onSuccess(int platform, BaseInfo result) {
                info[0] = result;
            }

            public void onError(int platform, Throwable throwable) {
            }

            public void onCancel(int platform) {
            }
        });
        assertEquals("at-1", info[0].accessToken);
    }

    @Test
    public void socialLoginWithoutAPlatformAnswerLogsNobodyIn() {
        LoginActivity activity = loginScreen(null);
        // No answer was set for Weibo, so the login is cancelled. QQ with no answer reports that
        // the app is not installed, and neither attempt stores a token.
        click(activity, R.id.login_weibo);
        assertEquals("onCancel", ShadowToast.getTextOfLatestToast());
        LoginHelperKt.loginNormalByQq(activity);
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        assertNull(TokenStore.getToken());
    }

    /** What the me tab does for an entry that needs a login: the login dialog. */
    private static Activity showLoginDialogFor(int code) {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Called while logged out, so the login dialog opens instead of the target intent
        // starting; the intent's userId 2 later shows up in the event's bundle.
        UserActionsKt.checkLoginAndStart(host, code, new Intent(host, UserInfoActivity.class).putExtra("userId", 2));
        return host;
    }

    @Test
    public void loginDialogOpensLoginWhoseEventCarriesCodeTargetAndBundleBack() {
        Activity host = showLoginDialogFor(LoginEvent.Companion.getTypeFollow());
        // The dialog's mobile button starts LoginActivity. That started intent is used to build
        // the screen, so its extras are the ones carried back.
        ShadowDialog.getLatestDialog().findViewById(R.id.login_mobile).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        LoginActivity activity = loginScreen(started);
        type(activity, R.id.username, "13800000002");
        type(activity, R.id.password, "abcdef");
        click(activity, R.id.login_btn);
        LoginEvent event = awaitEvent(LoginEvent.class);
        assertEquals(LoginEvent.Companion.getTypeFollow(), event.getCode());
        assertEquals(UserInfoActivity.class.getName(), event.getIntent().getComponent().getClassName());
        assertEquals(2, event.getBundle().getInt("userId"));
        assertTrue(UserActionsKt.isLogin());
    }

    @Test
    public void loginDialogsSocialButtonLogsInAndCarriesTheCodeBack() {
        // The dialog's QQ button logs in on the spot, without a LoginActivity, and still posts the
        // dialog's code and target.
        UMShareAPI.setPlatformAnswer(SHARE_MEDIA.QQ, Map.of("uid", "qq-7", "name", "QQ用户"));
        showLoginDialogFor(LoginEvent.Companion.getTypeLike());
        ShadowDialog.getLatestDialog().findViewById(R.id.login_qq).performClick();

        LoginEvent event = awaitEvent(LoginEvent.class);
        assertEquals(LoginEvent.Companion.getTypeLike(), event.getCode());
        assertEquals(UserInfoActivity.class.getName(), event.getIntent().getComponent().getClassName());
        assertEquals("QQ用户", cachedUser().getNickname());
        assertEquals("qq:qq-7", server.accountOfToken(TokenStore.getToken().getToken()).social);
    }

    @Test
    public void anEndedScreenNoLongerReceivesEvents() {
        ActivityController<TabActivity> tabs = Robolectric.buildActivity(TabActivity.class).setup();
        ViewPager pager = tabs.get().findViewById(R.id.viewpager);
        // The pager's adapter is set asynchronously, so the test waits for it before turning to
        // the last page, which holds the me fragment.
        awaitMain(() -> pager.getAdapter() != null);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        Object me = pager.getAdapter().instantiateItem(pager, pager.getAdapter().getCount() - 1);
        assertTrue(me instanceof TabMeFragment && EventBus.getDefault().isRegistered(me));
        tabs.pause().stop().destroy();

        // After destroy, a login event with null intent and bundle and a logout event are posted.
        // EventBus posts a SubscriberExceptionEvent when a handler throws, so its absence shows
        // that neither event reached a handler on the destroyed fragment.
        EventBus.getDefault().post(new LoginEvent(LoginEvent.Companion.getLoginCode(), null, null));
        EventBus.getDefault().post(new LogoutEvent());
        assertFalse(EventBus.getDefault().isRegistered(me));
        assertNull(event(SubscriberExceptionEvent.class));
    }
}
