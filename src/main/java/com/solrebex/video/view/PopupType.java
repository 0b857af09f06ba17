package com.solrebex.video.view;

import kotlin.Metadata;

/** 包内弹框类型 */
@Metadata(
        mv = {1, 1, 9}, bv = {1, 0, 2},
        k = 2,
        d1 = {"\0\n\n\0\n\u0002\u0010\b\n\u0002\b\u0002\"\u000e\u0010\0\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0003"},
        d2 = {"POPUP_TYPE_EXTRA", "", "POPUP_TYPE_SHARE", "app_release"}
)
public final class PopupType {
    public static final int POPUP_TYPE_EXTRA = 1;
    public static final int POPUP_TYPE_SHARE = 2;
}
