package com.umeng.socialize.media;

/**
 * Stand-in for Umeng's UMusic (Umeng share is not served): a piece of music to share,
 * by its address.
 */
public class UMusic extends BaseMediaObject {

    public UMusic(String url) {
        super(url);
    }
}
