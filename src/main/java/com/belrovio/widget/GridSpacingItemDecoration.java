package com.belrovio.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between the cells of a grid: horizontal between columns, vertical between rows, edge
 * around the grid.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontal;
    private final int vertical;
    private final int edge;

    public GridSpacingItemDecoration(int horizontal, int vertical, int edge) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(horizontal / 2, edge, horizontal / 2, vertical);
    }
}
