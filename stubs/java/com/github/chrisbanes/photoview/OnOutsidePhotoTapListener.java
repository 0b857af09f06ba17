package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * Stand-in for PhotoView's OnOutsidePhotoTapListener (PhotoView 2 is not served): a tap on the
 * view beside the picture, or on a view with no picture.
 */
public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
