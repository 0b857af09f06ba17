package com.umeng.socialize;

/**
 * Stand-in for Umeng's Config (Umeng share is not served): switches the app sets; the stand-in
 * reads none.
 */
public class Config {
    public static boolean isJumptoAppStore;
    public static boolean DEBUG;
}
