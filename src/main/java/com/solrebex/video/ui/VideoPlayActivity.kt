/*
 * Plays videos from a list passed in the videos extra and shows that list in a RecyclerView. Both
 * the start position extra and row taps go through play, which sets the toolbar title and restarts
 * the single StayVideoPlayer from the beginning.
 */
package com.solrebex.video.ui

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.allen.kotlinapp.adapter.UserVideoAdapter
import com.belrovio.core.BaseActivity
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.solrebex.video.R
import com.solrebex.video.player.StayVideoPlayer
import com.solrebex.video.pojo.Video

/**
 * Plays videos[position] with the whole list below it; tapping a row plays that video.
 */
class VideoPlayActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_video_play

    override fun initLogic() {
        // A missing extra becomes an empty list, so the adapter still gets a list and nothing
        // plays.
        val videos: List<Video> = intent.getParcelableArrayListExtra<Video>("videos") ?: ArrayList()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = UserVideoAdapter(videos)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> play(videos[position]) }
        if (videos.isNotEmpty()) {
            play(videos[intent.getIntExtra("position", 0)])
        }
    }

    private fun play(video: Video) {
        mToolbar.title = video.title
        // Each video starts at offset 0, unlike the detail screen, which resumes from a passed
        // position.
        findViewById<StayVideoPlayer>(R.id.video_player).startVideo(video, "VideoPlayActivity", 0)
    }

    override fun onDestroy() {
        // Player resources are released when the screen is destroyed.
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }
}
