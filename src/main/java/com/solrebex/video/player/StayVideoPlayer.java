package com.solrebex.video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cyveto.soulrelay.utils.imageloader.ImageLoaderUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.solrebex.video.R;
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

    /**
     * Sets the video up as the feed's rows do (its cover as the thumb, the play tag, play position
     * 0) and plays it from startMillis into it; the video playing before stops.
     */
    public void startVideo(Video video, String playTag, long startMillis) {
        ImageView cover = new ImageView(getContext());
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderUtil.getInstance().loadImage(video.getCoverUrl(), R.drawable.ic_default_video, cover);
        GSYVideoManager.releaseAllVideos();
        new GSYVideoOptionBuilder().setThumbImageView(cover)
                .setPlayTag(playTag)
                .setEnlargeImageRes(R.drawable.ic_screen)
                .setUrl(video.getFileUrl())
                .setVideoTitle(video.getTitle())
                .setThumbPlay(true)
                .setPlayPosition(0)
                .setSeekOnStart(startMillis)
                .build(this);
        getStartButton().performClick();
    }
}
