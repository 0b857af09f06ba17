package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng's UMShareAPI (Umeng share is not served): no platform app is installed, and a
 * sign-in is cancelled, unless a test has set with setPlatformAnswer the user data a platform
 * answers with (that platform then counts as installed).
 */
public class UMShareAPI {
    /** The action handed to UMAuthListener: fetching the platform's user data. */
    private static final int ACTION_GET_PLATFORM_INFO = 0;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> PLATFORM_ANSWERS = new EnumMap<>(SHARE_MEDIA.class);

    /**
     * For tests: the user data the platform signs in with from now on; null makes it cancel again.
     */
    public static void setPlatformAnswer(SHARE_MEDIA platform, Map<String, String> userData) {
        if (userData == null) {
            PLATFORM_ANSWERS.remove(platform);
        } else {
            PLATFORM_ANSWERS.put(platform, new HashMap<>(userData));
        }
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return PLATFORM_ANSWERS.containsKey(platform);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> userData = PLATFORM_ANSWERS.get(platform);
        if (userData == null) {
            listener.onCancel(platform, ACTION_GET_PLATFORM_INFO);
        } else {
            listener.onComplete(platform, ACTION_GET_PLATFORM_INFO, new HashMap<>(userData));
        }
    }
}
