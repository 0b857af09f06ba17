package com.solrebex.video.ui;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Starts the sleep timer with the minutes of the chosen entry (0 cancels it).
 */
final class TimerChoiceCallback implements MaterialDialog.ListCallbackSingleChoice {
    private final MusicPlayActivity activity;
    private final int[] times;

    TimerChoiceCallback(MusicPlayActivity activity, int[] times) {
        this.activity = activity;
        this.times = times;
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        MusicPlayActivity.callStartTimer(activity, times[which]);
        return true;
    }
}
