/*
 * Receives the combined book result for the picture-book screen and hands it to the activity. It
 * dismisses the progress dialog, stores the charge flag and the book, passes the favourite flag on
 * as a StarStatusEvent and loads the pages into the list adapter. On failure it only dismisses the
 * dialog.
 */
package com.solrebex.video.ui;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belrovio.http.BaseSubscriber;
import com.solrebex.video.event.StarStatusEvent;

import kotlin.jvm.internal.Ref;

/**
 * Shows the loaded book: its charge flag, star state and pages, then closes the progress dialog.
 */
final class PicbookSubscriber extends BaseSubscriber<PicbookDetailActivity.PicbookInfo> {
    private final PicbookDetailActivity activity;
    /**
     * The dialog is read from the holder's element when a callback runs, so a dialog put into the
     * holder after this subscriber was built is the one dismissed.
     */
    private final Ref.ObjectRef<MaterialDialog> dialog;

    PicbookSubscriber(PicbookDetailActivity activity, Ref.ObjectRef<MaterialDialog> dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    protected void onSuccess(PicbookDetailActivity.PicbookInfo info) {
        dialog.element.dismiss();
        activity.setNeedCharge(info.isCharge());
        activity.setMResultPicbooks(info.getResultPicbooks());
        activity.onEvent(new StarStatusEvent(info.getResultPicbooks().isFavorita()));
        activity.getMPicbookListAdapter().setNewData(info.getResultPicbooks().getData());
    }

    @Override
    protected void onFail(String errorMsg) {
        dialog.element.dismiss();
    }
}
