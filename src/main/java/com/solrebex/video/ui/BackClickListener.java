/*
 * Click handler that finishes the MusicPlayActivity it holds; that reference is its only state.
 */
package com.solrebex.video.ui;

import android.view.View;

/**
 * Leaves the player screen; playback goes on.
 */
final class BackClickListener implements View.OnClickListener {
    private final MusicPlayActivity activity;

    BackClickListener(MusicPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
