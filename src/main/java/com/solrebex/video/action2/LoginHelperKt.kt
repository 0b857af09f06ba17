/*
 * Drives third-party sign-in: a chooser dialog and three direct entry points start WeChat, QQ or
 * Weibo authorization through ShareHelper. Each successful callback hands the returned BaseInfo to
 * loginByAuth or loginByAuth4Intent. Those two call the thirdPartyLogin endpoint, run on io and
 * observed on main, and on success store the returned user and token, set the
 * AppConstants.loginKey preference to false and post a LoginEvent on the default EventBus. The
 * dialog path carries a request code, target Intent and Bundle through to that event; the direct
 * entry points post the fixed LoginEvent.loginCode instead.
 */
@file:JvmName("LoginHelperKt")

package com.solrebex.video.action2

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.belrovio.application.ActivityStackManager
import com.belrovio.data.ObjectCache
import com.belrovio.cache.SpUtils
import com.belrovio.cache.ToastUtils
import com.belrovio.http.BaseSubscriber
import com.belrovio.http.RetrofitClient
import com.belrovio.http.RxSchedulerHelper
import com.solrebex.umenglib.ShareHelper
import com.solrebex.umenglib.callback.AuthCallback
import com.solrebex.umenglib.callback.BaseInfo
import com.solrebex.video.AppConstants
import com.solrebex.video.R
import com.solrebex.video.action.UserApi
import com.solrebex.video.event.LoginEvent
import com.solrebex.video.pojo.ResultLogin
import com.solrebex.video.pojo.Token
import com.solrebex.video.session.TokenStore
import com.solrebex.video.ui.LoginActivity
import com.solrebex.video.view.DrawableCenterTextView
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.greenrobot.eventbus.EventBus

/**
 * Builds and shows a dialog with four sign-in choices. code, intent and bundle are not used here
 * except to be forwarded, either as extras to LoginActivity or into the LoginEvent that
 * loginByAuth4Intent posts.
 */
fun showLoginDialog(context: Context, code: Int, intent: Intent?, bundle: Bundle? = null) {
    val builder = android.support.v7.app.AlertDialog.Builder(context, R.style.dialog)
    val view = View.inflate(context, R.layout.dialog_login, null)
    val loginMobile = view.findViewById<DrawableCenterTextView>(R.id.login_mobile)
    val loginWechat = view.findViewById<DrawableCenterTextView>(R.id.login_wechat)
    val loginQq = view.findViewById<DrawableCenterTextView>(R.id.login_qq)
    val loginWeibo = view.findViewById<DrawableCenterTextView>(R.id.login_weibo)

    builder.setView(view)
    // Declared nullable and assigned only after every listener is set, so the click lambdas
    // capture the variable rather than a value. By the time a button can be clicked, it holds the
    // shown dialog.
    var dialog: android.support.v7.app.AlertDialog? = null

    loginMobile.setOnClickListener {
        dialog?.dismiss()
        val i = Intent(context, LoginActivity::class.java)
        i.putExtra("code", code)
        // Only the target's component class name is passed, not the Intent itself; a null intent,
        // or one without a component, gives a null extra.
        i.putExtra("toIntent", intent?.component?.className)
        i.putExtra("bundle", bundle)
        context.startActivity(i)
    }

    loginWechat.setOnClickListener {
        dialog?.dismiss()
        // isInstall needs an Activity, so a context that is not an Activity throws
        // ClassCastException here.
        if (UMShareAPI.get(context).isInstall(context as Activity, SHARE_MEDIA.WEIXIN)) {
            ShareHelper.authorizeWeixin(context, object : AuthCallback<BaseInfo> {
                override fun onCancel(platform: Int) {
                    ToastUtils.show(context, "授权取消")
                }

                override fun onError(platform: Int, throwable: Throwable) {
                    ToastUtils.show(context, "授权出错")
                }

                override fun onSuccess(platform: Int, result: BaseInfo) {
                    // The type tag names the provider to thirdPartyLogin; the direct entry points
                    // below use the same three tags: wechat, qq and weibo.
                    loginByAuth4Intent(context, "wechat", result, code, intent, bundle)
                }

            })
        } else {
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show()
        }

    }

    loginQq.setOnClickListener {
        dialog?.dismiss()
        if (UMShareAPI.get(context).isInstall(context as Activity, SHARE_MEDIA.QQ)) {
            ShareHelper.authorizeQQ(context, object : AuthCallback<BaseInfo> {
                override fun onCancel(platform: Int) {
                    ToastUtils.show(context, "授权取消")
                }

                override fun onError(platform: Int, throwable: Throwable) {
                    ToastUtils.show(context, "授权出错")
                }

                override fun onSuccess(platform: Int, result: BaseInfo) {
                    loginByAuth4Intent(context, "qq", result, code, intent, bundle)
                }

            })
        } else {
            Toast.makeText(context, "未安装QQ", Toast.LENGTH_SHORT).show()
        }

    }

    loginWeibo.setOnClickListener {
        dialog?.dismiss()
        // Unlike the WeChat and QQ buttons, Weibo authorization starts without an install check.
        ShareHelper.authorizeSina(context as Activity, object : AuthCallback<BaseInfo> {
            override fun onCancel(platform: Int) {
                ToastUtils.show(context, "授权取消")
            }

            override fun onError(platform: Int, throwable: Throwable) {
                ToastUtils.show(context, "授权出错")
            }

            override fun onSuccess(platform: Int, result: BaseInfo) {
                loginByAuth4Intent(context, "weibo", result, code, intent, bundle)
            }

        })
    }
    // create() runs after the listeners are attached, so dialog is non-null before any click can
    // happen.
    dialog = builder.create()
    dialog?.show()
}

