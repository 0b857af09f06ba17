/*
 * Receives broadcasts and takes no action on them, since onReceive is empty.
 */
package com.solrebex.media.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LockControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
