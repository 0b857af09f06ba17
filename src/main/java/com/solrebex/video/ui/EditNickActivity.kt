/*
 * Lets the user change a nickname in the same way the intro editor works: the "nick" extra
 * prefills the field, the save item sends the trimmed text as the first argument of
 * UserApi.editUserInfo, and a reply whose id matches the cached User updates its nickname, posts
 * an UpdateUserEvent of type NICKNAME and closes the screen. The save item is also enabled or
 * disabled as the text changes.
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
import com.solrebex.video.action2.setTextChangeListener
import com.solrebex.video.event.UpdateUserEvent
import com.solrebex.video.pojo.ResultEdit
import com.solrebex.video.pojo.User
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_edit_nick.*
import org.greenrobot.eventbus.EventBus

class EditNickActivity : BaseActivity() {

    lateinit var saveMenu : MenuItem
    var lastNick : String? = null

    override fun getLayoutId(): Int = R.layout.activity_edit_nick

    override fun getTitleStr(): String = "昵称"

    override fun getMenuId(): Int = R.menu.menu_profile

    override fun initLogic() {
        lastNick = intent.getStringExtra("nick")
        // Only a null extra skips prefilling; an empty string is still set, and its length 0
        // becomes the cursor position.
        if (lastNick != null) {
            nick_et.setText(lastNick)
            nick_et.setSelection(lastNick!!.length)
        }
        saveMenu = mToolbar.menu.findItem(R.id.save)
        // Saving is only possible while the nickname is not empty
        nick_et.setTextChangeListener {
            saveMenu.isEnabled = !TextUtils.isEmpty(it)
        }
        saveMenu.setOnMenuItemClickListener {
            val nick = nick_et.text.toString().trim()
            // Unchanged trimmed text just closes the screen, so typing "Bob " when lastNick is
            // "Bob" makes no request.
            if (nick != lastNick) {
                val call = RetrofitClient.getInstance().getApi(UserApi::class.java)
                    .editUserInfo(nick, null, null, null)
                call.compose(RxSchedulerHelper.io_main())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : BaseSubscriber<ResultEdit>(ProgressDialog(this)) {
                        override fun onSuccess(result: ResultEdit) {
                            val user = ObjectCache.getInstance().get() as User
                            if (result.id == user.id) {
                                user.nickname = nick
                                EventBus.getDefault().post(UpdateUserEvent(user, UpdateUserEvent.Type.NICKNAME))
                                this@EditNickActivity.finish()
                            }
                        }

                        // A failed request leaves the screen open with the typed text.
                        override fun onFail(errorMsg: String) {}
                    })
            } else {
                finish()
            }
            // Returning true reports the click as handled.
            true
        }
    }
}
