/*
 * Slides a RecyclerView with id commentList up from beneath the bottom edge of this LinearLayout.
 * Measuring stores the list's height in dragOffset, and every layout pass puts the list just below
 * the bottom edge, out of sight. A ViewDragHelper captures only the list and moves it vertically
 * within bounds taken from dragOffset; expand and collapse animate it, and computeScroll advances
 * each frame. The list must exist after inflation, since measure, layout and drags use it
 * unchecked.
 */
package com.solrebex.video.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.solrebex.video.R;

public class CommentDragLayout extends LinearLayout {

    private int dragOffset;
    private ViewDragHelper dragHelper;
    private RecyclerView mRecyclerView;

    public CommentDragLayout(Context context) {
        super(context);
        init();
    }

    public CommentDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentDragLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public CommentDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Declared as a field initializer, so it is already set when a constructor calls init and
     * hands it to ViewDragHelper.
     */
    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mRecyclerView;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Places the list one list height below the clamped top. With a 1000 px layout and a
            // 400 px list, the top range 200..600 puts the list at 600..1000 (fully shown) or at
            // 1000..1400 (hidden).
            mRecyclerView.layout(0, mRecyclerView.getHeight() + top, getWidth(), top + mRecyclerView.getHeight() + dragOffset);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            final int topBound = getHeight() - dragOffset - mRecyclerView.getHeight();
            final int bottomBound = getHeight() - mRecyclerView.getHeight();
            return Math.min(Math.max(topBound, top), bottomBound);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return dragOffset;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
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
        mRecyclerView = (RecyclerView) findViewById(R.id.commentList);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure so the measured height exists; onLayout and the drag bounds
        // rely on it, so measuring must come first.
        dragOffset = mRecyclerView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after the LinearLayout placement and always returns the list to the hidden
        // position, so any new layout pass undoes an expansion.
        mRecyclerView.layout(0, getHeight(), getWidth(), getHeight() + dragOffset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    public void expand() {
        // smoothSlideViewTo returns true only when movement is needed; the invalidate then
        // triggers computeScroll, which drives the rest of the slide.
        if (dragHelper.smoothSlideViewTo(mRecyclerView, getPaddingLeft(), getHeight() - dragOffset - mRecyclerView.getHeight())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void collapse() {
        if (dragHelper.smoothSlideViewTo(mRecyclerView, getPaddingLeft(), getHeight() - mRecyclerView.getHeight())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the list one step; posting again each frame continues until it
        // reports that the slide has ended.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

}
