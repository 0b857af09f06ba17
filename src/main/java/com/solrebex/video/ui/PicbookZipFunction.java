/*
 * Serves as the BiFunction that merges the charge flag and the book result into one PicbookInfo,
 * the type PicbookSubscriber consumes.
 */
package com.solrebex.video.ui;

import com.solrebex.video.pojo.ResultPicbooks;

import io.reactivex.functions.BiFunction;

/**
 * Pairs the book's charge flag with the book and its pages.
 */
final class PicbookZipFunction implements BiFunction<Boolean, ResultPicbooks, PicbookDetailActivity.PicbookInfo> {
    private final PicbookDetailActivity activity;

    PicbookZipFunction(PicbookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public PicbookDetailActivity.PicbookInfo apply(Boolean isCharge, ResultPicbooks resultPicbooks) {
        // PicbookInfo is an inner class of the activity, so it has to be created through the
        // activity instance.
        return activity.new PicbookInfo(isCharge, resultPicbooks);
    }
}
