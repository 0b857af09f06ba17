package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's GSYSampleCallBack (the library is not served): the player's
 * events, each with the video's url and, as objects, its title and the player. Override those you
 * listen for.
 */
public class GSYSampleCallBack {

    public void onClickStartIcon(String url, Object... objects) {
    }

    public void onPrepared(String url, Object... objects) {
    }

    public void onAutoComplete(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
