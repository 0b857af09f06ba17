package com.solrebex.media.manager;

import com.solrebex.media.manager.ruler.Rule;
import com.solrebex.media.model.Music;

/**
 * Receives PlayManager's events, always on the main thread.
 */
public interface OnPlayerEventListener {

    /** Playback started or resumed. */
    void onPlayerStart();

    /** Called about once a second while playing; both values are in milliseconds. */
    void onPublish(int progress, int duration);

    /** Playback paused or stopped. */
    void onPlayerPause();

    /** Another track was taken up, by the user or when the previous one completed. */
    void onChange(Music music);

    /** state is one of PlayManager's STATE_ constants. */
    void onPlayStateChanged(int state, Music music);

    void onPlayRuleChanged(Rule rule);
}
