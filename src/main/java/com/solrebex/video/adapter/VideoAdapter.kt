/*
 * Binds each Video in a list to a row view that holds an inline GSY-based player, its overlays,
 * author details and action buttons. convert resets the completion overlay, fills in the texts,
 * and picks the prepare overlay from the player's state. It then configures the player through one
 * shared option builder before wiring the click handlers. mCurPlayPosition records which row last
 * started playback; when another row starts, and when a detail or comment tap leaves the list,
 * that row is re-bound with notifyItemChanged. When playback ends, the completion overlay is
 * shown, and its replay text restarts the video through CompleteHideClickListener.
 */
package com.solrebex.video.adapter

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyveto.soulrelay.utils.imageloader.ImageLoaderUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belrovio.cache.LogUtils
import com.belrovio.cache.SpUtils
import com.belrovio.cache.TimeUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.solrebex.video.AppConstants
import com.solrebex.video.R
import com.solrebex.video.action.actionVideoPlay
import com.solrebex.video.action2.UserActionsKt
import com.solrebex.video.action2.actionFavorite
import com.solrebex.video.action2.showLoginDialog
import com.solrebex.video.action2.toUserPage
import com.solrebex.video.action2.toVideoDetailPage
import com.solrebex.video.event.LoginEvent
import com.solrebex.video.player.StayVideoPlayer
import com.solrebex.video.pojo.Video
import com.solrebex.video.ui.VideoDetailActivity
import com.solrebex.video.view.SharePopup

/**
 * Rows come from the given list, which may be null, and each row inflates list_video_item.
 */
class VideoAdapter constructor(tops: MutableList<Video>?) : BaseQuickAdapter<Video, BaseViewHolder>(R.layout.list_video_item, tops){

    /**
     * Used as the play tag, so GSYVideoManager's current tag shows whether the active video
     * belongs to this adapter.
     */
    val TAG = "VideoAdapter"

    /**
     * Shared by every row; initVideo sets each option it uses before build, so every build applies
     * the current row's values.
     */
    var gsyVideoOptionBuilder: GSYVideoOptionBuilder

    /**
     * -1 until some row of this adapter starts playing; onClickStartIcon updates it.
     */
    var mCurPlayPosition = -1

    init {
        gsyVideoOptionBuilder = GSYVideoOptionBuilder()
    }

