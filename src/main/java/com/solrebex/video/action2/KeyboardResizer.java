/*
 * Keeps a view's height equal to the bottom edge of the window's visible display frame, so the
 * view shrinks when something such as the soft keyboard covers the lower part of the window. A
 * global layout listener calls the check on every layout pass, and it changes the height only when
 * the value differs from the last one applied.
 */
package com.solrebex.video.action2;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class KeyboardResizer {

    /**
     * 让View的高度跟随屏幕可见区域变化（如输入法弹出时）
     */
    public static void attachTo(View contentView) {
        // The instance is not stored; the registered listener's reference to it is what keeps it
        // alive.
        new KeyboardResizer(contentView);

    }

    private int lastHeight;

    private View contentView;
    private ViewGroup.LayoutParams layoutParams;

    private KeyboardResizer(View contentView) {
        if (contentView != null) {
            this.contentView = contentView;
            this.contentView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            resizeForKeyboard();
                        }
                    });
            layoutParams = this.contentView.getLayoutParams();
        }
    }

    /**
     * trigger check
     */
    private void resizeForKeyboard() {
        int currentHeight = getVisibleHeight();
        // lastHeight starts at 0, so the first nonzero reading applies. Without this comparison,
        // each requestLayout would start a new layout pass and request yet another one.
        if (currentHeight != lastHeight) {

            layoutParams.height = currentHeight;
            contentView.requestLayout();

            lastHeight = currentHeight;
        }
    }

    /**
     * 获取屏幕可见的View的高度
     */
    private int getVisibleHeight() {
        final Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        // This uses bottom rather than height, so the area above the frame's top is counted. The
        // result is the y coordinate where the visible area ends.
        return rect.bottom;

    }
}
