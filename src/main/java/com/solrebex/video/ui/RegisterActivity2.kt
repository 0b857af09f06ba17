/*
 * Holds the second registration step, opened with the phone number in the intent extra "phone",
 * which is used both for resending the code and for the register call. A countdown timer starts as
 * soon as the screen builds, and the resend button stays disabled until it finishes. Two text
 * listeners keep the register button enabled only while both fields hold text. Tapping register
 * checks the trimmed password and then calls the register API, which opens LoginActivity on
 * success. onDestroy cancels the timer.
 */
package com.solrebex.video.ui

import android.app.ProgressDialog
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.belrovio.cache.CheckUtils
import com.belrovio.cache.LogUtils
import com.belrovio.cache.ToastUtils
import com.belrovio.core.BaseActivity
import com.belrovio.http.BaseSubscriber
import com.belrovio.http.RetrofitClient
import com.belrovio.http.RxSchedulerHelper
import com.solrebex.video.R
import com.solrebex.video.action.UserApi
import com.solrebex.video.action2.checkEditTextIsEmpty
import com.solrebex.video.action2.setTextChangeListener
import com.solrebex.video.pojo.ResultRegister
import com.trello.rxlifecycle2.android.ActivityEvent

class RegisterActivity2 : BaseActivity() {

    // Countdown before the verification code can be requested again
    val timer: CountDownTimer = object : CountDownTimer((61 * 1000 + 99).toLong(), 1000) {
        override fun onTick(millisUntilFinished: Long) {
            LogUtils.debugDefaultTag("CountDownTimer = $millisUntilFinished")
            val textView: TextView = findViewById<Button>(R.id.resend)
            textView.setText(((millisUntilFinished / 1000 - 1).toString() + "s"))
        }

        // Runs when the countdown ends. This is the only place the resend button is enabled again,
        // and its label is restored.
        override fun onFinish() {
            findViewById<Button>(R.id.resend).isEnabled = true
            findViewById<Button>(R.id.resend).setText("获取验证码")
        }
    }

    override fun getLayoutId() = R.layout.activity_register2

    override fun getTitleStr() = "注册"

    override fun initLogic() {
        val intent = getIntent()
        // The number comes only from the intent extra and is not checked here.
        val phone = intent.getStringExtra("phone")

        // The button turns on once both fields have text, and off when either is emptied.
        findViewById<EditText>(R.id.register_verify).setTextChangeListener {
            findViewById<Button>(R.id.register_btn).isEnabled =
                !TextUtils.isEmpty(it) && !(findViewById<EditText>(R.id.register_password)).checkEditTextIsEmpty()
        }

        findViewById<EditText>(R.id.register_password).setTextChangeListener {
            // Same rule as the verify listener, written as an if/else. Each listener reads the
            // other field directly, so the typing order does not matter.
            findViewById<Button>(R.id.register_btn).isEnabled =
                if (!TextUtils.isEmpty(it)) !(findViewById<EditText>(R.id.register_verify)).checkEditTextIsEmpty() else false
        }


        // Starting disabled with the countdown running means the first resend is possible only
        // after onFinish.
        findViewById<Button>(R.id.resend).isEnabled = false
        timer.start()
        findViewById<Button>(R.id.resend).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // A new code is sent, as the first step sent the first one.
                RetrofitClient.getInstance().getApi(UserApi::class.java).sendVerifyCode(phone, "register_user")
                        .compose(RxSchedulerHelper.io_main())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(object : BaseSubscriber<Any?>() {
                            override fun onSuccess(result: Any?) {
                                ToastUtils.show(this@RegisterActivity2, "发送成功")
                            }

                            override fun onFail(errorMsg: String) {}
                        })
                // The timer restarts and the button disables as soon as the request is sent,
                // without waiting for the reply. Since onFail is empty, a failed send still leaves
                // the user waiting out the full countdown.
                timer.start()
                findViewById<Button>(R.id.resend).isEnabled = false
            }

        })

        findViewById<Button>(R.id.register_btn).setOnClickListener(object:View.OnClickListener {
            override fun onClick(v: View?) {
                // Trimming drops leading and trailing spaces before both checks, and the trimmed
                // value is what gets sent.
                var password = findViewById<EditText>(R.id.register_password).getText().toString().trim()
                // The Chinese check runs first, so such input gets its own message and never
                // reaches isPasswordValid.
                if (CheckUtils.containsChinese(password)){
                    ToastUtils.show(this@RegisterActivity2, "密码不能包含中文")
                }else if (CheckUtils.isPasswordValid(password)){
                    var verify = findViewById<EditText>(R.id.register_verify).getText().toString().trim()

                    RetrofitClient.getInstance().getApi(UserApi::class.java).register(phone, password, verify).compose(
                        RxSchedulerHelper.io_main()
                    ).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(object: BaseSubscriber<ResultRegister>(ProgressDialog(this@RegisterActivity2)){

                        override fun onSuccess(o: ResultRegister) {
                            showResult(o)
                        }

                        // The register argument is ignored. FLAG_ACTIVITY_CLEAR_TOP clears
                        // activities above an existing LoginActivity in the back stack, and this
                        // activity does not call finish itself.
                        protected fun showResult(register: ResultRegister?) {
                            ToastUtils.show(this@RegisterActivity2, "注册成功")
                            var intent = Intent(this@RegisterActivity2, LoginActivity::class.java)
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                        }

                        // Failures show nothing from this screen.
                        override fun onFail(errorMsg: String?) {
                        }
                    })

                }else{
                    ToastUtils.show(this@RegisterActivity2, "密码格式有误")
                }
            }

        })

    }

    override fun onDestroy() {
        // Cancelling before super stops any later tick or finish from touching the views of a
        // destroyed activity.
        timer.cancel()
        super.onDestroy()
    }
}
