package com.solrebex.media.player;

import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belrovio.cache.AppContext;
import com.solrebex.media.manager.OnPlayerEventListener;
import com.solrebex.media.manager.ruler.Rule;
import com.solrebex.media.manager.ruler.Rules;
import com.solrebex.media.model.Album;
import com.solrebex.media.model.Music;
import com.solrebex.media.receiver.NoisyAudioStreamReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the tracks of one album on a MediaPlayer. Call it on the main thread; listeners hear of every
 * change there. When a track completes, the current rule picks the next one. While it plays,
 * unplugging the headset pauses it (NoisyAudioStreamReceiver).
 */
public class PlayManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;

    private static final long PUBLISH_INTERVAL = 1000L;
    private static PlayManager sInstance;

    public Album mAlbum;

    private MediaPlayer mMediaPlayer;
    private int mPlayingPosition = -1;
    private int mState = STATE_IDLE;
    private Rule mRule = Rules.LIST_LOOP;
    private final List<OnPlayerEventListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final NoisyAudioStreamReceiver mNoisyReceiver = new NoisyAudioStreamReceiver();

    private final Runnable mPublish = new Runnable() {
        @Override
        public void run() {
            int progress = getPosition();
            int duration = getDuration();
            for (OnPlayerEventListener listener : mListeners) {
                listener.onPublish(progress, duration);
            }
            mHandler.postDelayed(this, PUBLISH_INTERVAL);
        }
    };

    public static PlayManager get() {
        if (sInstance == null) {
            sInstance = new PlayManager();
        }
        return sInstance;
    }

    /**
     * Registers listener and plays the track at position of album. When that track is already the
     * current one, it goes on playing (a paused one resumes) instead of starting again.
     */
    public void play(Album album, int position, OnPlayerEventListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        boolean current = mAlbum != null && mAlbum.id == album.id && mPlayingPosition == position
                && mState != STATE_IDLE;
        mAlbum = album;
        if (!current) {
            playPosition(position);
        } else if (mState == STATE_PAUSED) {
            start();
        }
    }

    private void playPosition(int position) {
        if (mAlbum == null || mAlbum.musics == null || position < 0 || position >= mAlbum.musics.size()) {
            return;
        }
        mPlayingPosition = position;
        Music music = mAlbum.musics.get(position);
        mHandler.removeCallbacks(mPublish);
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
        }
        mMediaPlayer.reset();
        for (OnPlayerEventListener listener : mListeners) {
            listener.onChange(music);
        }
        try {
            // A downloaded file plays from its path, any other track from its url.
            mMediaPlayer.setDataSource(TextUtils.isEmpty(music.path) ? music.url : music.path);
            mMediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            mMediaPlayer.reset();
            setState(STATE_IDLE);
            notifyPause();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playPosition(mRule.next(mAlbum.musics.size(), mPlayingPosition, false));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The player must be reset before it can take another source.
        mHandler.removeCallbacks(mPublish);
        mMediaPlayer.reset();
        setState(STATE_IDLE);
        notifyPause();
        return true;
    }

    private void start() {
        mMediaPlayer.start();
        setState(STATE_PLAYING);
        for (OnPlayerEventListener listener : mListeners) {
            listener.onPlayerStart();
        }
        mHandler.post(mPublish);
    }

    public void pause() {
        if (mState != STATE_PLAYING) {
            return;
        }
        mMediaPlayer.pause();
        mHandler.removeCallbacks(mPublish);
        setState(STATE_PAUSED);
        notifyPause();
    }

    /**
     * Pauses while playing, resumes while paused, and plays the current track again when stopped.
     */
    public void playPause() {
        if (mState == STATE_PLAYING) {
            pause();
        } else if (mState == STATE_PAUSED) {
            start();
        } else if (mState == STATE_IDLE) {
            playPosition(mPlayingPosition);
        }
    }

    public void stop() {
        if (mState == STATE_IDLE) {
            return;
        }
        mHandler.removeCallbacks(mPublish);
        mMediaPlayer.reset();
        setState(STATE_IDLE);
        notifyPause();
    }

    public void previous() {
        if (mAlbum != null && mAlbum.musics != null && !mAlbum.musics.isEmpty()) {
            playPosition(mRule.previous(mAlbum.musics.size(), mPlayingPosition));
        }
    }

    public void next() {
        if (mAlbum != null && mAlbum.musics != null && !mAlbum.musics.isEmpty()) {
            playPosition(mRule.next(mAlbum.musics.size(), mPlayingPosition, true));
        }
    }

    /**
     * Cycles the rule: list loop, single loop, random, list loop again.
     */
    public void switchMode() {
        if (mRule == Rules.LIST_LOOP) {
            mRule = Rules.SINGLE_LOOP;
        } else if (mRule == Rules.SINGLE_LOOP) {
            mRule = Rules.RANDOM;
        } else {
            mRule = Rules.LIST_LOOP;
        }
        for (OnPlayerEventListener listener : mListeners) {
            listener.onPlayRuleChanged(mRule);
        }
    }

    public Rule getRule() {
        return mRule;
    }

    public void removeListener(OnPlayerEventListener listener) {
        mListeners.remove(listener);
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    public int getPlayingPosition() {
        return mPlayingPosition;
    }

    /**
     * The current track, or null before any was played.
     */
    public Music getPlayMusic() {
        if (mAlbum == null || mAlbum.musics == null || mPlayingPosition < 0
                || mPlayingPosition >= mAlbum.musics.size()) {
            return null;
        }
        return mAlbum.musics.get(mPlayingPosition);
    }

    /** Length of the current track in milliseconds, 0 until it is prepared. */
    public int getDuration() {
        return mState == STATE_PLAYING || mState == STATE_PAUSED ? mMediaPlayer.getDuration() : 0;
    }

    /** Playback position in milliseconds, 0 until the track is prepared. */
    public int getPosition() {
        return mState == STATE_PLAYING || mState == STATE_PAUSED ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int msec) {
        if (mState == STATE_PLAYING || mState == STATE_PAUSED) {
            mMediaPlayer.seekTo(msec);
        }
    }

    /**
     * Frees the MediaPlayer; the album and position stay, so playPause can play the track again.
     */
    public void release() {
        mHandler.removeCallbacks(mPublish);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mState != STATE_IDLE) {
            setState(STATE_IDLE);
            notifyPause();
        }
    }

    private void setState(int state) {
        mState = state;
        if (state == STATE_PLAYING && !mNoisyReceiver.isRegistered()) {
            mNoisyReceiver.register(AppContext.getContext(), new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        } else if (state != STATE_PLAYING) {
            mNoisyReceiver.unregister(AppContext.getContext());
        }
        Music music = getPlayMusic();
        for (OnPlayerEventListener listener : mListeners) {
            listener.onPlayStateChanged(state, music);
        }
    }

    private void notifyPause() {
        for (OnPlayerEventListener listener : mListeners) {
            listener.onPlayerPause();
        }
    }
}
