/*
 * Pages the cached user's videos from UserApi.getUserVideos, 20 at a time, binds each row through
 * UserVideoAdapter.bindVideo and opens the video's detail page on a tap. The user id is read from
 * ObjectCache on each request. Refresh and load-more share loadVideos and the base class's
 * mCurrentPage counter.
 */
package com.solrebex.video.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import com.allen.kotlinapp.adapter.UserVideoAdapter
import com.belrovio.core.BaseListActivity1
import com.belrovio.data.ObjectCache
import com.belrovio.http.BaseSubscriber
import com.belrovio.http.RetrofitClient
import com.belrovio.http.RxSchedulerHelper
import com.chad.library.adapter.base.BaseViewHolder
import com.solrebex.video.R
import com.solrebex.video.action.UserApi
import com.solrebex.video.action2.toVideoDetailPage
import com.solrebex.video.pojo.ResultVideoList
import com.solrebex.video.pojo.User
import com.solrebex.video.pojo.Video
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * The logged-in user's own videos, paged; a row opens the video's detail.
 */
class MyVideoListActivity : BaseListActivity1<Video>() {

    override fun getTitleStr(): String {
        return "我的视频"
    }

    override fun getItemLayout(): Int {
        return R.layout.item_star
    }

    override fun convertItem(helper: BaseViewHolder, item: Video) {
        UserVideoAdapter.bindVideo(helper, item)
    }

    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        toVideoDetailPage(this, mAdapter.data[position].id)
    }

    override fun onRefreshCallback() {
        // Requests the current page and then increments: if page 3 is requested, mCurrentPage
        // becomes 4.
        loadVideos(mCurrentPage.also { mCurrentPage++ })
    }

    override fun onLoadMoreCallback() {
        loadVideos(mCurrentPage.also { mCurrentPage++ })
    }

    fun loadVideos(page: Int) {
        // The cached object must be a non-null User here, or the cast throws before any request is
        // sent.
        RetrofitClient.getInstance()
                .getApi(UserApi::class.java)
                .getUserVideos((ObjectCache.getInstance().get() as User).id, 20, page)
                .compose(RxSchedulerHelper.io_main())
                .compose(bindUntilEvent<ResultVideoList>(ActivityEvent.DESTROY))
                .subscribe(object : BaseSubscriber<ResultVideoList>() {
                    override fun onSuccess(result: ResultVideoList) {
                        loadSuccess(result.data)
                    }

                    // The error message is discarded, and the base list shows its failed state
                    // instead.
                    override fun onFail(errorMsg: String) {
                        loadFailed()
                    }
                })
    }
}
