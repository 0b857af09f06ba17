/*
 * Drives the me tab, the last page of TabActivity's pager, both logged out and logged in. It
 * checks which of its two headers shows, the nickname, intro and gender icon, and which screen
 * each row opens. The rows in GATED open their screen directly when a user is logged in. Logged
 * out, they show the login dialog; the row's code travels through LoginActivity, and once the
 * login succeeds the tab's host starts the row's screen. The stub accounts decide the expected
 * user ids: the first phone account has id 1 and the second has id 2, which the follow list
 * receives as userId.
 */
package com.solrebex.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.belrovio.data.ObjectCache;
import com.solrebex.video.R;
import com.solrebex.video.event.LoginEvent;
import com.solrebex.video.event.LogoutEvent;
import com.solrebex.video.event.UpdateUserEvent;
import com.solrebex.video.pojo.User;
import com.solrebex.video.session.TokenStore;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class MeTabTest extends ServerTest {

    /** The main screen turned to its last tab, the me tab. */
    static TabMeFragment meTab() {
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        ViewPager pager = tabs.findViewById(R.id.viewpager);
        awaitMain(() -> pager.getAdapter() != null);
        // The last page is count - 1; setting it and then asking the adapter for that item yields
        // the me fragment.
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last);
        TabMeFragment me = (TabMeFragment) pager.getAdapter().instantiateItem(pager, last);
        // The fragment's view is created after the page is selected, so callers get the fragment
        // only once getView() is non-null.
        awaitMain(() -> me.getView() != null);
        return me;
    }

    private static boolean loggedInView(TabMeFragment me) {
        // Logged in means both header states agree: the logged-in header is VISIBLE and the
        // logged-out one is GONE.
        return me.getView().findViewById(R.id.logined).getVisibility() == View.VISIBLE
                && me.getView().findViewById(R.id.unlogin).getVisibility() == View.GONE;
    }

    private static String shown(TabMeFragment me, int id) {
        return ((TextView) me.getView().findViewById(id)).getText().toString();
    }

    /** The drawable resource the gender icon right of the nickname was made from. */
    private static int genderIcon(TabMeFragment me) {
        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the icon right of
        // the nickname. Its shadow reports the resource it was inflated from.
        return shadowOf(((TextView) me.getView().findViewById(R.id.me_username)).getCompoundDrawables()[2]).getCreatedFromResId();
    }

    private static String clickAndStarted(TabMeFragment me, int id) {
        me.getView().findViewById(id).performClick();
        Intent started = shadowOf(me.getActivity()).getNextStartedActivity();
        // Returns null when the click started no activity.
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void loggedOutItOffersTheLoginsThatLogIn() {
        TabMeFragment me = meTab();
        assertEquals(View.VISIBLE, me.getView().findViewById(R.id.unlogin).getVisibility());
        // The phone login opens LoginActivity directly, without the login dialog.
        assertEquals(LoginActivity.class.getName(), clickAndStarted(me, R.id.login_phone));

        UMShareAPI.setPlatformAnswer(SHARE_MEDIA.WEIXIN, Map.of("uid", "wx-9", "name", "微信用户", "gender", "女"));
        // The WeChat button logs in from the tab itself, and the tab switches to the logged-in
        // header once the login completes.
        me.getView().findViewById(R.id.login_wchat).performClick();
        awaitMain(() -> loggedInView(me));
        assertEquals("微信用户", shown(me, R.id.me_username));
        assertEquals(R.drawable.ic_female, genderIcon(me));
    }

    @Test
    public void loggedInItShowsTheUserAndFollowsItsChangesAndTheLogout() {
        // The login happens before the tab is built, so the tab opens in its logged-in state.
        loginAs("13800000001", "123456");
        TabMeFragment me = meTab();
        assertTrue(loggedInView(me));
        assertEquals("小明", shown(me, R.id.me_username));
        assertEquals("喜欢看动画片", shown(me, R.id.me_intro));
        assertEquals(R.drawable.ic_male, genderIcon(me));

        User user = (User) ObjectCache.getInstance().get();
        user.setSex("female");
        user.setNickname("小明明");
        // The cached User is changed in place and announced with one event per changed field. The
        // asserts follow the posts with no wait, so the tab updates as each event is posted.
        EventBus.getDefault().post(new UpdateUserEvent(user, UpdateUserEvent.Type.GENDER));
        EventBus.getDefault().post(new UpdateUserEvent(user, UpdateUserEvent.Type.NICKNAME));
        assertEquals(R.drawable.ic_female, genderIcon(me));
        assertEquals("小明明", shown(me, R.id.me_username));

        // The cache is emptied before the logout event so that the tab, reacting to it, finds no
        // user.
        ObjectCache.getInstance().clear();
        EventBus.getDefault().post(new LogoutEvent());
        assertEquals(View.VISIBLE, me.getView().findViewById(R.id.unlogin).getVisibility());
    }

    @Test
    public void headerAvatarFeedbackAndSettingsOpenTheirScreens() {
        loginAs("13800000001", "123456");
        TabMeFragment me = meTab();
        // The header opens the profile, and the avatar opens the user page for the logged-in
        // account, id 1.
        assertEquals(ProfileActivity.class.getName(), clickAndStarted(me, R.id.logined));
        me.getView().findViewById(R.id.me_avatar).performClick();
        Intent userPage = shadowOf(me.getActivity()).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), userPage.getComponent().getClassName());
        assertEquals(1, userPage.getIntExtra("userId", 0));

        // With the token cleared, feedback and settings still open their screens, so these two
        // rows need no login.
        TokenStore.clear();
        assertEquals(FeedbackActivity.class.getName(), clickAndStarted(me, R.id.my_feedback));
        assertEquals(SettingActivity.class.getName(), clickAndStarted(me, R.id.my_setting));
    }

    /** The rows that need a login: each row, the code it waits under and the screen it opens. */
    private static final Object[][] GATED = {
            {R.id.my_video, LoginEvent.NavigationCode.getMyVideoCode(), MyVideoListActivity.class},
            {R.id.my_notify, LoginEvent.NavigationCode.getNotifyCode(), NotifyActivity.class},
            {R.id.my_star, LoginEvent.NavigationCode.getStarCode(), StarListActivity.class},
            {R.id.my_download, LoginEvent.NavigationCode.getDownloadCode(), DownloadListActivity.class},
            {R.id.my_follow, LoginEvent.NavigationCode.getFollowCode(), FollowListActivity.class},
            {R.id.my_history, LoginEvent.NavigationCode.getHistoryCode(), HistoryListActivity.class},
    };

    @Test
    public void gatedRowsOpenAtOnceWhenLoggedIn() {
        loginAs("13800000002", "abcdef");
        TabMeFragment me = meTab();
        // Logged in, each row starts its screen at once. Only the follow list gets a userId, the
        // account's id 2; for the others getIntExtra falls back to 0.
        for (Object[] row : GATED) {
            me.getView().findViewById((Integer) row[0]).performClick();
            Intent started = shadowOf(me.getActivity()).getNextStartedActivity();
            assertEquals(((Class<?>) row[2]).getName(), started.getComponent().getClassName());
            assertEquals(row[2] == FollowListActivity.class ? 2 : 0, started.getIntExtra("userId", 0));
        }
    }

    @Test
    public void gatedRowsAskForALoginAndThenOpenWithTheirCode() {
        TabMeFragment me = meTab();
        Activity host = me.getActivity();
        for (Object[] row : GATED) {
            // Reset so that getLatestDialog returns the dialog this row opens, not one left from
            // an earlier row.
            ShadowDialog.reset();
            me.getView().findViewById((Integer) row[0]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Nothing starts until the login is done.
            assertNull(shadowOf(host).getNextStartedActivity());
            dialog.findViewById(R.id.login_mobile).performClick();
            Intent login = shadowOf(host).getNextStartedActivity();
            // The -1 default makes a missing code fail the check against the row's code.
            assertEquals(row[1], login.getIntExtra("code", -1));

            LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
            type(screen, R.id.username, "13800000002");
            type(screen, R.id.password, "abcdef");
            click(screen, R.id.login_btn);
            // After the login succeeds, the tab's host starts the row's screen, as the login event
            // asks.
            Intent started = awaitStarted(host);
            assertEquals(((Class<?>) row[2]).getName(), started.getComponent().getClassName());
            assertEquals(row[2] == FollowListActivity.class ? 2 : 0, started.getIntExtra("userId", 0));
            // Token and cache are cleared so the next row starts logged out again.
            TokenStore.clear();
            ObjectCache.getInstance().clear();
        }
    }

    @Test
    public void aFailedLoginOrALoginForAnotherPurposeOpensNothing() {
        // without a uid the server refuses the QQ login, and the login dialog still posts its event
        UMShareAPI.setPlatformAnswer(SHARE_MEDIA.QQ, Map.of("name", "QQ用户"));
        TabMeFragment me = meTab();
        me.getView().findViewById(R.id.my_follow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_qq).performClick();
        // The event still carries the follow code after the refused login, yet nothing starts and
        // no subscriber throws, so the tab opens a row's screen only when a user is logged in.
        assertEquals(LoginEvent.NavigationCode.getFollowCode(), awaitEvent(LoginEvent.class).getCode());
        assertNull(shadowOf(me.getActivity()).getNextStartedActivity());
        assertNull(event(SubscriberExceptionEvent.class));

        loginAs("13800000002", "abcdef");
        Intent userPage = new Intent(me.getActivity(), UserInfoActivity.class);
        // Logged in, the tab still starts nothing for events whose codes are not row codes, and
        // keeps its logged-in header.
        EventBus.getDefault().post(new LoginEvent(LoginEvent.Companion.getTypeFollow(), userPage, null));
        EventBus.getDefault().post(new LoginEvent(LoginEvent.Companion.getLoginCode(), userPage, null));
        assertNull(shadowOf(me.getActivity()).getNextStartedActivity());
        assertTrue(loggedInView(me));
    }
}
