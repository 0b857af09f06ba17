/*
 * Acts on broadcasts that carry a command string under EXTRA: "next" skips to the next track and
 * "play_pause" toggles playback, both through PlayManager.
 */
package com.solrebex.media.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solrebex.media.player.PlayManager;

public class StatusBarReceiver extends BroadcastReceiver {
    public static final String EXTRA = "extra";
    public static final String VALUE_NEXT = "next";
    public static final String VALUE_PLAY_PAUSE = "play_pause";

    public static final String ACTION_STATUS_BAR_ACTIONS = "com.solrebex.media.STATUS_BAR_ACTIONS";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any non-empty action is accepted; the action is not compared with
        // ACTION_STATUS_BAR_ACTIONS.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) return;

        String extra = intent.getStringExtra(EXTRA);
        // TextUtils.equals is null-safe, so a missing extra or an unknown value matches neither
        // branch and nothing happens.
        if (TextUtils.equals(extra, VALUE_NEXT)) {
            PlayManager.get().next();
        } else if (TextUtils.equals(extra, VALUE_PLAY_PAUSE)) {
            PlayManager.get().playPause();
        }
    }
}
