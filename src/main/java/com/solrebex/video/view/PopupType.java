/*
 * Two distinct int codes, 1 and 2, tell popup kinds apart.
 */
package com.solrebex.video.view;

/** 包内弹框类型 */
public final class PopupType {
    public static final int POPUP_TYPE_EXTRA = 1;
    public static final int POPUP_TYPE_SHARE = 2;
}
