/*
 * Runs the login screen: it pre-fills the username and password saved by an earlier successful
 * login, keeps the login button enabled only while both fields hold text, and sends either a
 * password login request or a third-party authorization. After a password login succeeds, it
 * caches the returned user, stores the token and remembers the credentials. It then finishes and
 * posts a LoginEvent that carries the action code, target class name and bundle read from the
 * launching intent. Social logins hand the provider's returned info to loginByAuth.
 * onActivityResult must reach ShareHelper for those authorizations to finish.
 */
package com.solrebex.video.ui

import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cyveto.soulrelay.utils.imageloader.ImageLoaderUtil
import com.belrovio.data.ObjectCache
import com.belrovio.cache.SpUtils
import com.belrovio.cache.ToastUtils
import com.belrovio.core.BaseActivity
import com.belrovio.http.BaseSubscriber
import com.belrovio.http.RetrofitClient
import com.belrovio.http.RxSchedulerHelper
import com.solrebex.umenglib.ShareHelper
import com.solrebex.umenglib.callback.AuthCallback
import com.solrebex.umenglib.callback.BaseInfo
import com.solrebex.video.AppConstants
import com.solrebex.video.R
import com.solrebex.video.action.UserApi
import com.solrebex.video.action2.checkEditTextIsEmpty
import com.solrebex.video.action2.loginByAuth
import com.solrebex.video.action2.setTextChangeListener
import com.solrebex.video.event.LoginEvent
import com.solrebex.video.pojo.ResultLogin
import com.solrebex.video.pojo.Token
import com.solrebex.video.pojo.User
import com.solrebex.video.session.TokenStore
import com.trello.rxlifecycle2.android.ActivityEvent
import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseActivity(), View.OnClickListener {
    /**
     * Filled from the launching intent's extras in initLogic. It stays -1 when "code" is absent,
     * while mToIntent and mBundle stay null when their extras are missing; all three are forwarded
     * untouched in the LoginEvent.
     */
    var mActionCode = -1
    var mToIntent: String? = null
    var mBundle: Bundle? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun getTitleStr(): String {
        return "登录"
    }

    override fun initLogic() {
        mActionCode = intent.getIntExtra("code", -1)
        mToIntent = intent.getStringExtra("toIntent")
        mBundle = intent.getBundleExtra("bundle")
        // The avatar is loaded only when the cached object is a User with a non-empty avatar URL;
        // otherwise the layout's default image stays.
        val u = ObjectCache.getInstance().get()
        if (u is User) {
            if (!TextUtils.isEmpty(u.avatarUrl)) {
                ImageLoaderUtil.getInstance().loadImage(u.avatarUrl, R.drawable.ic_default_header, findViewById(R.id.avatar))
            }
        }
        var username = findViewById<EditText>(R.id.username)
        // Prefills the username saved by the last successful password login, and the cursor is
        // then moved to the end of that text.
        username.setText(SpUtils.getInstance(this).getString(AppConstants.usernameKey))
        username = findViewById(R.id.username)
        username.setSelection(findViewById<EditText>(R.id.username).text.length)
        var password = findViewById<EditText>(R.id.password)
        password.setText(SpUtils.getInstance(this).getString(AppConstants.passwordKey))

        // The clear icon is shown here for prefilled text because the change listener below is
        // attached only after setText and so never saw it.
        if(username.text.length>0){
            findViewById<ImageView>(R.id.username_clear).visibility = View.VISIBLE
        }

        // Each edit recomputes the button state from both fields, e.g. typing "a" while the
        // password is empty still leaves the button disabled; the clear icon tracks whether this
        // field has text.
        findViewById<EditText>(R.id.username).setTextChangeListener {
            val btn = findViewById<Button>(R.id.login_btn)
            btn.isEnabled = !TextUtils.isEmpty(it) && !findViewById<EditText>(R.id.password).checkEditTextIsEmpty()
            if (!TextUtils.isEmpty(it)) {
                findViewById<ImageView>(R.id.username_clear).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.username_clear).visibility = View.INVISIBLE
            }
        }
        // Mirrors the username rule so that the button state is correct whichever field changes
        // last.
        findViewById<EditText>(R.id.password).setTextChangeListener {
            val btn = findViewById<Button>(R.id.login_btn)
            btn.isEnabled = !TextUtils.isEmpty(it) && !findViewById<EditText>(R.id.username).checkEditTextIsEmpty()
        }

        // Sets the initial state for the prefilled values, since the listeners react only to later
        // edits.
        findViewById<Button>(R.id.login_btn).isEnabled=!findViewById<EditText>(R.id.username).checkEditTextIsEmpty() && !findViewById<EditText>(R.id.password).checkEditTextIsEmpty()

        findViewById<TextView>(R.id.register).setOnClickListener(this)
        findViewById<TextView>(R.id.forget).setOnClickListener(this)
        findViewById<ImageView>(R.id.username_clear).setOnClickListener(this)
        findViewById<Button>(R.id.login_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.login_wchat).setOnClickListener(this)
        findViewById<ImageView>(R.id.login_qq).setOnClickListener(this)
        findViewById<ImageView>(R.id.login_weibo).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.forget -> startActivity(Intent(this, ForgetActivity::class.java))
            R.id.register -> startActivity(Intent(this, RegisterActivity1::class.java))
            R.id.username_clear -> findViewById<EditText>(R.id.username).text.clear()
            R.id.login_btn -> {
                // Both values are trimmed, and these trimmed strings are the ones sent and later
                // saved.
                val username = findViewById<EditText>(R.id.username).text.toString().trim()
                val password = findViewById<EditText>(R.id.password).text.toString().trim()
                // bindUntilEvent(DESTROY) disposes the request when the activity is destroyed, so
                // the success callback cannot run against a destroyed screen.
                RetrofitClient.getInstance().getApi(UserApi::class.java)
                    .login(username, password)
                    .compose(RxSchedulerHelper.`io_main`())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : BaseSubscriber<ResultLogin>(ProgressDialog(this)) {
                        override fun onSuccess(t: ResultLogin) {
                            onLoginSuccess(t)
                        }

                        // The user and token are stored before the activity finishes and before
                        // the event is posted, so they are already in place when the event
                        // arrives.
                        protected fun onLoginSuccess(loginResult: ResultLogin) { //一般登录之后的事情
                            ObjectCache.getInstance().put(loginResult.user)
                            TokenStore.saveToken(Token(0, loginResult.token))
                            SpUtils.getInstance(this@LoginActivity).putString(AppConstants.usernameKey, username)
                            SpUtils.getInstance(this@LoginActivity).putString(AppConstants.passwordKey, password)
                            SpUtils.getInstance(this@LoginActivity).putBoolean(AppConstants.rememberKey, true)
                            finish()
                            val intent = Intent()
                            // Without a toIntent extra the event carries an empty Intent with no
                            // component; otherwise the component points at that class name within
                            // this package context.
                            if (!TextUtils.isEmpty(mToIntent)) {
                                intent.component = ComponentName(this@LoginActivity, mToIntent!!)
                            }
                            EventBus.getDefault().post(LoginEvent(mActionCode, intent, mBundle))
                        }

                        override fun onFail(errorMsg: String) {}
                    })
            }
            // All three providers follow the same pattern: success passes a provider label
            // ("wechat", "qq", "weibo") and the returned info to loginByAuth, and error or cancel
            // only shows a toast.
            R.id.login_wchat -> ShareHelper.authorizeWeixin(this, object : AuthCallback<BaseInfo> {
                override fun onSuccess(code: Int, info: BaseInfo) {
                    loginByAuth(this@LoginActivity, "wechat", info, true)
                }

                override fun onError(code: Int, throwable: Throwable) {
                    ToastUtils.show(this@LoginActivity, "onError")
                }

                override fun onCancel(code: Int) {
                    ToastUtils.show(this@LoginActivity, "onCancel")
                }
            })
            R.id.login_qq -> ShareHelper.authorizeQQ(this, object : AuthCallback<BaseInfo> {
                override fun onSuccess(code: Int, info: BaseInfo) {
                    loginByAuth(this@LoginActivity, "qq", info, true)
                }

                override fun onError(code: Int, throwable: Throwable) {
                    ToastUtils.show(this@LoginActivity, "onError")
                }

                override fun onCancel(code: Int) {
                    ToastUtils.show(this@LoginActivity, "onCancel")
                }
            })
            R.id.login_weibo -> ShareHelper.authorizeSina(this, object : AuthCallback<BaseInfo> {
                override fun onSuccess(code: Int, info: BaseInfo) {
                    loginByAuth(this@LoginActivity, "weibo", info, true)
                }

                override fun onError(code: Int, throwable: Throwable) {
                    ToastUtils.show(this@LoginActivity, "onError")
                }

                override fun onCancel(code: Int) {
                    ToastUtils.show(this@LoginActivity, "onCancel")
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every activity result to ShareHelper, which the provider authorizations started
        // above rely on to deliver their callbacks.
        ShareHelper.handleActivityResult(this, requestCode, resultCode, data)
    }

}
