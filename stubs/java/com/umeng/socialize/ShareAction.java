package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for Umeng's ShareAction (Umeng share is not served): sends nothing anywhere; a share is
 * cancelled unless a test has set with setShareOutcome how the platform answers.
 */
public class ShareAction {
    public enum Outcome { RESULT, ERROR, CANCEL }

    private static final Map<SHARE_MEDIA, Outcome> SHARE_OUTCOMES = new EnumMap<>(SHARE_MEDIA.class);

    private SHARE_MEDIA platform;
    private UMShareListener callback;

    /**
     * For tests: how the platform answers a share from now on; null makes it cancel again.
     */
    public static void setShareOutcome(SHARE_MEDIA platform, Outcome outcome) {
        if (outcome == null) {
            SHARE_OUTCOMES.remove(platform);
        } else {
            SHARE_OUTCOMES.put(platform, outcome);
        }
    }

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(BaseMediaObject media) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        callback.onStart(platform);
        Outcome outcome = SHARE_OUTCOMES.get(platform);
        if (outcome == Outcome.RESULT) {
            callback.onResult(platform);
        } else if (outcome == Outcome.ERROR) {
            callback.onError(platform, new Exception("share failed"));
        } else {
            callback.onCancel(platform);
        }
    }
}
