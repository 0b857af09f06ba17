/*
 * Builds and wraps a PopupWindow. PopupWindowBuilder collects the content view, size, animation,
 * focus and outside-touch settings, and create applies them all to a new PopupWindow in one pass.
 * The wrapper then exposes only showing at a location and dismissing, so a created window's
 * settings cannot be changed through it.
 */
package com.belrovio.cache;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow set up through PopupWindowBuilder.
 */
public class CustomPopWindow {

    private final PopupWindow mPopupWindow;

    private CustomPopWindow(PopupWindow popupWindow) {
        mPopupWindow = popupWindow;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public static class PopupWindowBuilder {

        private final Context mContext;
        private View mContentView;
        /**
         * Width and height stay 0 unless size is called. They go straight to setWidth and
         * setHeight, so layout constants such as MATCH_PARENT work too.
         */
        private int mWidth;
        private int mHeight;
        /**
         * The value -1 marks that no animation style was chosen, and create then leaves the
         * PopupWindow's default animation in place.
         */
        private int mAnimationStyle = -1;
        private boolean mOutsideTouchable;
        private boolean mFocusable;

        public PopupWindowBuilder(Context context) {
            mContext = context;
        }

        public PopupWindowBuilder contentView(View contentView) {
            mContentView = contentView;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public PopupWindowBuilder animationStyle(int animationStyle) {
            mAnimationStyle = animationStyle;
            return this;
        }

        public PopupWindowBuilder outsideTouchable(boolean outsideTouchable) {
            mOutsideTouchable = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder focusable(boolean focusable) {
            mFocusable = focusable;
            return this;
        }

        /**
         * The settings are read at this moment, so builder calls made after create do not affect
         * the returned window. Each call builds a fresh PopupWindow.
         */
        public CustomPopWindow create() {
            PopupWindow popupWindow = new PopupWindow(mContext);
            popupWindow.setContentView(mContentView);
            popupWindow.setWidth(mWidth);
            popupWindow.setHeight(mHeight);
            popupWindow.setFocusable(mFocusable);
            if (mAnimationStyle != -1) {
                popupWindow.setAnimationStyle(mAnimationStyle);
            }
            popupWindow.setOutsideTouchable(mOutsideTouchable);
            // Touches outside only reach the window, and dismiss it, when it has a background.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return new CustomPopWindow(popupWindow);
        }
    }
}
