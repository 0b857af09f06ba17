/*
 * Passes the favourite flag a request returns to the detail activity as a StarStatusEvent, the
 * same route PicbookSubscriber uses for the book's own flag.
 */
package com.solrebex.video.ui;

import com.belrovio.http.BaseSubscriber;
import com.solrebex.video.event.StarStatusEvent;

/**
 * Shows the star state the server reports.
 */
final class StarStatusSubscriber extends BaseSubscriber<Boolean> {
    private final PicbookDetailActivity activity;

    StarStatusSubscriber(PicbookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onSuccess(Boolean isFavorite) {
        activity.onEvent(new StarStatusEvent(isFavorite));
    }

    /**
     * A failed request leaves the star as it was.
     */
    @Override
    protected void onFail(String errorMsg) {
    }
}
