/*
 * Pauses playback through PlayManager whenever a broadcast it is registered for arrives, and
 * tracks its own registration in a flag that register sets and unregister clears.
 */
package com.solrebex.media.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solrebex.media.player.PlayManager;

public class NoisyAudioStreamReceiver extends BroadcastReceiver {

    public boolean isRegistered = false;

    private void setRegistered(boolean registered) {
        isRegistered = registered;
    }

    public void register(Context context, IntentFilter intentFilter) {
        context.registerReceiver(this, intentFilter);
        setRegistered(true);
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PlayManager.get().pause();
    }

    public void unregister(Context context) {
        // Skipping when not registered avoids the IllegalArgumentException that unregisterReceiver
        // throws for an unknown receiver, so a second call does nothing.
        if (isRegistered()) {
            context.unregisterReceiver(this);
            setRegistered(false);
        }
    }

}
