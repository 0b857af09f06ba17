package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoManager (the library is not served): knows the one player
 * that plays, the tag and list position it was set up with, and the player in full screen.
 */
public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private StandardGSYVideoPlayer playingPlayer;
    private String playTag = "";
    private int playPosition = -1;
    private StandardGSYVideoPlayer fullscreenPlayer;
    private Context fullscreenContext;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public String getPlayTag() {
        return playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public static boolean isFullState(Activity activity) {
        return INSTANCE.fullscreenPlayer != null && INSTANCE.fullscreenContext == activity;
    }

    /**
     * Stops the playing player (back to its normal state) and forgets its tag, its position and
     * the full screen.
     */
    public static void releaseAllVideos() {
        if (INSTANCE.playingPlayer != null) {
            INSTANCE.playingPlayer.release();
        }
        INSTANCE.playingPlayer = null;
        INSTANCE.playTag = "";
        INSTANCE.playPosition = -1;
        INSTANCE.fullscreenPlayer = null;
        INSTANCE.fullscreenContext = null;
    }

    /**
     * The player starts: the one playing before stops.
     */
    public void setPlaying(StandardGSYVideoPlayer player, String tag, int position) {
        if (playingPlayer != null && playingPlayer != player) {
            playingPlayer.release();
        }
        playingPlayer = player;
        playTag = tag;
        playPosition = position;
    }

    /**
     * The player in full screen in that context, or none (null).
     */
    public void setFullscreen(StandardGSYVideoPlayer player, Context context) {
        fullscreenPlayer = player;
        fullscreenContext = context;
    }

    public boolean isFullscreen(StandardGSYVideoPlayer player) {
        return fullscreenPlayer == player;
    }
}
