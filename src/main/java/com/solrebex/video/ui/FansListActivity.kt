/*
 * Shows a paged list of the users who follow a given user, and lets the viewer follow them back.
 * Pages of twenty come from UserApi.getFans and each row shows an avatar, nickname, intro and a
 * follow button. BaseListActivity1 drives the flow: initEnv reads the target id and registers with
 * EventBus, both refresh and load-more request the page in mCurrentPage and then advance it, and
 * each result goes to loadSuccess or loadFailed. A follow-type LoginEvent re-queries that fan's
 * follow status, runs actionFollowFans, and reloads from page one a second later.
 */
package com.solrebex.video.ui

import android.app.ProgressDialog
import android.content.Intent
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyveto.soulrelay.utils.imageloader.ImageLoaderUtil
import com.chad.library.adapter.base.BaseViewHolder
import com.belrovio.data.ObjectCache
import com.belrovio.core.BaseListActivity1
import com.belrovio.http.BaseSubscriber
import com.belrovio.http.RetrofitClient
import com.belrovio.http.RxSchedulerHelper
import com.solrebex.video.R
import com.solrebex.video.action.UserApi
import com.solrebex.video.action2.actionFollowFans
import com.solrebex.video.action2.setFollowState
import com.solrebex.video.action2.toUserPage
import com.solrebex.video.event.LoginEvent
import com.solrebex.video.pojo.Fans
import com.solrebex.video.pojo.ResultFansList
import com.solrebex.video.pojo.User
import com.trello.rxlifecycle2.android.ActivityEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FansListActivity : BaseListActivity1<Fans>() {


    /**
     * Stays -1 when the intent carries no "userId" extra.
     */
    var targetUserId: Int = -1
    /**
     * Read once, when the activity object is built. If the cache holds nothing or a non-User, this
     * is null and the id checks below come out false.
     */
    val currentUser = ObjectCache.getInstance().get() as? User

    override fun convertItem(helper: BaseViewHolder, item: Fans) {
        bindFan(helper, item)
    }

    override fun initEnv(intent: Intent) {
        targetUserId = intent.getIntExtra("userId", -1)
        EventBus.getDefault().register(this)
    }

    override fun getTitleStr(): String {
        // The own-list title is used only when the target id equals the cached user's id.
        return if (targetUserId == currentUser?.id) {
            "我的粉丝"
        } else
            "TA的粉丝"
    }

    override fun getItemLayout(): Int {
        return R.layout.item_fans
    }

    override fun initLogic() {
        super.initLogic()
    }

    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        toUserPage(this, mAdapter.data[position].user.id)
    }

    override fun onRefreshCallback() {
        // `also` passes the current value and then increments it, so with mCurrentPage at 1 this
        // requests page 1 and leaves 2 for the next call.
        loadFans(targetUserId, mCurrentPage.also {
            mCurrentPage++
        })
    }

    override fun onLoadMoreCallback() {
        loadFans(targetUserId, mCurrentPage.also {
            mCurrentPage++
        })
    }


    fun loadFans(userId: Int, page: Int) {
        // The same R.layout.layout_empty_fans is handed to both loadSuccess and loadFailed.
        RetrofitClient.getInstance()
                .getApi(UserApi::class.java)
                .getFans(userId, 20, page)
                .compose(RxSchedulerHelper.io_main())
                .compose(bindUntilEvent<ResultFansList>(ActivityEvent.DESTROY))
                .subscribe(object : BaseSubscriber<ResultFansList>() {
                    override fun onSuccess(result: ResultFansList) {
                        loadSuccess(result.data, R.layout.layout_empty_fans)
                    }

                    override fun onFail(errorMsg: String) {
                        loadFailed(R.layout.layout_empty_fans)
                    }
                })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        if (event.code == LoginEvent.typeFollow) {
            // The fan travels in the event bundle under the "follow" key.
            val fan = event.bundle?.get("follow") as Fans
            RetrofitClient.getInstance()
                    .getApi(UserApi::class.java)
                    .getFollowStatus(fan.user.id.toString())
                    .compose(RxSchedulerHelper.io_main<String>())
                    .compose(bindUntilEvent<String>(ActivityEvent.DESTROY))
                    .subscribe(object : BaseSubscriber<String>(ProgressDialog(this)) {
                        override fun onSuccess(result: String) {
                            // The freshly fetched status replaces the stale one before
                            // actionFollowFans reads it.
                            fan.followStatus = result
                            actionFollowFans(this@FansListActivity, fan, null)
                            // Reload the list from the first page
                            Handler().postDelayed({
                                // The reset happens inside the delayed block, so page 1 is
                                // requested and mCurrentPage is 2 afterwards.
                                mCurrentPage = 1
                                loadFans(targetUserId, mCurrentPage.also { mCurrentPage++ })
                            }, 1000)
                        }

                        override fun onFail(errorMsg: String) {
                            // On failure the action still runs, with the fan's existing
                            // followStatus.
                            actionFollowFans(this@FansListActivity, fan, null)
                            Handler().postDelayed({
                                mCurrentPage = 1
                                loadFans(targetUserId, mCurrentPage.also { mCurrentPage++ })
                            }, 1000)
                        }


                    })
        }
    }

    fun bindFan(helper: BaseViewHolder, item: Fans) {
        val headView = helper.getView<ImageView>(R.id.head_view)
        val nameView = helper.getView<TextView>(R.id.name)
        val introView = helper.getView<TextView>(R.id.intro)
        val followView = helper.getView<TextView>(R.id.follow)

        ImageLoaderUtil.getInstance().loadImage(item.user.avatarUrl, R.drawable.ic_default_header, headView)
        nameView.text = item.user.nickname
        introView.text = item.user.intro
        // The follow button is hidden when the list is the viewer's own fans.
        if (targetUserId == currentUser?.id) {
            followView.visibility = View.GONE
        } else {
            followView.visibility = View.VISIBLE
        }
        // The button text and style are set from followStatus even when the button is hidden.
        setFollowState(this, item.followStatus, followView)
        followView.setOnClickListener {
            // Passes the row's button, whereas the event path passes null.
            actionFollowFans(this@FansListActivity, item, followView)
        }
    }


}
