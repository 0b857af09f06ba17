package com.belrovio.core.view;

import com.belrovio.R;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

/**
 * The lists' load-more footer: loading, failed (tap to retry) and no more.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_end;
    }
}
