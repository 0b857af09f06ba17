package com.umeng.socialize;

/**
 * Stand-in for Umeng's PlatformConfig (Umeng share is not served): takes the platforms' app keys,
 * which the stand-in needs none of, as it reaches no platform.
 */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
