package com.solrebex.media.manager;

import android.os.Handler;
import android.os.Looper;

import com.solrebex.media.player.PlayManager;

/**
 * Sleep timer: counts down on the main thread, reports the remaining time each second and stops the
 * player when it runs out.
 */
public class QuitTimer {

    public interface OnTimerListener {
        /** Remaining milliseconds; 0 once the timer is cancelled or has run out. */
        void onTimer(long remain);

        /** The timer ran out and playback was stopped. */
        void onExit();
    }

    private static final long TICK = 1000L;
    private static QuitTimer sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnTimerListener mListener;
    private long mRemain;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mRemain = Math.max(mRemain - TICK, 0L);
            if (mListener != null) {
                mListener.onTimer(mRemain);
            }
            if (mRemain > 0L) {
                mHandler.postDelayed(this, TICK);
            } else {
                PlayManager.get().stop();
                if (mListener != null) {
                    mListener.onExit();
                }
            }
        }
    };

    public static QuitTimer get() {
        if (sInstance == null) {
            sInstance = new QuitTimer();
        }
        return sInstance;
    }

    public void setOnTimerListener(OnTimerListener listener) {
        mListener = listener;
    }

    /**
     * Starts the countdown over milli milliseconds, replacing any running one; 0 or less cancels it.
     */
    public void start(long milli) {
        mHandler.removeCallbacks(mTick);
        mRemain = Math.max(milli, 0L);
        if (mListener != null) {
            mListener.onTimer(mRemain);
        }
        if (mRemain > 0L) {
            mHandler.postDelayed(mTick, TICK);
        }
    }

    public long getRemain() {
        return mRemain;
    }
}
