/*
 * Changes the signed-in user's password from an old-password and a new-password field. Text
 * listeners enable the reset button only while both fields hold text. On tap, the trimmed new
 * password must pass the Chinese-character check and isPasswordValid before modifyPassword is
 * called. Only a reply code of 1 clears the saved login entry and restarts the app at
 * LoginActivity.
 */
package com.solrebex.video.ui

import android.app.ProgressDialog
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.belrovio.cache.CheckUtils
import com.belrovio.cache.SpUtils
import com.belrovio.cache.ToastUtils
import com.belrovio.core.BaseActivity
import com.belrovio.http.BaseSubscriber
import com.belrovio.http.RetrofitClient
import com.belrovio.http.RxSchedulerHelper
import com.solrebex.video.AppConstants
import com.solrebex.video.R
import com.solrebex.video.action.UserApi
import com.solrebex.video.action2.checkEditTextIsEmpty
import com.solrebex.video.action2.setTextChangeListener
import com.trello.rxlifecycle2.android.ActivityEvent

class ResetActivity : BaseActivity() {
    override fun getLayoutId()= R.layout.activity_reset

    override fun getTitleStr()= "修改密码"

    override fun initLogic() {

        findViewById<EditText>(R.id.old_password).setTextChangeListener {
            // Each listener checks the other field as well, so clearing either one disables the
            // button.
            findViewById<Button>(R.id.reset).isEnabled = !(findViewById<EditText>(R.id.new_password)).checkEditTextIsEmpty() && !TextUtils.isEmpty(it)
        }

        findViewById<EditText>(R.id.new_password).setTextChangeListener {
            findViewById<Button>(R.id.reset).isEnabled = !(findViewById<EditText>(R.id.old_password)).checkEditTextIsEmpty() && !TextUtils.isEmpty(it)
        }


        findViewById<Button>(R.id.reset).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // Only the new password is validated. The old one is sent as typed, apart from
                // trimming.
                var new = findViewById<EditText>(R.id.new_password).text.toString().trim()
                if (CheckUtils.containsChinese(new)) {
                    ToastUtils.show(this@ResetActivity, "密码不能包含中文")
                } else if (CheckUtils.isPasswordValid(new)) {

                    // Both fields are read and trimmed again here, so the values sent match what
                    // the checks above saw.
                    RetrofitClient.getInstance().getApi(UserApi::class.java).modifyPassword(findViewById<EditText>(R.id.old_password).getText().toString().trim(), findViewById<EditText>(R.id.new_password).text.toString().trim()).compose(
                        RxSchedulerHelper.io_main()
                    ).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(object: BaseSubscriber<Int>(ProgressDialog(this@ResetActivity)){
                        override fun onSuccess(o: Int) {
                            onResetResult(o)
                        }

                        override fun onFail(errorMsg: String?) {

                        }

                        // Any code other than 1 produces no message and leaves the user on this
                        // screen.
                        protected fun onResetResult(code: Int) {
                            if (code == 1){
                                ToastUtils.show(this@ResetActivity, "密码修改成功,请重新登录")
                                // Overwrites the value stored under AppConstants.loginKey so the
                                // old login entry is no longer kept.
                                SpUtils.getInstance(this@ResetActivity).putString(AppConstants.loginKey, "")
                                val intent = Intent(this@ResetActivity, LoginActivity::class.java)
                                // CLEAR_TASK with NEW_TASK empties the current task and makes
                                // LoginActivity its root. finish() then closes this screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                                finish()
                            }

                        }
                    })
                }else{
                    ToastUtils.show(this@ResetActivity, "密码格式有误")
                }
            }

        })
    }
}
