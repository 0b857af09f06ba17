/*
 * Pages the user's play history from UserApi.getPlayHistory, 20 rows at a time, into the base
 * list, and opens the kids' detail page for a tapped row's tvId. Refresh and load-more both call
 * loadHistory with the base class's mCurrentPage and then advance it. Responses stop being
 * delivered once the activity is destroyed.
 */
package com.solrebex.video.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import com.belrovio.cache.TimeUtils
import com.belrovio.core.BaseListActivity1
import com.belrovio.http.BaseSubscriber
import com.belrovio.http.RetrofitClient
import com.belrovio.http.RxSchedulerHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.cyveto.soulrelay.utils.imageloader.ImageLoaderUtil
import com.solrebex.video.R
import com.solrebex.video.action.UserApi
import com.solrebex.video.action2.toKidVideoDetailPage
import com.solrebex.video.pojo.HistoryObject
import com.solrebex.video.pojo.ResultHistory
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * The logged-in user's play history, paged; a row opens its kids' series.
 */
class HistoryListActivity : BaseListActivity1<HistoryObject>() {

    override fun getTitleStr(): String {
        return "播放历史"
    }

    override fun getItemLayout(): Int {
        return R.layout.item_history
    }

    override fun convertItem(helper: BaseViewHolder, item: HistoryObject) {
        ImageLoaderUtil.getInstance().loadImage(item.cover, R.drawable.ic_default_video, helper.getView(R.id.cover))
        helper.setText(R.id.title, item.tvTitle)
                .setText(R.id.time, TimeUtils.formatDate(item.gmtModified))
    }

    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        toKidVideoDetailPage(this, mAdapter.data[position].tvId)
    }

    override fun onRefreshCallback() {
        // also passes the value before the increment: when mCurrentPage is 1, page 1 is requested
        // and the counter becomes 2.
        loadHistory(mCurrentPage.also { mCurrentPage++ })
    }

    override fun onLoadMoreCallback() {
        loadHistory(mCurrentPage.also { mCurrentPage++ })
    }

    fun loadHistory(page: Int) {
        RetrofitClient.getInstance()
                .getApi(UserApi::class.java)
                .getPlayHistory(20, page)
                .compose(RxSchedulerHelper.io_main())
                .compose(bindUntilEvent<ResultHistory>(ActivityEvent.DESTROY))
                .subscribe(object : BaseSubscriber<ResultHistory>() {
                    override fun onSuccess(result: ResultHistory) {
                        loadSuccess(result.data)
                    }

                    override fun onFail(errorMsg: String) {
                        // The error message is discarded, and the base list shows its failed state
                        // instead.
                        loadFailed()
                    }
                })
    }
}
