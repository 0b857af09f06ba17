package com.solrebex.video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.solrebex.video.pojo.Video;

/**
 * The feed's player: it can hide its controls under the completion overlay and replay a video.
 */
public class StayVideoPlayer extends StandardGSYVideoPlayer {

    public StayVideoPlayer(Context context) {
        super(context);
    }

    public StayVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the controls again and plays the video from the start.
     */
    public void playVideo(Video video) {
        getStartButton().setVisibility(View.VISIBLE);
        getFullscreenButton().setVisibility(View.VISIBLE);
        setUp(video.getFileUrl(), video.getTitle());
        getStartButton().performClick();
    }

    public void hideAll() {
        getStartButton().setVisibility(View.GONE);
        getFullscreenButton().setVisibility(View.GONE);
    }
}