    override fun convert(helper: BaseViewHolder, item: Video) {
        val videoPlayer = helper.getView<View>(R.id.video_player) as StayVideoPlayer
        val prepareLayout = helper.getView<View>(R.id.prepare_layout) as RelativeLayout
        val completeLayout = helper.getView<View>(R.id.complete_layout) as FrameLayout
        val replayTextView = helper.getView<View>(R.id.stay_replay_text) as TextView
        val shareTextView = helper.getView<View>(R.id.stay_share) as TextView
        // Hidden on every bind, because a recycled row may still show the overlay from an earlier
        // completion.
        completeLayout.visibility = View.GONE
        helper.setText(R.id.stay_title, item.title)
        helper.setText(R.id.stay_play_count, mContext.getString(R.string.play_total, item.playCount))
        helper.setText(R.id.stay_duration, TimeUtils.formatDuration(item.timeLength))
        // A new listener on each bind captures this row's item, player and overlay.
        replayTextView.setOnClickListener(CompleteHideClickListener(completeLayout, videoPlayer, item))
        shareTextView.setOnClickListener {
            SharePopup(mContext as Activity, item, 1).showPopupWindow()
        }

        LogUtils.debugDefaultTag("prepareLayout videoPlayer.currentState = " + videoPlayer.currentState + "  " + helper.adapterPosition)
        // A state of zero or below shows the prepare overlay; any positive state hides it.
        if (videoPlayer.currentState <= 0) {
            prepareLayout.visibility = View.VISIBLE
        }else {
            prepareLayout.visibility = View.GONE
        }
        // A new ImageView on each bind serves as the builder's thumbnail, and the cover loads into
        // it with ic_default_video passed as the default image.
        val imageView = ImageView(mContext)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        ImageLoaderUtil.getInstance().loadImage(item.coverUrl, R.drawable.ic_default_video, imageView)

        // layoutPosition becomes the play position that identifies this row in the callbacks and
        // in mCurPlayPosition.
        initVideo(item, helper.layoutPosition, videoPlayer, completeLayout, imageView, prepareLayout)

        val actionLayout = helper.getView<View>(R.id.action_layout) as RelativeLayout
        val authorLayout = helper.getView<View>(R.id.author_layout) as LinearLayout
        val authorIcon = helper.getView<View>(R.id.author_avatar) as ImageView
        val authorName = helper.getView<View>(R.id.author_name) as TextView
        val favoriteTextView = helper.getView<View>(R.id.action_like) as TextView
        val commentTextView = helper.getView<View>(R.id.action_comment) as TextView
        val shareImageView = helper.getView<View>(R.id.action_share) as ImageView
        val moreImageView = helper.getView<View>(R.id.action_more) as ImageView

        // publisher may be null, and the safe calls then pass a null avatar URL and nickname.
        ImageLoaderUtil.getInstance().loadAvatar(item.publisher?.avatarUrl, R.drawable.avata_default, authorIcon)
        authorName.setText(item.publisher?.nickname)
        // The star icon reflects isFavorite as it was at bind time.
        if (item.isFavorite) {
            favoriteTextView.setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(R.drawable.ic_action_star), null, null, null)
        }else {
            favoriteTextView.setCompoundDrawablesWithIntrinsicBounds(mContext.resources.getDrawable(R.drawable.ic_action_unstar), null, null, null)
        }
        favoriteTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A logged-in user toggles the favorite directly; otherwise the video goes into a
                // bundle under "video" and is passed to the login dialog along with favoriteCode.
                if (UserActionsKt.isLogin()) {
                    actionFavorite(mContext, item, favoriteTextView)
                }else {
                    val bundle = Bundle()
                    bundle.putParcelable("video", item)
                    showLoginDialog(mContext, LoginEvent.favoriteCode, null, bundle)
                }
            }
        })
        favoriteTextView.setText(item.favoriteCount.toString())
        commentTextView.setText(item.commentCount.toString())
        commentTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // ActivityOptions.makeSceneTransitionAnimation needs API 21, so only then does the
                // player view act as the shared element "transitionImg".
                if (Build.VERSION.SDK_INT > 20){
                    val gotoDetail = Intent(mContext, VideoDetailActivity::class.java)
                    gotoDetail.putExtra("videoId", item.id)
                    // The detail page receives the current playback position, and "comment" set to
                    // true.
                    gotoDetail.putExtra("position", videoPlayer.currentPlayer.getCurrentPositionWhenPlaying())
                    gotoDetail.putExtra("comment", true)
                    mContext.startActivity(gotoDetail, ActivityOptions.makeSceneTransitionAnimation(mContext as Activity, videoPlayer, "transitionImg").toBundle())

                }else {
                    val gotoDetail = Intent(mContext, VideoDetailActivity::class.java)
                    gotoDetail.putExtra("videoId", item.id)
                    gotoDetail.putExtra("position", videoPlayer.currentPlayer.getCurrentPositionWhenPlaying())
                    gotoDetail.putExtra("comment", true)
                    mContext.startActivity(gotoDetail)
                }

                // Re-binds the row that last started playback, so its overlays are reset from the
                // player state.
                notifyItemChanged(mCurPlayPosition)
            }
        })
        authorLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                toUserPage(mContext, item.publisherId)
            }
        })
        // Tapping the action area opens the detail page without the comment flag; below API 21,
        // toVideoDetailPage gets only the id and no position.
        actionLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (Build.VERSION.SDK_INT > 20){
                    val gotoDetail = Intent(mContext, VideoDetailActivity::class.java)
                    gotoDetail.putExtra("videoId", item.id)
                    gotoDetail.putExtra("position", videoPlayer.currentPlayer.getCurrentPositionWhenPlaying())
                    mContext.startActivity(gotoDetail, ActivityOptions.makeSceneTransitionAnimation(mContext as Activity, videoPlayer, "transitionImg").toBundle())

                }else {
                    toVideoDetailPage(mContext, item.id)
                }

                notifyItemChanged(mCurPlayPosition)
            }
        })
        // Uses share mode 1, the same mode as the share text on the completion overlay; the more
        // icon below uses mode 2.
        shareImageView.setOnClickListener {
            SharePopup(mContext as Activity, item, 1).showPopupWindow()
        }
        moreImageView.setOnClickListener {
            SharePopup(mContext as Activity, item, 2).showPopupWindow()
        }
    }

    /**
     * Called on every bind, because recycled player views must be rebuilt for the current row. The
     * builder sets the URL, title, play tag and row position, turns on thumbnail tap-to-play and
     * caching during playback, and disables touch gestures. The Wi-Fi tip comes from the stored
     * wifiTipKey preference and defaults to true.
     */
    fun initVideo(video: Video, position: Int, videoPlayer: StayVideoPlayer, completeLayout: FrameLayout,
                  coverImg: ImageView, prepareLayout: RelativeLayout) {
        //设置播放地址
        // 增加封面
        gsyVideoOptionBuilder.setThumbImageView(coverImg)
                .setIsTouchWiget(false)
                .setRotateViewAuto(true)
                .setLockLand(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(false)
                .setPlayTag(TAG)
                .setEnlargeImageRes(R.drawable.ic_screen)
                .setUrl(video.fileUrl)
                .setNeedShowWifiTip(SpUtils.getInstance(mContext).getBooleanOr(AppConstants.wifiTipKey, true))
                .setVideoTitle(video.title)
                .setThumbPlay(true)
                .setPlayPosition(position)
                .setCacheWithPlay(true)
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    // The prepare overlay is hidden first. Example: row 3 is playing
                    // (mCurPlayPosition 3) and row 5's start icon is tapped. The tag matches and 3
                    // differs from 5, so row 3 is re-bound and mCurPlayPosition becomes 5. If
                    // another tag is active, nothing is re-bound.
                    override fun onClickStartIcon(url: String?, vararg objects: Any?) {
                        super.onClickStartIcon(url, *objects)

                        prepareLayout.visibility = View.GONE

                        if (position >= 0) {
                            if (GSYVideoManager.instance().playTag == TAG && mCurPlayPosition >= 0) {
                                //上一次的播放
                                if (mCurPlayPosition != position) {
                                    notifyItemChanged(mCurPlayPosition)
                                }
                            }
                        }
                        mCurPlayPosition = position
                        // Runs on every start-icon tap, with the video id and "video".
                        actionVideoPlay(video.id, "video")
                    }

                    // Logs the first two extra objects, so this relies on the callback supplying
                    // at least two.
                    override fun onPrepared(url: String, vararg objects: Any?) {

                        Debuger.printfError("***** onPrepared **** " + objects[0])
                        Debuger.printfError("***** onPrepared **** " + objects[1])

                        super.onPrepared(url, objects)
                    }

                    // At the end of playback, the completion overlay is shown over the player, and
                    // hideAll is called on it.
                    override fun onAutoComplete(url: String, vararg objects: Any?) {
                        super.onAutoComplete(url, objects)
                        completeLayout.visibility = View.VISIBLE
                        videoPlayer.hideAll()
                    }

                    // When leaving fullscreen after playback has ended, hideAll is called again,
                    // so the inline player stays consistent with the visible completion overlay.
                    override fun onQuitFullscreen(url: String, vararg objects: Any?) {
                        super.onQuitFullscreen(url, objects)

                        if (completeLayout.visibility == View.VISIBLE) {
                            videoPlayer.hideAll()
                        }
                    }
                }).build(videoPlayer as StandardGSYVideoPlayer)
        //设置全屏按键功能
        videoPlayer.fullscreenButton.setOnClickListener(object : View.OnClickListener {
            // Replaces the default fullscreen handling with startWindowFullscreen, passing true
            // for both of its flags.
            override fun onClick(v: View?) {
                videoPlayer.startWindowFullscreen(mContext, true, true)
            }
        })
    }
}
