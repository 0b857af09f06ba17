/*
 * Covers two-step registration. RegisterActivity1 takes the phone and, for an unregistered number,
 * moves on to RegisterActivity2 with the phone as an extra. RegisterActivity2 takes the code and a
 * password and makes the account. The tests check phone validation, the already-registered case,
 * the 60 s resend countdown, the local password rules and a wrong code, reading codes and accounts
 * back from the server.
 */
package com.solrebex.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.belrovio.http.RetrofitClient;
import com.solrebex.video.R;
import com.solrebex.video.action.UserApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class RegisterTest extends ServerTest {
    private static final String PHONE = "13912345678";

    private static RegisterActivity2 secondStep(Intent intent) {
        return Robolectric.buildActivity(RegisterActivity2.class, intent).setup().get();
    }

    /**
     * Builds the second step with only the phone extra, for tests that need that screen without
     * going through the first.
     */
    private static Intent secondStepIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), RegisterActivity2.class).putExtra("phone", PHONE);
    }

    @Test
    public void registerWithTheSmsCodeMakesTheAccountAndReturnsToLogin() {
        RegisterActivity1 first = Robolectric.buildActivity(RegisterActivity1.class).setup().get();
        type(first, R.id.register_phone, PHONE);
        click(first, R.id.register_next);
        Intent next = awaitStarted(first);
        assertEquals(PHONE, next.getStringExtra("phone"));

        RegisterActivity2 second = secondStep(next);
        // Reads the code the server issued for register_user so the test types the one actually
        // sent.
        type(second, R.id.register_verify, server.smsCode(PHONE, "register_user"));
        type(second, R.id.register_password, "secret1");
        click(second, R.id.register_btn);
        Intent login = awaitStarted(second);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, login.getFlags());
        assertEquals("secret1", server.account(PHONE).password);
        // After registering, the server holds no register code for that phone, so the code is used
        // up.
        assertNull(server.smsCode(PHONE, "register_user"));
    }

    @Test
    public void codeIsSentOnlyForAValidUnregisteredPhone() {
        RegisterActivity1 activity = Robolectric.buildActivity(RegisterActivity1.class).setup().get();
        // Next is disabled while the phone is empty. Ten digits enable it, but the phone check
        // refuses them with a toast.
        assertFalse(activity.findViewById(R.id.register_next).isEnabled());
        type(activity, R.id.register_phone, "1391234567");
        assertEquals("请输入正确的手机号码", toastOnClick(activity.findViewById(R.id.register_next)));

        type(activity, R.id.register_phone, "13800000001");
        click(activity, R.id.register_next);
        awaitToast("该手机号已注册");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A registered phone is refused after a wait, with no code issued and no next screen.
        assertNull(server.smsCode("13800000001", "register_user"));
    }

    @Test
    public void resendWaitsForTheCountdown() {
        // Opening the second step starts the countdown with no click. After 30 s the label reads
        // 30s, and after 62 s in total the button is enabled with its normal label.
        Button resend = secondStep(secondStepIntent()).findViewById(R.id.resend);
        assertFalse(resend.isEnabled());
        assertEquals("60s", resend.getText().toString());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("30s", resend.getText().toString());
        ShadowLooper.idleMainLooper(32, TimeUnit.SECONDS);
        assertTrue(resend.isEnabled());
        assertEquals("获取验证码", resend.getText().toString());

        // Clicking disables the button at once, while the new code reaches the server only later.
        resend.performClick();
        assertFalse(resend.isEnabled());
        awaitMain(() -> server.smsCode(PHONE, "register_user") != null); // a new code is sent
    }

    @Test
    public void passwordRulesAndAWrongCodeMakeNoAccount() {
        // Requests a real code first, so appending a 0 below makes a wrong code rather than a
        // missing one.
        RetrofitClient.getInstance().getApi(UserApi.class).sendVerifyCode(PHONE, "register_user").blockingFirst();
        RegisterActivity2 activity = secondStep(secondStepIntent());
        Button register = activity.findViewById(R.id.register_btn);
        type(activity, R.id.register_verify, server.smsCode(PHONE, "register_user") + "0");
        // Register is disabled until both fields have text. Chinese characters and a
        // five-character password are each refused with a toast on the click.
        assertFalse(register.isEnabled());
        type(activity, R.id.register_password, "密码abc123");
        assertTrue(register.isEnabled());
        assertEquals("密码不能包含中文", toastOnClick(register));
        type(activity, R.id.register_password, "abc12");
        assertEquals("密码格式有误", toastOnClick(register));

        type(activity, R.id.register_password, "abc123");
        // The wrong code is reported after a wait, and neither an account nor a next screen
        // follows.
        register.performClick();
        awaitToast("验证码错误");
        assertNull(server.account(PHONE));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
