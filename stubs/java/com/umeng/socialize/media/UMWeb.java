package com.umeng.socialize.media;

/**
 * Stand-in for Umeng's UMWeb (Umeng share is not served): a web page to share,
 * by its address.
 */
public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
        super(url);
    }
}
