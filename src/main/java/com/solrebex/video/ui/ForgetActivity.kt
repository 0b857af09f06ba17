/*
 * Runs a password-recovery screen: it requests a verification code for a phone number, then resets
 * the password with that code. Four text-change listeners enable reset only while the phone, code
 * and both password fields are all non-empty. A successful code request starts the timer and sets
 * counting, and the timer clears it when it finishes; the phone listener reads this flag to keep
 * send disabled during the countdown. Both requests are bound to the activity's DESTROY event, and
 * onDestroy cancels the timer.
 */
package com.solrebex.video.ui

import android.app.ProgressDialog
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import com.belrovio.cache.LogUtils
import com.belrovio.cache.PhoneUtils
import com.belrovio.cache.ToastUtils
import com.belrovio.core.BaseActivity
import com.belrovio.http.BaseSubscriber
import com.belrovio.http.RetrofitClient
import com.belrovio.http.RxSchedulerHelper
import com.solrebex.video.R
import com.solrebex.video.action.UserApi
import com.solrebex.video.action2.checkEditTextIsEmpty
import com.solrebex.video.action2.setTextChangeListener
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_forget.*

class ForgetActivity : BaseActivity() {

    // Shows the remaining seconds on the send button until a new code may be requested
    val timer = object: CountDownTimer(61099, 1000) {
        // Runs once the countdown ends: it clears the flag and restores the send button, so the
        // phone listener may enable it again.
        override fun onFinish() {
            counting = false
            send.isEnabled = true
            send.text = "获取验证码"
        }

        override fun onTick(millisUntilFinished: Long) {
            LogUtils.debugDefaultTag("CountDownTimer = " + millisUntilFinished)
            // The minus one shifts the shown seconds down. The first tick, at about 61099 ms,
            // gives 61099 / 1000 - 1 = 60, so the button reads "60s".
            send.text = "" + (millisUntilFinished / 1000 - 1) + "s"

        }

    }

    // Set while the timer runs, so that typing in the phone field does not turn send on again
    var counting = false

    override fun getLayoutId(): Int {
        return R.layout.activity_forget
    }

    override fun getTitleStr(): String {
        return "找回密码"
    }

    override fun initLogic() {

        // Each of the four listeners tests its own new text and checks the other three fields, so
        // reset is enabled only when all four are non-empty; an empty text in any field disables
        // it at once.
        phone.setTextChangeListener {
            if (!TextUtils.isEmpty(it)) {
                // While the countdown runs, counting keeps send disabled even when a phone number
                // is present.
                send.isEnabled = !counting
                reset.isEnabled = !(verify_code.checkEditTextIsEmpty() ||
                        new_password.checkEditTextIsEmpty() ||
                        new_password_repeat.checkEditTextIsEmpty())
            } else {
                reset.isEnabled = false
            }
        }
        verify_code.setTextChangeListener {
            if (!TextUtils.isEmpty(it)) {
                reset.isEnabled = !(phone.checkEditTextIsEmpty() ||
                        new_password.checkEditTextIsEmpty() ||
                        new_password_repeat.checkEditTextIsEmpty())
            } else {
                reset.isEnabled = false
            }
        }

        new_password.setTextChangeListener {
            if (!TextUtils.isEmpty(it)) {
                reset.isEnabled = !(phone.checkEditTextIsEmpty() ||
                        verify_code.checkEditTextIsEmpty() ||
                        new_password_repeat.checkEditTextIsEmpty())
            } else {
                reset.isEnabled = false
            }
        }

        new_password_repeat.setTextChangeListener {
            if (!TextUtils.isEmpty(it)) {
                reset.isEnabled = !(phone.checkEditTextIsEmpty() ||
                        verify_code.checkEditTextIsEmpty() ||
                        new_password.checkEditTextIsEmpty())
            } else {
                reset.isEnabled = false
            }
        }

        send.setOnClickListener {
            val phoneStr = phone.text.toString()
            // The number is checked locally before any request, so an invalid number only shows a
            // toast.
            if (!PhoneUtils.isPhoneNumber(phoneStr)) {
                ToastUtils.show(this, "请输入正确的手机号码")
            } else {
                // Requests a code of type find_password; bindUntilEvent ends the subscription when
                // the activity is destroyed.
                RetrofitClient.getInstance().getApi(UserApi::class.java).sendVerifyCode(phoneStr, "find_password")
                        .compose(RxSchedulerHelper.io_main())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(object : BaseSubscriber<Any?>(ProgressDialog(this)) {
                            override fun onFail(errorMsg: String) {

                            }

                            override fun onSuccess(result: Any?) {
                                ToastUtils.show(this@ForgetActivity, "发送成功")
                                // The timer starts only after the server accepts the request, and
                                // counting is set along with disabling send, so later phone edits
                                // do not re-enable it.
                                timer.start()
                                counting = true
                                send.isEnabled = false
                            }

                        })
            }
        }

        reset.setOnClickListener {
            val phoneStr = phone.text.toString().trim()
            val password = new_password.text.toString().trim()
            val password2 = new_password_repeat.text.toString().trim()
            // Length is checked on the trimmed text, so padding with spaces does not make a short
            // password pass; the repeat must match exactly after trimming.
            if (password.length !in 6..16) {
                ToastUtils.show(this@ForgetActivity, "密码格式有误")
            } else {
                if (password2 != password) {
                    ToastUtils.show(this@ForgetActivity, "两次密码不一致")
                } else {
                    val verifyCode = verify_code.text.toString().trim()
                    RetrofitClient.getInstance().getApi(UserApi::class.java).resetPassword(phoneStr, password, verifyCode)
                            .compose(RxSchedulerHelper.io_main())
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(object : BaseSubscriber<Any>(ProgressDialog(this)) {
                                override fun onSuccess(result: Any) {
                                    ToastUtils.show(this@ForgetActivity, "设置成功")
                                    val intent = Intent(this@ForgetActivity, LoginActivity::class.java)
                                    // If a LoginActivity is already in the task, CLEAR_TOP closes
                                    // the activities above it, this screen included; otherwise a
                                    // new one is started on top.
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    startActivity(intent)
                                }

                                override fun onFail(errorMsg: String) {

                                }

                            })

                }

            }

        }
    }

    override fun onDestroy() {
        // Cancelling stops pending ticks that would otherwise write to the send button after the
        // activity is gone.
        timer.cancel()
        super.onDestroy()
    }
}
