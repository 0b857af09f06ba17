/*
 * Turns media button broadcasts into PlayManager calls: it pulls the KeyEvent from the intent
 * extras and, on key release only, maps the play, pause, stop, previous, next, play/pause and
 * headset-hook keys to the matching player action.
 */
package com.solrebex.media.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.solrebex.media.player.PlayManager;

public class RemoteControlReceiver extends BroadcastReceiver {

    public static final String TAG = "RemoteControlReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v(TAG, intent.getAction() + " " + intent.toString());
        Bundle bundle = intent.getExtras();
        bundle.keySet();
        // Expects the intent to carry a KeyEvent under Intent.EXTRA_KEY_EVENT.
        KeyEvent event = bundle.getParcelable(Intent.EXTRA_KEY_EVENT);
        // Each press sends a down event and an up event; acting only on ACTION_UP runs each
        // command once per press.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                // PLAY only starts and PAUSE only pauses; the toggle keys are below.
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    if (!PlayManager.get().isPlaying()) PlayManager.get().playPause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    PlayManager.get().pause();
                    break;
                // Stop is handled as a pause followed by a release.
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    Log.v(TAG, "KeyEvent.KEYCODE_MEDIA_STOP");
                    PlayManager.get().pause();
                    PlayManager.get().release();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    PlayManager.get().previous();
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    PlayManager.get().next();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // The headset button behaves like the play/pause key.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    PlayManager.get().playPause();
                    break;
                // Any other key is ignored.
                default:
                    break;
            }
        }

    }
}
