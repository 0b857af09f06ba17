/*
 * Covers the forgotten-password flow on ForgetActivity and the change-password flow on
 * ResetActivity, both against the server's accounts. Tests type into fields, click buttons and
 * read toasts. Phone length, password length, repeat match and Chinese characters are expected to
 * be refused with a toast on the click itself. A missing code and a wrong old password are
 * reported only after an asynchronous wait. Success paths check the flags of the intent that opens
 * login and the password the server now stores.
 */
package com.solrebex.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.belrovio.cache.SpUtils;
import com.belrovio.data.ObjectCache;
import com.solrebex.video.AppConstants;
import com.solrebex.video.R;
import com.solrebex.video.event.LoginEvent;
import com.solrebex.video.pojo.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class PasswordTest extends ServerTest {

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndTheNewOneLogsIn() {
        ForgetActivity activity = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        Button send = activity.findViewById(R.id.send);
        type(activity, R.id.phone, "13800000002");
        // Sending the code disables the button and starts a countdown shown as 60s in its label.
        send.performClick();
        awaitToast("发送成功");
        assertFalse(send.isEnabled());
        assertEquals("60s", send.getText().toString());
        // Reads back from the server the code it issued for the find_password purpose, so the test
        // types the one actually sent.
        type(activity, R.id.verify_code, server.smsCode("13800000002", "find_password"));
        type(activity, R.id.new_password, "newpass1");
        type(activity, R.id.new_password_repeat, "newpass1");
        click(activity, R.id.reset);

        Intent login = awaitStarted(activity);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The login intent carries exactly CLEAR_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags());
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        type(loginActivity, R.id.username, "13800000002");
        type(loginActivity, R.id.password, "newpass1");
        click(loginActivity, R.id.login_btn);
        awaitEvent(LoginEvent.class);
        // Logging in with the new password caches user 2, showing the reset changed the stored
        // password.
        assertEquals(2, ((User) ObjectCache.getInstance().get()).getId());
        // Advancing the main looper 62 s, past the 60 s countdown, re-enables the send button.
        ShadowLooper.idleMainLooper(62, TimeUnit.SECONDS);
        assertTrue(send.isEnabled());
    }

    @Test
    public void forgetChecksPhoneFieldsLengthAndRepeatThenTheServerTheCode() {
        ForgetActivity activity = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        Button send = activity.findViewById(R.id.send);
        Button reset = activity.findViewById(R.id.reset);
        // Ten digits, one short of a valid number, so sending only toasts the phone error.
        type(activity, R.id.phone, "1380000000");
        assertEquals("请输入正确的手机号码", toastOnClick(send));

        type(activity, R.id.phone, "13800000002");
        type(activity, R.id.verify_code, "123456");
        // Reset stays disabled until all four fields hold text. Passwords of 5 and 17 characters
        // both fail the format check, while 6 passes it and reaches the repeat check.
        type(activity, R.id.new_password, "12345");
        assertFalse(reset.isEnabled());
        type(activity, R.id.new_password_repeat, "12345");
        assertTrue(reset.isEnabled());
        assertEquals("密码格式有误", toastOnClick(reset));
        type(activity, R.id.new_password, "12345678901234567");
        assertEquals("密码格式有误", toastOnClick(reset));
        type(activity, R.id.new_password, "123456");
        assertEquals("两次密码不一致", toastOnClick(reset));

        type(activity, R.id.new_password_repeat, "123456");
        // Every local check passes, but no code was requested from this screen. The reset stops
        // with the prompt to get a code first, and the stored password stays as before.
        reset.performClick();
        awaitToast("请先获取验证码");
        assertEquals("abcdef", server.account("13800000002").password);
    }

    @Test
    public void changePasswordClearsTheStoredLoginAndOpensLoginInANewTask() {
        loginAs("13800000003", "qwerty12");
        SpUtils prefs = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        // Stores a login key first so the test can see that a successful change sets it to an
        // empty string.
        prefs.putString(AppConstants.Companion.getLoginKey(), "13800000003");
        ResetActivity activity = Robolectric.buildActivity(ResetActivity.class).setup().get();
        type(activity, R.id.old_password, "qwerty12");
        type(activity, R.id.new_password, "qwerty34");
        click(activity, R.id.reset);

        Intent login = awaitStarted(activity);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Login opens in a new task with the old one cleared, and this screen finishes.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        assertEquals("", prefs.getString(AppConstants.Companion.getLoginKey()));
        assertTrue(activity.isFinishing());
        assertEquals("qwerty34", server.account("13800000003").password);
    }

    @Test
    public void changePasswordRulesAndAWrongOldPasswordChangeNothing() {
        loginAs("13800000003", "qwerty12");
        ResetActivity activity = Robolectric.buildActivity(ResetActivity.class).setup().get();
        Button reset = activity.findViewById(R.id.reset);
        // Reset is disabled until both the old and new password fields have text.
        assertFalse(reset.isEnabled());
        type(activity, R.id.old_password, "qwerty00");
        assertFalse(reset.isEnabled());
        // Chinese characters and a 3-character password are each refused with a toast on the
        // click.
        type(activity, R.id.new_password, "新密码qwerty");
        assertTrue(reset.isEnabled());
        assertEquals("密码不能包含中文", toastOnClick(reset));
        type(activity, R.id.new_password, "qwe");
        assertEquals("密码格式有误", toastOnClick(reset));

        type(activity, R.id.new_password, "qwerty34");
        // The wrong old password is reported only after an asynchronous wait; the stored password
        // and this screen stay as they were.
        reset.performClick();
        awaitToast("原密码错误");
        assertEquals("qwerty12", server.account("13800000003").password);
        assertFalse(activity.isFinishing());
    }
}