/**
 * Shows a non-cancelable, indeterminate progress dialog while WeChat authorization runs. Each
 * callback dismisses it first, and only onSuccess goes on to loginByAuth, with needFinish left
 * false.
 */
fun loginNormalByWechat(activity: Activity) {
    if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
        val progressDialog = ProgressDialog(activity)
        progressDialog.isIndeterminate = true
        progressDialog.setCancelable(false)
        progressDialog.show()

        ShareHelper.authorizeWeixin(activity, object : AuthCallback<BaseInfo> {
            override fun onCancel(platform: Int) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                ToastUtils.show(activity, "授权登录取消")
            }

            override fun onError(platform: Int, throwable: Throwable) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                ToastUtils.show(activity, "授权出错")
            }

            override fun onSuccess(platform: Int, result: BaseInfo) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                loginByAuth(activity, "wechat", result)
            }

        })
    } else {
        Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show()
    }
}

fun loginNormalByQq(activity: Activity) {
    if (UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ)) {
        val progressDialog = ProgressDialog(activity)
        progressDialog.isIndeterminate = true
        // Only outside touches are blocked here, so the back key can still cancel this progress
        // dialog; the WeChat and Weibo variants call setCancelable(false) instead.
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.show()
        ShareHelper.authorizeQQ(activity, object : AuthCallback<BaseInfo> {
            override fun onCancel(platform: Int) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                ToastUtils.show(activity, "授权登录取消")
            }

            // Only the progress dialog is dismissed here; no message is shown.
            override fun onError(platform: Int, throwable: Throwable) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }

            override fun onSuccess(platform: Int, result: BaseInfo) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                loginByAuth(activity, "qq", result)
            }

        })
    } else {
        Toast.makeText(activity, "未安装QQ", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Follows the same flow as loginNormalByWechat, for Weibo, but without an install check. context
 * must be an Activity for the cast below.
 */
fun loginNormalBySina(context: Context) {
    val progressDialog = ProgressDialog(context)
    progressDialog.isIndeterminate = true
    progressDialog.setCancelable(false)
    progressDialog.show()

    ShareHelper.authorizeSina(context as Activity, object : AuthCallback<BaseInfo> {
        override fun onCancel(platform: Int) {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
            ToastUtils.show(context, "授权登录取消")
        }

        override fun onError(platform: Int, throwable: Throwable) {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
            ToastUtils.show(context, "授权出错")
        }

        override fun onSuccess(platform: Int, result: BaseInfo) {
            if (progressDialog.isShowing) {
                progressDialog.dismiss()
            }
            loginByAuth(context, "weibo", result)
        }

    })
}

/**
 * Exchanges the provider's uid, name, gender and icon URL for an app session through
 * thirdPartyLogin, giving BaseSubscriber a new ProgressDialog on each call. On success, the user
 * goes to ObjectCache, the token is saved as Token(0, token) and loginKey is set to false. The top
 * activity is then finished if needFinish is true, and LoginEvent.loginCode is posted. onFail is
 * empty, so a failed login posts no event.
 */
fun loginByAuth(context: Context, type: String, info: BaseInfo, needFinish: Boolean = false) {
    val api = RetrofitClient.getInstance().getApi(UserApi::class.java)
    api.thirdPartyLogin(type, info.uid, info.name, info.gender, info.iconUrl)
            .compose(RxSchedulerHelper.io_main())
            .subscribe(object : BaseSubscriber<ResultLogin>(ProgressDialog(context)) {
                override fun onSuccess(result: ResultLogin) {
                    ObjectCache.getInstance().put(result.user)
                    TokenStore.saveToken(Token(0, result.token))
                    SpUtils.getInstance(context).putBoolean(AppConstants.loginKey, false)
                    if (needFinish) {
                        // Finishes whichever activity ActivityStackManager reports as top when the
                        // response arrives. Because the call is asynchronous, this need not be the
                        // activity that started the login.
                        ActivityStackManager.getInstance().getTopActivity().finish()
                    }
                    EventBus.getDefault().post(LoginEvent(LoginEvent.loginCode))
                }

                override fun onFail(errorMsg: String) {

                }
            })
}

/**
 * Sends the same request and stores the same data as loginByAuth, but never finishes an activity.
 * It posts LoginEvent(code, intent, bundle) on both success and failure, so the listener waiting
 * on that code is resumed either way.
 */
fun loginByAuth4Intent(context: Context, type: String, info: BaseInfo, code: Int, intent: Intent?
                       , bundle: Bundle? = null) {
    val api = RetrofitClient.getInstance().getApi(UserApi::class.java)
    api.thirdPartyLogin(type, info.uid, info.name, info.gender, info.iconUrl)
            .compose(RxSchedulerHelper.io_main())
            .subscribe(object : BaseSubscriber<ResultLogin>(ProgressDialog(context)) {
                override fun onSuccess(result: ResultLogin) {
                    ObjectCache.getInstance().put(result.user)
                    TokenStore.saveToken(Token(0, result.token))
                    SpUtils.getInstance(context).putBoolean(AppConstants.loginKey, false)
                    EventBus.getDefault().post(LoginEvent(code, intent, bundle))
                }

                override fun onFail(errorMsg: String) {
                    EventBus.getDefault().post(LoginEvent(code, intent, bundle))
                }
            })
}
