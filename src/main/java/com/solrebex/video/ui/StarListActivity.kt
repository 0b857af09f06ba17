/*
 * Shows the user's favorites as an editable list of StarVideo rows, drawn by BaseEditListActivity,
 * where type "video" rows show a single video and every other type shows a series. getData fetches
 * pages of 20 and passes them to loadSuccess or loadFailed. onSureRemove turns the selection into
 * id lists for removeStars. On success, removeStars posts FavoriteStatusEvent for each removed
 * video, diffs the adapter data and leaves edit mode. initEnv registers with EventBus, so
 * deletions made on other screens also remove matching rows here.
 */
package com.solrebex.video.ui

import android.content.Intent
import android.support.v7.util.DiffUtil
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyveto.soulrelay.utils.imageloader.ImageLoaderUtil
import com.belrovio.application.ActivityStackManager
import com.chad.library.adapter.base.BaseViewHolder
import com.belrovio.cache.TimeUtils
import com.belrovio.cache.ToastUtils
import com.belrovio.http.BaseSubscriber
import com.belrovio.http.RetrofitClient
import com.belrovio.http.RxSchedulerHelper
import com.solrebex.video.R
import com.solrebex.video.action.UserApi
import com.solrebex.video.action2.toKidVideoDetailPage
import com.solrebex.video.action2.toVideoDetailPage
import com.solrebex.video.adapter.StarDiffCallBack
import com.solrebex.video.event.FavoriteStatusEvent
import com.solrebex.video.event.KidFavoriteStatusEvent
import com.solrebex.video.pojo.ResultStarVideoList
import com.solrebex.video.pojo.StarVideo
import com.solrebex.video.view.SharePopup
import com.trello.rxlifecycle2.android.ActivityEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StarListActivity : BaseEditListActivity<StarVideo>() {

    /**
     * Binds one row. The check box shows only in edit mode, and its image follows isSelected for
     * the holder's adapter position. The fields that are filled depend on whether the item type is
     * "video".
     */
    override fun convertItem(helper: BaseViewHolder, item: StarVideo) {
        /**
         * 编辑模式下显示选中状态
         */
        if (isEditMode()) {
            helper.getView<ImageView>(R.id.check_box).visibility = View.VISIBLE
            if (isSelected(helper.adapterPosition)) {
                helper.setImageResource(R.id.check_box, R.drawable.ic_video_checked)
            } else {
                helper.setImageResource(R.id.check_box, R.drawable.ic_video_uncheck)
            }
        } else {
            helper.getView<ImageView>(R.id.check_box).visibility = View.GONE
        }

        val cover = helper.getView<ImageView>(R.id.cover)
        val more = helper.getView<ImageView>(R.id.more)
        var times = helper.getView<TextView>(R.id.times)
        if (item.type == "video") {
            ImageLoaderUtil.getInstance().loadImage(item.video.coverUrl, R.drawable.ic_default_video, cover)
            helper.setText(R.id.time_length, TimeUtils.formatDuration(item.video.timeLength))
            helper.setText(R.id.title, item.video.title)
            helper.setText(R.id.publisher, item.video.publisher?.nickname)
            helper.setText(R.id.times, getString(R.string.play_total, item.video.playCount))
            times.visibility = View.VISIBLE
            // A view recycled from a series row has these hidden.
            more.visibility = View.VISIBLE
            helper.setVisible(R.id.time_length, true)
            more.setOnClickListener {
                SharePopup(this@StarListActivity, item.video, 2).showPopupWindow()
            }
        } else {
            helper.setText(R.id.title, item.tvTitle)
            ImageLoaderUtil.getInstance().loadImage(item.cover, R.drawable.ic_default_video, cover)
            helper.setText(R.id.publisher, "共" + item.tvSum + "集")
            more.visibility = View.GONE
            helper.setVisible(R.id.time_length, false)
            times.visibility = View.GONE
        }
    }

    override fun getItemLayout(): Int {
        return R.layout.item_star
    }

    override fun initEnv(intent: Intent?) {
        super.initEnv(intent)
        EventBus.getDefault().register(this)
    }

    override fun getTitleStr(): String {
        return "我的收藏"
    }

    override fun onItemClick(position: Int) {
        // The position indexes the adapter's data list directly, so the two must stay in step.
        val starVideo = mAdapter.data[position] as StarVideo
        starVideo.let {
            if (it.type == "video") {
                toVideoDetailPage(this, it.video.id)
            } else {
                toKidVideoDetailPage(this, it.tvId)
            }
        }
    }

    /**
     * Requests the current page value and then advances it. For example, with mCurrentPage at 1,
     * page 1 is fetched and the next call fetches page 2.
     */
    override fun onRefreshCallback() {
        val page = mCurrentPage
        mCurrentPage = page + 1
        getData(page)

    }

    override fun onLoadMoreCallback() {
        val page = mCurrentPage
        mCurrentPage = page + 1
        getData(page)
    }


    /**
     * Builds two comma-separated id lists from the selection: objectId for videos and tvId for
     * series. The trailing comma is then cut off; for example, ids 5 and 9 give "5,9," and then
     * "5,9". A list with no selected items of its kind is sent as an empty string.
     */
    override fun onSureRemove() {
        var stringBuilder = StringBuilder()
        var tvIdBuidler = StringBuilder()
        for (item in getSelectedItems()) {
            when (item.type) {
                "video" -> {
                    stringBuilder.append(item.objectId).append(",")
                }
                else -> {
                    tvIdBuidler.append(item.tvId).append(",")
                }
            }
        }
        var videoStr: String = stringBuilder.toString()
        if (!TextUtils.isEmpty(videoStr)) {
            videoStr = videoStr.substring(0, stringBuilder.length - 1)
        }
        var tvIdStr = tvIdBuidler.toString()
        if (!TextUtils.isEmpty(tvIdStr)) {
            tvIdStr = tvIdStr.substring(0, tvIdBuidler.length - 1)
        }
        removeStars(
                videoStr,
                tvIdStr
        )

    }


    /**
     * Always asks for favorites of type "video" with a page size of 20. The DESTROY binding stops
     * delivery once the activity is destroyed. Both results and failures show the same empty
     * layout when there is nothing to display.
     */
    fun getData(page: Int) {
        RetrofitClient.getInstance()
                .getApi(UserApi::class.java)
                .getStarList("video", 20, page)
                .compose(RxSchedulerHelper.io_main())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : BaseSubscriber<ResultStarVideoList>() {
                    override fun onSuccess(result: ResultStarVideoList) {
                        handleResult(result)
                    }

                    private fun handleResult(result: ResultStarVideoList) {
                        loadSuccess(
                                result.data,
                                R.layout.layout_empty_myvideostar
                        )
                    }

                    override fun onFail(errorMsg: String) {
                        loadFailed(R.layout.layout_empty_myvideostar)
                    }

                })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: KidFavoriteStatusEvent) {
        // Drops every row whose tvId matches the event, then diffs the old and new lists with move
        // detection before replacing the adapter data.
        val newData = (mAdapter.data as ArrayList<StarVideo>).filter { it.tvId != event.tvId }
        val diffResult = DiffUtil.calculateDiff(StarDiffCallBack(mAdapter.data,
                newData), true)
        diffResult.dispatchUpdatesTo(mAdapter)
        mAdapter.replaceData(newData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FavoriteStatusEvent) {
        // 由本页发出的事件已在删除时处理
        if (ActivityStackManager.getInstance().getTopActivity() != this) {
            // Only "video" items carry a video; the server sends none with a series.
            val newData = (mAdapter.data as ArrayList<StarVideo>).filter { it.type != "video" || it.video.id != event.videoId }
            val diffResult = DiffUtil.calculateDiff(StarDiffCallBack(
                    mAdapter.data, newData), true)
            diffResult.dispatchUpdatesTo(mAdapter)
            mAdapter.replaceData(newData)
        }
    }

    /**
     * Sends both id lists in one delFavorite call. The result is an Int that decides whether local
     * state changes.
     */
    fun removeStars(videoIds: String, tvIds: String) {
        RetrofitClient.getInstance().getApi(UserApi::class.java).delFavorite(videoIds, tvIds)
                .compose(RxSchedulerHelper.io_main())
                .compose(bindUntilEvent<Int>(ActivityEvent.DESTROY))
                .subscribe(object : BaseSubscriber<Int>() {
                    override fun onSuccess(result: Int) {
                        handleRemoveResult(result)
                    }

                    private fun handleRemoveResult(result: Int) {
                        // Only a positive result updates the list. A zero or negative result
                        // leaves the rows, the selection and edit mode as they were.
                        if (result > 0) {
                            ToastUtils.show(this@StarListActivity, "操作成功")
                            // Only video items are broadcast, and series removals post no event.
                            // Because this activity is on top, its own FavoriteStatusEvent handler
                            // ignores these events.
                            for (item in getSelectedItems()) {
                                if (item.type == "video") {
                                    EventBus.getDefault().post(FavoriteStatusEvent(item.video.id, false))
                                }
                            }
                            val data = mAdapter.data as ArrayList<StarVideo>

                            // data is the adapter's own list, so it is cloned before removeAll
                            // mutates it. This keeps a snapshot of the old contents for the diff.
                            val oldData = data.clone() as MutableList<StarVideo>
                            mAdapter.data.removeAll(getSelectedItems())
                            // A second clone captures the list after removal, giving the diff and
                            // replaceData a separate list of their own.
                            val newData = data.clone() as MutableList<StarVideo>

                            val diffResult = DiffUtil.calculateDiff(StarDiffCallBack(
                                    oldData, newData), true)
                            diffResult.dispatchUpdatesTo(mAdapter)
                            mAdapter.replaceData(newData)

                            // When every row has been removed, the empty layout replaces the list.
                            if (newData.size == 0) {
                                mAdapter.setEmptyView(R.layout.layout_empty_myvideostar)
                            }
                            // Edit mode is left only after the data has been replaced, and only on
                            // success.
                            exitEditMode()
                        }
                    }

                    override fun onFail(errorMsg: String) {
                        // A failed delete calls loadFailed with no empty layout and stays in edit
                        // mode.
                        loadFailed()
                    }
                })
    }
}
