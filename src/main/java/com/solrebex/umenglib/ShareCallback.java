/*
 * Declares the three share outcomes, success, error with its throwable, and cancel, each tagged
 * with its platform.
 */
package com.solrebex.umenglib;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface ShareCallback {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable throwable);

    void onCancel(SHARE_MEDIA platform);
}
