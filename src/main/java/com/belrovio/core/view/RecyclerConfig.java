/*
 * Carries the settings for a list screen: whether refresh, load-more and load-more-end are on,
 * which layout manager type, orientation and span count to use, an optional ready-made layout
 * manager and the empty-state layout. A Builder starts from defaults, each setter overwrites one
 * field and returns the same Builder for chaining, and build() copies every field into a new
 * RecyclerConfig. Because the values are copied, changing the Builder after build() leaves earlier
 * configs alone, though a LayoutManager object is shared by reference.
 */
package com.belrovio.core.view;

import android.support.v7.widget.RecyclerView;

import com.belrovio.R;

public class RecyclerConfig {
    public int mEmptyLayoutResId;
    public RecyclerView.LayoutManager mLayoutManager;
    public int mLayoutManagerOrientation;
    public int mLayoutManagerType;
    /**
     * The flags are boxed Booleans, so passing null to a setter stores null and the getter returns
     * it; unboxing that value into a boolean would throw.
     */
    public Boolean mLoadMoreEnable;
    public Boolean mLoadMoreEndEnable;
    public Boolean mRefreshEnable;
    public int mSpanCount;

    public RecyclerConfig(Builder builder) {
        this.mRefreshEnable = builder.mRefreshEnable;
        this.mLoadMoreEnable = builder.mLoadMoreEnable;
        this.mLoadMoreEndEnable = builder.mLoadMoreEndEnable;
        this.mLayoutManagerType = builder.mLayoutManagerType;
        this.mLayoutManagerOrientation = builder.mLayoutManagerOrientation;
        this.mSpanCount = builder.mSpanCount;
        this.mLayoutManager = builder.mLayoutManager;
        this.mEmptyLayoutResId = builder.mEmptyLayoutResId;
    }



    public static final class Builder {
        public int mEmptyLayoutResId;
        public RecyclerView.LayoutManager mLayoutManager;
        public int mLayoutManagerOrientation;
        public int mLayoutManagerType;
        public Boolean mLoadMoreEnable;
        public Boolean mLoadMoreEndEnable;
        public Boolean mRefreshEnable;
        public int mSpanCount;

        /**
         * Defaults: all three flags on, a vertical linear layout with one span, no layout manager
         * object, and the library's empty-frame layout.
         */
        public Builder() {
            this.mRefreshEnable = true;
            this.mLoadMoreEnable = true;
            this.mLoadMoreEndEnable = true;
            this.mLayoutManagerType = RecyclerConfigHelper.LayoutManagerType.LINEAR_LAYOUT_MANAGER;
            this.mLayoutManagerOrientation = RecyclerConfigHelper.LayoutManagerOrientation.VERTICAL;
            this.mSpanCount = 1;
            this.mLayoutManager = null;
            this.mEmptyLayoutResId = R.layout.layout_frame_empty;
        }

        public RecyclerConfig build() {
            return new RecyclerConfig(this);
        }

        public Builder emptyLayoutResId(int val) {
            this.mEmptyLayoutResId = val;
            return this;
        }

        public Builder layoutManager(RecyclerView.LayoutManager val) {
            this.mLayoutManager = val;
            return this;
        }

        /**
         * Stores any int without checking it against the RecyclerConfigHelper constants;
         * layoutManagerType behaves the same way.
         */
        public Builder layoutManagerOrientation(int val) {
            this.mLayoutManagerOrientation = val;
            return this;
        }

        public Builder layoutManagerType(int val) {
            this.mLayoutManagerType = val;
            return this;
        }

        public Builder loadMoreEnable(Boolean val) {
            this.mLoadMoreEnable = val;
            return this;
        }

        public Builder loadMoreEndEnable(Boolean val) {
            this.mLoadMoreEndEnable = val;
            return this;
        }

        public Builder refreshEnable(Boolean val) {
            this.mRefreshEnable = val;
            return this;
        }

        /**
         * No range check: zero or negative counts are stored as given.
         */
        public Builder spanCount(int val) {
            this.mSpanCount = val;
            return this;
        }
    }

    public int getEmptyLayoutResId() {
        return this.mEmptyLayoutResId;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return this.mLayoutManager;
    }

    public int getLayoutManagerOrientation() {
        return this.mLayoutManagerOrientation;
    }

    public int getLayoutManagerType() {
        return this.mLayoutManagerType;
    }

    public Boolean getLoadMoreEnable() {
        return this.mLoadMoreEnable;
    }

    public Boolean getLoadMoreEndEnable() {
        return this.mLoadMoreEndEnable;
    }

    public Boolean getRefreshEnable() {
        return this.mRefreshEnable;
    }

    public int getSpanCount() {
        return this.mSpanCount;
    }
}
