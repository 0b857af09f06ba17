/*
 * Slides a content view with id commentList up from below the bottom edge, together with a handle
 * view with id dragView that sits on that edge. Measuring stores the content height in dragOffset,
 * and layout puts the handle at the bottom and the content just under it, off screen. A
 * ViewDragHelper drags only the handle vertically, and each move lays the content out again
 * beneath it. expand, collapse and releases animate the handle, and computeScroll advances each
 * frame.
 */
package com.solrebex.video.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.solrebex.video.R;

public class DragLayout extends LinearLayout {

    private int dragOffset;
    private View dragView;
    private View contentView;
    private ViewDragHelper dragHelper;

    public DragLayout(Context context) {
        super(context);
        init();
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // A drag on the content moves the handle, since the bounds and the slide targets are
            // computed from dragView and the content follows it.
            if (child == contentView) {
                dragHelper.captureChildView(dragView, pointerId);
            }
            return child == dragView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Keeps the content directly under the handle at full width and dragOffset height,
            // whatever the handle's top is.
            contentView.layout(0, dragView.getHeight() + top, getWidth(), top + dragView.getHeight() + dragOffset);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // With a 1000 px layout, a 100 px handle and 400 px of content, the handle moves
            // between 500 (content shown at 600..1000) and 900 (content at 1000..1400, hidden).
            final int topBound = getHeight() - dragOffset - dragView.getHeight();
            final int bottomBound = getHeight() - dragView.getHeight();
            return Math.min(Math.max(topBound, top), bottomBound);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return dragOffset;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            // A release with no vertical velocity starts no slide and leaves the handle where it
            // was dropped.
            if (yvel > 0) {
                collapse();
            } else if (yvel < 0) {
                expand();
            }
        }
    };

    private void init() {
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dragView = findViewById(R.id.dragView);
        contentView = findViewById(R.id.commentList);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure so the measured height exists; layout and the drag bounds use
        // it.
        dragOffset = contentView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Replaces the LinearLayout placement on every layout pass, so both views always return to
        // the collapsed position.
        dragView.layout(0, getHeight() - dragView.getHeight(), getWidth(), getHeight());
        contentView.layout(0, getHeight(), getWidth(), getHeight() + dragOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here after the down event.
        return true;
    }

    public void expand() {
        // The slide starts only if smoothSlideViewTo reports movement; the invalidate then runs
        // computeScroll each frame until settling ends.
        if (dragHelper.smoothSlideViewTo(dragView, getPaddingLeft(), getHeight() - dragOffset - dragView.getHeight())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void collapse() {
        if (dragHelper.smoothSlideViewTo(dragView, getPaddingLeft(), getHeight() - dragView.getHeight())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

}
