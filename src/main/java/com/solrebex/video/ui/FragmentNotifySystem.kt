/*
 * Shows a paged list of system notifications. The base list fragment calls the refresh and
 * load-more callbacks, which both go through getData. getData asks UserApi for 20 items per page,
 * runs the request off the main thread and delivers the result on it, and drops the request when
 * the fragment is destroyed. The result then goes to loadSuccess or loadFailed, with the same
 * empty-notify layout in both cases.
 */
package com.solrebex.video.ui

import android.view.View
import android.widget.ImageView
import com.cyveto.soulrelay.utils.imageloader.ImageLoaderUtil
import com.chad.library.adapter.base.BaseViewHolder
import com.belrovio.core.BaseListFragment1
import com.belrovio.http.BaseSubscriber
import com.belrovio.http.RetrofitClient
import com.belrovio.http.RxSchedulerHelper
import com.belrovio.cache.TimeUtils
import com.solrebex.video.R
import com.solrebex.video.action.UserApi
import com.solrebex.video.pojo.Notify
import com.solrebex.video.pojo.ResultNotify
import com.trello.rxlifecycle2.android.FragmentEvent

class FragmentNotifySystem : BaseListFragment1<Notify>() {
    override fun initLogic() {

    }

    override fun getItemLayout(): Int {
        return R.layout.item_notify_personal
    }

    /**
     * Only content and gmtCreate come from the item. The head and cover images always get fixed
     * drawables, with null as the source.
     */
    override fun convertItem(helper: BaseViewHolder, item: Notify) {
        val ivHead = helper.getView<View>(R.id.head) as ImageView
        ImageLoaderUtil.getInstance().loadAvatar(null, R.drawable.ic_system_avarar, ivHead)
        helper.setText(R.id.content, item.content)
        helper.setText(R.id.date, TimeUtils.formatDate(item.gmtCreate))
        val ivCover = helper.getView<View>(R.id.cover) as ImageView
        ImageLoaderUtil.getInstance().loadImage(null, R.drawable.ic_default_video, ivCover)
    }

    override fun onRefreshCallback() {
        // Post-increment sends the current page and then advances it, so a counter of 1 requests
        // page 1 and leaves 2 for the next call.
        getData(mCurrentPage++)
    }

    override fun onLoadMoreCallback() {
        getData(mCurrentPage++)
    }

    fun getData(page: Int) {
        RetrofitClient.getInstance()
            .getApi(UserApi::class.java)
            .getNotifyList(20, page)
            .compose(RxSchedulerHelper.io_main())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(object : BaseSubscriber<ResultNotify>() {
                override fun onSuccess(result: ResultNotify) {
                    loadSuccess(result.data, R.layout.layout_empty_notify)
                }

                override fun onFail(errorMsg: String) {
                    // The error message is not shown to the user.
                    loadFailed(R.layout.layout_empty_notify)
                }
            })
    }
}
