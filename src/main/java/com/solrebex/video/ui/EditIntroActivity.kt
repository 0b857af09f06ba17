/*
 * Lets the user change a profile intro: the "intro" extra prefills the field, and the toolbar save
 * item sends the trimmed text through UserApi.editUserInfo off the main thread, handling the reply
 * on it. A reply whose id matches the User in ObjectCache updates its intro, posts an
 * UpdateUserEvent of type INTRO over EventBus and closes the screen. Unchanged text closes the
 * screen without a request.
 */
package com.solrebex.video.ui

import android.app.ProgressDialog
import android.text.TextUtils
import android.view.MenuItem
import com.belrovio.data.ObjectCache
import com.belrovio.core.BaseActivity
import com.belrovio.http.BaseSubscriber
import com.belrovio.http.RetrofitClient
import com.belrovio.http.RxSchedulerHelper
import com.solrebex.video.R
import com.solrebex.video.action.UserApi
import com.solrebex.video.event.UpdateUserEvent
import com.solrebex.video.pojo.ResultEdit
import com.solrebex.video.pojo.User
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_edit_intro.*
import org.greenrobot.eventbus.EventBus

class EditIntroActivity : BaseActivity() {

    lateinit var saveMenu : MenuItem
    var lastIntro : String? = null

    override fun getLayoutId(): Int = R.layout.activity_edit_intro

    override fun getTitleStr(): String = "个性签名"

    override fun getMenuId(): Int = R.menu.menu_profile

    override fun initLogic() {
        lastIntro = intent.getStringExtra("intro")
        if (!TextUtils.isEmpty(lastIntro)){
            intro_et.setText(lastIntro)
            // The cursor goes to the end of the prefilled text; the !! holds because isEmpty
            // already ruled out null.
            intro_et.setSelection(lastIntro!!.length)
        }

        saveMenu = mToolbar.menu.findItem(R.id.save)
        saveMenu.setOnMenuItemClickListener {
            val intro = intro_et.text.toString().trim()
            // The trimmed text is compared, so adding only surrounding spaces counts as unchanged;
            // with no extra, lastIntro is null and even an empty field sends a request.
            if (intro != lastIntro) {
                val call = RetrofitClient.getInstance().getApi(UserApi::class.java)
                    .editUserInfo(null, null, null, intro)
                call.compose(RxSchedulerHelper.io_main())

                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : BaseSubscriber<ResultEdit>(ProgressDialog(this)) {
                        override fun onSuccess(result: ResultEdit) {
                            val user = ObjectCache.getInstance().get() as User
                            // When the returned id differs from the cached user's, nothing is
                            // updated and the screen stays open.
                            if (result.id == user.id) {
                                user.intro = intro
                                EventBus.getDefault().post(UpdateUserEvent(user, UpdateUserEvent.Type.INTRO))
                                this@EditIntroActivity.finish()
                            }
                        }

                        override fun onFail(errorMsg: String) {}
                    })
            } else {
                finish()
            }
            true
        }
    }
}
