package com.umeng.socialize.media;

/**
 * Stand-in for Umeng's UMVideo (Umeng share is not served): a video to share,
 * by its address.
 */
public class UMVideo extends BaseMediaObject {

    public UMVideo(String url) {
        super(url);
    }
}
