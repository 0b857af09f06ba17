package com.chad.library.adapter.base.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for BRVAH's LoadMoreView (the library is not served): the look of the load-more footer.
 * A subclass names its layout and, in it, the views shown while loading, after a failure and at
 * the end; BaseQuickAdapter shows one of them at a time.
 */
public abstract class LoadMoreView {

    protected abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();

    /**
     * The footer row, inflated from getLayoutId().
     */
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    }

    /**
     * Shows the view of the footer's state; a tap on the failure view calls retry.
     */
    public void bind(View footer, boolean loading, boolean failed, boolean ended, View.OnClickListener retry) {
        footer.findViewById(getLoadingViewId()).setVisibility(loading ? View.VISIBLE : View.GONE);
        footer.findViewById(getLoadFailViewId()).setVisibility(failed ? View.VISIBLE : View.GONE);
        footer.findViewById(getLoadEndViewId()).setVisibility(ended ? View.VISIBLE : View.GONE);
        footer.findViewById(getLoadFailViewId()).setOnClickListener(retry);
    }
}
