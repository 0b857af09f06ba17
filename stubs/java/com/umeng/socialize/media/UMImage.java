package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng's UMImage (Umeng share is not served): an image to share, by its path or
 * address.
 */
public class UMImage extends BaseMediaObject {

    public UMImage(Context context, String path) {
        super(path);
    }
}
