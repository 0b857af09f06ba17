/*
 * Click handler that hides the optional completion overlay, then passes its bound video to the
 * player's playVideo; the list adapter attaches it to each row's replay text.
 */
package com.solrebex.video.adapter

import android.view.View
import android.widget.FrameLayout
import com.solrebex.video.player.StayVideoPlayer
import com.solrebex.video.pojo.Video

class CompleteHideClickListener(private val completeLayout: FrameLayout?
                                ,private val videoPlayer: StayVideoPlayer
                                ,private val video: Video) : View.OnClickListener{
    override fun onClick(v: View?) {
        completeLayout?.visibility  = View.GONE
        videoPlayer.playVideo(video)
    }

}
