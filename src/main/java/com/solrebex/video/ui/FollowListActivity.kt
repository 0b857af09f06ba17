/*
 * Shows the paged list of users that a given user follows, on top of a list base class that calls
 * back for refresh, load-more, row binding and clicks. initEnv reads the target user id from the
 * intent and registers for EventBus events. Both refresh and load-more fetch through loadFans,
 * which hands the results to loadSuccess or loadFailed. Whether targetUserId equals the cached
 * user's id decides the title, whether follow buttons show, whether row clicks open a profile, and
 * whether follow-status events edit the list in place. A follow-type login event re-checks one
 * entry's status, runs the follow action, then reloads from page 1 after one second.
 */
package com.solrebex.video.ui

import android.app.ProgressDialog
import android.content.Intent
import android.os.Handler
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.belrovio.data.ObjectCache
import com.belrovio.core.BaseListActivity1
import com.belrovio.http.BaseSubscriber
import com.belrovio.http.RetrofitClient
import com.belrovio.http.RxSchedulerHelper
import com.cyveto.soulrelay.utils.imageloader.ImageLoaderUtil
import com.solrebex.video.R
import com.solrebex.video.action.UserApi
import com.solrebex.video.action2.actionFollowFans
import com.solrebex.video.action2.setFollowState
import com.solrebex.video.action2.toUserPage
import com.solrebex.video.adapter.FollowDiffCallBack
import com.solrebex.video.event.FollowStatusEvent
import com.solrebex.video.event.LoginEvent
import com.solrebex.video.pojo.Fans
import com.solrebex.video.pojo.ResultFansList
import com.solrebex.video.pojo.User
import com.trello.rxlifecycle2.android.ActivityEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FollowListActivity : BaseListActivity1<Fans>() {

    /**
     * Stays -1 when the intent has no "userId" extra.
     */
    var targetUserId = -1
    /**
     * Read once when the activity is built. It is null if the cache holds no User, and then every
     * own-list check below is false.
     */
    val currentUser = ObjectCache.getInstance().get() as? User


    override fun convertItem(helper: BaseViewHolder, item: Fans) {
        bindFanItem(helper, item)
    }

    override fun getItemLayout(): Int {
        return R.layout.item_fans
    }

    override fun initEnv(intent: Intent) {
        EventBus.getDefault().register(this)
        targetUserId = intent.getIntExtra("userId",-1)
    }


    override fun getTitleStr(): String {
        // A null current user makes the comparison false, so that case gets the second title.
        return if(targetUserId == currentUser?.id) "我的关注" else "TA的关注"
    }

    override fun initLogic() {
        super.initLogic()
    }

    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        if(targetUserId == currentUser?.id){
            // The position indexes the adapter's data list directly.
            val fans = mAdapter.data[position] as Fans
            toUserPage(this,fans.user.id)
        }
    }

    override fun onRefreshCallback() {
        // Post-increment sends the current page and then advances the counter: with mCurrentPage
        // at 1, page 1 is requested and the counter becomes 2.
        loadFans(targetUserId,mCurrentPage++)
    }

    override fun onLoadMoreCallback() {
        loadFans(targetUserId,mCurrentPage++)
    }

    fun loadFans(userId:Int,page:Int){
        RetrofitClient.getInstance().getApi(UserApi::class.java)
            .getFollowList(userId,20,page)
            .compose(RxSchedulerHelper.io_main())
            .compose<ResultFansList>(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe((object : BaseSubscriber<ResultFansList>() {
                override fun onSuccess(result: ResultFansList) {
                    // Both success and failure pass the same empty-state layout.
                    loadSuccess(result.data,R.layout.layout_empty_follow)
                }

                override fun onFail(errorMsg: String) {
                    loadFailed(R.layout.layout_empty_follow)
                }
            }))
    }

    fun bindFanItem(helper: BaseViewHolder, item: Fans){
        val ivIcon = helper.getView<View>(R.id.iv_icon) as ImageView
        val tvName = helper.getView<View>(R.id.name) as TextView
        val tvInfo = helper.getView<View>(R.id.tv_info) as TextView
        val ivFollow = helper.getView<View>(R.id.iv_follow) as TextView
        ImageLoaderUtil.getInstance().loadImage(item.user.avatarUrl, R.drawable.ic_default_header, ivIcon)
        ivIcon.setOnClickListener {
            toUserPage(this,item.user.id)
        }
        tvName.text = item.user.nickname
        tvInfo.text = item.user.intro
        // On the viewer's own list the follow button is hidden, because every entry there is
        // already followed.
        ivFollow.visibility = if(targetUserId==currentUser?.id) View.GONE else View.VISIBLE
        setFollowState(this,item.followStatus,ivFollow)
        // Each bind sets a new listener that captures this row's item.
        ivFollow.setOnClickListener {
            actionFollowFans(this,item, ivFollow)
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FollowStatusEvent) {
        if(targetUserId == currentUser?.id) {
            // A non-null fans means a new follow, which is put at the top of a copy of the list.
            // Otherwise entries with the event's userId are dropped. For example, [A,B] plus C
            // gives [C,A,B], and removing A gives [B].
            val data = if(event.fans != null) ((mAdapter.data as ArrayList<Fans>).clone() as MutableList<Fans>).apply {
                this.add(0, event.fans!!)
            } else
                mAdapter.data.filter { it.user.id != event.userId }

            // The diff runs before replaceData so that it compares the adapter's old list with the
            // new one, with move detection on.
            DiffUtil.calculateDiff(FollowDiffCallBack(mAdapter.data,data),true).dispatchUpdatesTo(mAdapter)
            mAdapter.replaceData(data)
            // Removing the last entry swaps in the empty-state layout.
            if(data.size == 0) mAdapter.setEmptyView(R.layout.layout_empty_follow)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        if (event.code == LoginEvent.typeFollow) {
            // The bundle must carry a Fans under "follow" for this to work.
            val follow = event.bundle?.get("follow") as Fans
            RetrofitClient.getInstance().getApi(UserApi::class.java)
                .getFollowStatus(follow.user.id.toString())
                .compose(RxSchedulerHelper.io_main())
                .compose<String>(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : BaseSubscriber<String>(ProgressDialog(this)) {

                    override fun onSuccess(result: String) {
                        // The server's status is stored on the item before actionFollowFans, so
                        // the action starts from the fresh state.
                        follow.followStatus = result
                        actionFollowFans(this@FollowListActivity, follow, null)
                        // reload the list from the first page
                        Handler().postDelayed({
                            // Resetting to 1 and then post-incrementing requests page 1 and leaves
                            // the counter at 2 for load-more.
                            mCurrentPage = 1
                            loadFans(targetUserId, mCurrentPage++)
                        }, 1000)
                    }

                    override fun onFail(errorMsg: String) {
                        // On failure the action still runs, using the status the item already had.
                        actionFollowFans(this@FollowListActivity, follow, null)
                        Handler().postDelayed({
                            mCurrentPage = 1
                            loadFans(targetUserId, mCurrentPage++)
                        }, 1000)
                    }
                })
        }
    }
}
