/*
 * Lists the download records from VideoStore and keeps them current by receiving
 * DownloadProgressEvent on the main thread. Each row shows a status label chosen from localStatus
 * and a percent bar built from sofarBytes and totalBytes. Only a row in the LOCAL_UNPLAY state
 * opens the player.
 */
package com.solrebex.video.ui

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import com.belrovio.core.BaseListActivity1
import com.chad.library.adapter.base.BaseViewHolder
import com.cyveto.soulrelay.utils.imageloader.ImageLoaderUtil
import com.solrebex.video.R
import com.solrebex.video.event.DownloadProgressEvent
import com.solrebex.video.pojo.Video
import com.solrebex.video.session.VideoStore
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The downloaded videos with their progress; a finished one plays from its saved file.
 */
class DownloadListActivity : BaseListActivity1<Video>() {

    override fun getTitleStr(): String {
        return "我的下载"
    }

    override fun getItemLayout(): Int {
        return R.layout.item_download
    }

    override fun initEnv(intent: Intent) {
        // Registration lets onEvent below receive DownloadProgressEvent posts.
        EventBus.getDefault().register(this)
    }

    override fun convertItem(helper: BaseViewHolder, item: Video) {
        ImageLoaderUtil.getInstance().loadImage(item.coverUrl, R.drawable.ic_default_video, helper.getView(R.id.cover))
        helper.setText(R.id.title, item.title)
                .setText(R.id.status, when (item.localStatus) {
                    Video.LOCAL_UNPLAY -> "已下载"
                    Video.LOCAL_FAILED -> "下载失败"
                    else -> "下载中"
                })
        // The percent is an int: 512 of 2048 bytes gives 512*100/2048 = 25. The 100L makes the
        // product a long, so large byte counts cannot overflow, and a zero total shows 0.
        helper.getView<ProgressBar>(R.id.progress).progress =
                if (item.totalBytes > 0) (item.sofarBytes * 100L / item.totalBytes).toInt() else 0
    }

    override fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int) {
        val video = mAdapter.data[position]
        // A tap on a row that is still downloading or has failed does nothing.
        if (video.localStatus == Video.LOCAL_UNPLAY) {
            val intent = Intent(this, VideoPlayActivity::class.java)
            // copy keeps every field but points fileUrl at the saved file, so the player reads
            // local storage; the list keeps the server URL.
            intent.putParcelableArrayListExtra("videos", arrayListOf(video.copy(fileUrl = video.savePath)))
            intent.putExtra("position", 0)
            startActivity(intent)
        }
    }

    // The whole list is one page.
    override fun onRefreshCallback() {
        loadSuccess(VideoStore.instance.queryAll(this), R.layout.layout_frame_empty)
    }

    override fun onLoadMoreCallback() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: DownloadProgressEvent) {
        // Matches by video id; an event for a video that is not in the list is dropped.
        val position = mAdapter.data.indexOfFirst { it.id == event.video.id }
        if (position >= 0) {
            mAdapter.data[position] = event.video
            mAdapter.notifyItemChanged(position)
        }
    }
}
