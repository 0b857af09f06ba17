/*
 * Shared entry point for Glide image loading. Each method starts a request bound to the target
 * view's context, so the load follows that context's lifecycle. The methods differ only in
 * placeholder and transform.
 */
package com.cyveto.soulrelay.utils.imageloader;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyveto.soulrelay.utils.imageloader.c.RoundedBitmapTransform;

/**
 * Loads images by URL into views through Glide. A null URL shows the placeholder.
 */
public class ImageLoaderUtil {

    private static final ImageLoaderUtil INSTANCE = new ImageLoaderUtil();

    private ImageLoaderUtil() {
    }

    public static ImageLoaderUtil getInstance() {
        return INSTANCE;
    }

    public void loadImage(String url, @DrawableRes int placeholderRes, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).placeholder(placeholderRes).into(imageView);
    }

    /**
     * Loads the image cropped to a circle.
     */
    public void loadAvatar(String url, @DrawableRes int placeholderRes, ImageView imageView) {
        // RoundedBitmapTransform is applied to the decoded bitmap before it reaches the view.
        Glide.with(imageView.getContext()).load(url).placeholder(placeholderRes)
                .bitmapTransform(new RoundedBitmapTransform(imageView.getContext())).into(imageView);
    }

    public void displayImage(String url, ImageView imageView) {
        // With no placeholder, the view keeps its current content until the image arrives.
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
