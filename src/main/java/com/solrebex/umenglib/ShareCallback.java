package com.solrebex.umenglib;

import com.umeng.socialize.b.c_2;

/**
 * Receives the outcome of a share started by ShareHelper. Start events are not forwarded.
 */
public interface ShareCallback {
    void onResult(c_2 platform);

    void onError(c_2 platform, Throwable throwable);

    void onCancel(c_2 platform);
}
