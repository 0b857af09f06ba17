package com.shuyu.gsyvideoplayer.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

/**
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (the library is not served): a view with a
 * thumb, a start button and a fullscreen button, built in code, and a state. It decodes and shows
 * no video: the start button (or the thumb, with thumb play) moves it to playing and the play
 * position counts the time played from the start offset; completePlaying() is the video reaching
 * its end. With the wifi tip on and no wifi connection, a start first asks whether to play on.
 * Full screen is a state only: no window is made, and a second startWindowFullscreen leaves it.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 1;
    public static final int CURRENT_STATE_PAUSE = 2;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 3;

    private final FrameLayout thumbLayout;
    private final ImageView startButton;
    private final ImageView fullscreenButton;
    private int currentState = CURRENT_STATE_NORMAL;
    private String url;
    private String title;
    private String playTag = "";
    private int playPosition = -1;
    private boolean thumbPlay;
    private long seekOnStart;
    private boolean needShowWifiTip;
    private GSYSampleCallBack callBack = new GSYSampleCallBack();
    /** Time played before the last start or resume, and the uptime of that start (ms). */
    private long playedTime;
    private long startedAt;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbLayout = new FrameLayout(context);
        addView(thumbLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        startButton = new ImageView(context);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.END));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });
        thumbLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (thumbPlay) {
                    clickStartIcon();
                }
            }
        });
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startWindowFullscreen(getContext(), false, false);
            }
        });
        showState();
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * The player that shows the video: this one (full screen makes no second player).
     */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    /**
     * Milliseconds played, 0 unless playing or paused.
     */
    public int getCurrentPositionWhenPlaying() {
        long running = currentState == CURRENT_STATE_PLAYING ? SystemClock.uptimeMillis() - startedAt : 0;
        return (int) (playedTime + running);
    }

    public View getStartButton() {
        return startButton;
    }

    public View getFullscreenButton() {
        return fullscreenButton;
    }

    /**
     * Enters full screen, or leaves it (onQuitFullscreen) when already there.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.isFullscreen(this)) {
            manager.setFullscreen(null, null);
            callBack.onQuitFullscreen(url, title, this);
        } else {
            manager.setFullscreen(this, context);
        }
        return this;
    }

    /**
     * The video has reached its end.
     */
    public void completePlaying() {
        playedTime = 0;
        currentState = CURRENT_STATE_AUTO_COMPLETE;
        showState();
        callBack.onAutoComplete(url, title, this);
    }

    /**
     * Back to the normal state, as before the first start.
     */
    public void release() {
        playedTime = 0;
        currentState = CURRENT_STATE_NORMAL;
        showState();
    }

    public void setUp(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public void setThumbImageView(View view) {
        thumbLayout.removeAllViews();
        if (view != null) {
            thumbLayout.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    public void setThumbPlay(boolean thumbPlay) {
        this.thumbPlay = thumbPlay;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setSeekOnStart(long seekOnStart) {
        this.seekOnStart = seekOnStart;
    }

    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        this.needShowWifiTip = needShowWifiTip;
    }

    public void setEnlargeImageRes(int resId) {
        fullscreenButton.setImageResource(resId);
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Start from normal or completed (onClickStartIcon, then onPrepared) at the start offset,
     * pause, or resume.
     */
    private void clickStartIcon() {
        if (currentState == CURRENT_STATE_PLAYING) {
            playedTime = getCurrentPositionWhenPlaying();
            currentState = CURRENT_STATE_PAUSE;
            showState();
            return;
        }
        boolean resume = currentState == CURRENT_STATE_PAUSE;
        if (!resume && needShowWifiTip && !onWifi()) {
            new AlertDialog.Builder(getContext())
                    .setMessage("当前不是wifi网络，播放将使用移动流量")
                    .setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startPlaying(false);
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
            return;
        }
        startPlaying(resume);
    }

    private void startPlaying(boolean resume) {
        if (!resume) {
            playedTime = seekOnStart;
            callBack.onClickStartIcon(url, title, this);
            GSYVideoManager.instance().setPlaying(this, playTag, playPosition);
        }
        startedAt = SystemClock.uptimeMillis();
        currentState = CURRENT_STATE_PLAYING;
        showState();
        if (!resume) {
            callBack.onPrepared(url, title, this);
        }
    }

    private boolean onWifi() {
        NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void showState() {
        boolean playing = currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE;
        thumbLayout.setVisibility(playing ? GONE : VISIBLE);
        startButton.setImageResource(currentState == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }
}
