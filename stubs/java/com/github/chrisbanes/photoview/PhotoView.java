/*
 * Touches go only to the GestureDetector; onTap maps the drawable's bounds through the image
 * matrix and padding to choose the listener.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in for PhotoView (PhotoView 2 is not served): an ImageView that tells taps on its picture
 * from taps beside it. It does not zoom or pan.
 */
public class PhotoView extends ImageView {
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener onPhotoTapListener;
    private OnOutsidePhotoTapListener onOutsidePhotoTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        onOutsidePhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private void onTap(float x, float y) {
        Drawable drawable = getDrawable();
        RectF picture = null;
        if (drawable != null) {
            // where the picture is drawn, in the view's coordinates
            picture = new RectF(drawable.getBounds());
            getImageMatrix().mapRect(picture);
            picture.offset(getPaddingLeft(), getPaddingTop());
        }
        if (picture != null && picture.contains(x, y)) {
            if (onPhotoTapListener != null) {
                onPhotoTapListener.onPhotoTap(this, (x - picture.left) / picture.width(), (y - picture.top) / picture.height());
            }
        } else if (onOutsidePhotoTapListener != null) {
            onOutsidePhotoTapListener.onOutsidePhotoTap(this);
        }
    }
}
