/*
 * Shows one video's detail. initLogic registers for EventBus events, then fires two requests keyed
 * by the videoId extra. One fetches the video, which fills the title, favourite count and star and
 * starts the player; the other fetches the first page of comments. Sending a comment puts the
 * returned comment at the top of the list and posts AddCommentEvent with the video id.
 */
package com.solrebex.video.ui

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.belrovio.core.BaseActivity
import com.belrovio.http.BaseSubscriber
import com.belrovio.http.RetrofitClient
import com.belrovio.http.RxSchedulerHelper
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.solrebex.video.R
import com.solrebex.video.action.UserApi
import com.solrebex.video.action2.UserActionsKt
import com.solrebex.video.action2.actionFavorite
import com.solrebex.video.action2.showLoginDialog
import com.solrebex.video.adapter.ReplyAdapter
import com.solrebex.video.event.AddCommentEvent
import com.solrebex.video.event.LikeEvent
import com.solrebex.video.event.LoginEvent
import com.solrebex.video.player.StayVideoPlayer
import com.solrebex.video.pojo.CommentInfo
import com.solrebex.video.pojo.ResultComments
import com.solrebex.video.pojo.Video
import com.solrebex.video.view.SharePopup
import com.trello.rxlifecycle2.android.ActivityEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A video with its comments, played from the feed's playback offset ("position").
 */
class VideoDetailActivity : BaseActivity() {

    /**
     * Null until getVideoDetail succeeds. The favourite click, the share click and the LoginEvent
     * handler all check it and do nothing while it is null.
     */
    var mVideo: Video? = null

    /**
     * Created with an empty list so the RecyclerView can take its adapter before any comment
     * arrives; the comment request and each sent comment fill it.
     */
    val mReplyAdapter = ReplyAdapter(ArrayList())

    override fun getLayoutId() = R.layout.activity_video_detail

    override fun initLogic() {
        // Registered here so the @Subscribe handlers below receive LoginEvent and LikeEvent.
        EventBus.getDefault().register(this)
        // This is -1 when the extra is missing, and that value is still sent to every request
        // below.
        val videoId = intent.getIntExtra("videoId", -1)
        val favoriteView = findViewById<TextView>(R.id.favorite)
        val commentEt = findViewById<EditText>(R.id.comment_et)
        val commentList = findViewById<RecyclerView>(R.id.commentList)
        commentList.layoutManager = LinearLayoutManager(this)
        commentList.adapter = mReplyAdapter
        // Opened from a comment button: the comment box takes the focus and the keyboard.
        if (intent.getBooleanExtra("comment", false)) {
            commentEt.requestFocus()
            // Asks for the soft keyboard to appear together with the window, so the box is ready
            // for typing.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        val api = RetrofitClient.getInstance().getApi(UserApi::class.java)
        api.getVideoDetail(videoId)
                .compose(RxSchedulerHelper.io_main())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : BaseSubscriber<Video>() {
                    override fun onSuccess(result: Video) {
                        mVideo = result
                        findViewById<TextView>(R.id.title).text = result.title
                        favoriteView.text = result.favoriteCount.toString()
                        favoriteView.setCompoundDrawablesWithIntrinsicBounds(if (result.isFavorite) R.drawable.ic_action_star else R.drawable.ic_action_unstar, 0, 0, 0)
                        // Playback resumes from the position extra (0 when absent), converted to
                        // Long because startVideo takes a Long.
                        findViewById<StayVideoPlayer>(R.id.video_player).startVideo(result, "VideoDetailActivity", intent.getIntExtra("position", 0).toLong())
                    }

                    override fun onFail(errorMsg: String) {
                    }
                })
        // Only the first page of 20 comments is requested. setNewData replaces whatever the
        // adapter held, and a null data list is passed on as null.
        api.getComments(videoId, 20, 1)
                .compose(RxSchedulerHelper.io_main())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : BaseSubscriber<ResultComments>() {
                    override fun onSuccess(result: ResultComments) {
                        mReplyAdapter.setNewData(result.data?.toMutableList())
                    }

                    override fun onFail(errorMsg: String) {
                    }
                })
        favoriteView.setOnClickListener {
            // Taps made before the detail has loaded are ignored.
            val video = mVideo ?: return@setOnClickListener
            if (UserActionsKt.isLogin()) {
                actionFavorite(this, video, favoriteView, true, true)
            } else {
                val bundle = Bundle()
                // The video is packed into the bundle so the LoginEvent handler can tell, by its
                // id, that the login was started for this video.
                bundle.putParcelable("video", video)
                // this screen as the login's target: its LoginEvent continues here (onEvent)
                showLoginDialog(this, LoginEvent.favoriteCode, Intent(this, VideoDetailActivity::class.java), bundle)
            }
        }
        findViewById<TextView>(R.id.share).setOnClickListener {
            // Sharing does nothing until the detail has loaded; the 1 is passed to SharePopup as
            // it stands.
            mVideo?.let { SharePopup(this, it, 1).showPopupWindow() }
        }
        findViewById<Button>(R.id.send).setOnClickListener {
            // The box is cleared only after the server returns the new comment, so a failed send
            // keeps the text for another try.
            api.addComment(videoId, commentEt.text.toString())
                    .compose(RxSchedulerHelper.io_main())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : BaseSubscriber<CommentInfo>() {
                        override fun onSuccess(result: CommentInfo) {
                            // The new comment goes to index 0 and the list scrolls there, so the
                            // newest comment shows at the top without reloading the page.
                            mReplyAdapter.data.add(0, result)
                            mReplyAdapter.notifyDataSetChanged()
                            commentList.scrollToPosition(0)
                            commentEt.setText("")
                            EventBus.getDefault().post(AddCommentEvent(videoId))
                        }

                        override fun onFail(errorMsg: String) {
                        }
                    })
        }
    }

    /** The favourite that waited for the login started here. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        val video = mVideo ?: return
        // All three checks must hold: the login was started for a favourite, its target intent
        // names this class, and the bundled video has the same id as the one on screen. Another
        // open detail screen showing a different video therefore ignores the event.
        if (event.code == LoginEvent.favoriteCode && event.intent?.component?.className == javaClass.name
                && event.bundle?.getParcelable<Video>("video")?.id == video.id) {
            actionFavorite(this, video, findViewById(R.id.favorite), true, true)
        }
    }

    /** A comment was liked: its row shows it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LikeEvent) {
        // Redraws every row rather than a single one.
        mReplyAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // Player resources are released before the base class finishes destruction.
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }
}
