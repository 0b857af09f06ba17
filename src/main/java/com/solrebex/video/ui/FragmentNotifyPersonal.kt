/*
 * Shows a paged list of notifications, fetching 20 items per request. Refresh and load-more both
 * go through loadPage, which passes the result to loadSuccess or, on failure, calls loadFailed,
 * with the same empty-state layout.
 */
package com.solrebex.video.ui

import android.view.View
import android.widget.ImageView
import com.cyveto.soulrelay.utils.imageloader.ImageLoaderUtil
import com.chad.library.adapter.base.BaseViewHolder
import com.belrovio.cache.TimeUtils
import com.belrovio.core.BaseListFragment1
import com.belrovio.http.BaseSubscriber
import com.belrovio.http.RetrofitClient
import com.belrovio.http.RxSchedulerHelper
import com.solrebex.video.R
import com.solrebex.video.action.UserApi
import com.solrebex.video.pojo.Notify
import com.solrebex.video.pojo.ResultNotify
import com.trello.rxlifecycle2.android.FragmentEvent

class FragmentNotifyPersonal : BaseListFragment1<Notify>() {

    override fun getItemLayout(): Int {
        return R.layout.item_notify_personal
    }

    override fun initLogic() {

    }

    override fun onRefreshCallback() {
        // Postfix ++ passes the current page to loadPage and then advances mCurrentPage, so each
        // call requests a start one above the previous call's.
        loadPage(mCurrentPage++)
    }

    override fun onLoadMoreCallback() {
        loadPage(mCurrentPage++)
    }

    override fun convertItem(helper: BaseViewHolder, item: Notify) {
        val header = helper.getView<View>(R.id.header) as ImageView
        // Both images get a null source and a default drawable, so only the content and the
        // formatted creation date come from the item.
        ImageLoaderUtil.getInstance().loadAvatar(null, R.drawable.ic_default_header, header)
        helper.setText(R.id.content, item.content)
        helper.setText(R.id.date, TimeUtils.formatDate(item.gmtCreate))
        val cover = helper.getView<View>(R.id.cover) as ImageView
        ImageLoaderUtil.getInstance().loadImage(null, R.drawable.ic_default_video, cover)
    }

    fun loadPage(start: Int) {
        // The request is dropped when the fragment is destroyed.
        RetrofitClient.getInstance().getApi(UserApi::class.java).getNotifyList(20, start)
                .compose(RxSchedulerHelper.io_main())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : BaseSubscriber<ResultNotify>() {
                    override fun onFail(errorMsg: String) {
                        loadFailed(R.layout.layout_empty_notify)
                    }

                    override fun onSuccess(result: ResultNotify) {
                        loadSuccess(result.data, R.layout.layout_empty_notify)
                    }

                })
    }

}
