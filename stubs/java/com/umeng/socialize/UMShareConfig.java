package com.umeng.socialize;

/**
 * Stand-in for Umeng's UMShareConfig (Umeng share is not served): the stand-in asks no platform,
 * so it has nothing to configure.
 */
public class UMShareConfig {

    public void isNeedAuthOnGetUserInfo(boolean needAuth) {
    }
}
