/*
 * Runs the first registration step: the user enters a phone number, and the number is checked
 * locally before a verification code is requested for the "register_user" purpose. Only a
 * successful request opens RegisterActivity2, which receives the number as the "phone" extra.
 */
package com.solrebex.video.ui

import android.app.ProgressDialog
import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.belrovio.cache.PhoneUtils
import com.belrovio.cache.ToastUtils
import com.belrovio.core.BaseActivity
import com.belrovio.http.BaseSubscriber
import com.belrovio.http.RetrofitClient
import com.belrovio.http.RxSchedulerHelper
import com.solrebex.video.R
import com.solrebex.video.action.UserApi
import com.solrebex.video.action2.setTextChangeListener
import com.trello.rxlifecycle2.android.ActivityEvent

class RegisterActivity1 : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_register1
    }

    override fun getTitleStr(): String {
        return "注册"
    }

    override fun initLogic() {
        // The highlight is applied to the surrounding LinearLayout rather than the EditText, so
        // the whole input row changes its border on focus.
        findViewById<EditText>(R.id.register_phone).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                findViewById<LinearLayout>(R.id.register_ll).setBackgroundResource(R.drawable.bg_edittext_focused)
            } else {
                findViewById<LinearLayout>(R.id.register_ll).setBackgroundResource(R.drawable.bg_edittext_normal)
            }
        }
        // Only checks that the field is non-empty; the phone format is checked on click.
        findViewById<EditText>(R.id.register_phone).setTextChangeListener {
            val btn: Button = findViewById(R.id.register_next)
            btn.isEnabled= !TextUtils.isEmpty(it)
        }
        findViewById<Button>(R.id.register_next).setOnClickListener {
            val phone = findViewById<EditText>(R.id.register_phone).text.toString().trim()

            // An invalid number shows a toast and returns before any request is made.
            if (!PhoneUtils.isPhoneNumber(phone)) {
                ToastUtils.show(this, "请输入正确的手机号码")
                return@setOnClickListener
            }

            // The request is disposed on DESTROY, so leaving the screen early cancels the
            // navigation to the next step.
            RetrofitClient.getInstance().getApi(UserApi::class.java)
                .sendVerifyCode(phone,"register_user")
                .compose(RxSchedulerHelper.`io_main`())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : BaseSubscriber<Any?>(ProgressDialog(this)) {
                    override fun onSuccess(t: Any?) {
                        ToastUtils.show(this@RegisterActivity1, "发送成功")
                        // The phone carried forward is the trimmed, validated value captured at
                        // click time, not whatever the field holds later.
                        val intent = Intent(this@RegisterActivity1, RegisterActivity2::class.java)
                        intent.putExtra("phone", phone)
                        startActivity(intent)
                    }

                    override fun onFail(errorMsg: String) {}
                })


        }
    }
}
