package com.solrebex.video.ui;

import android.content.Intent;
import android.view.View;

import com.belrovio.cache.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solrebex.video.pojo.Picbook;

/**
 * Opens a tapped page of the book in the image viewer, unless the book must still be paid for.
 */
final class ItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    private final PicbookDetailActivity activity;

    ItemClickListener(PicbookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (activity.getNeedCharge()) {
            ToastUtils.show(activity, "购买后才能阅读");
            return;
        }
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        intent.putExtra("url", ((Picbook) adapter.getData().get(position)).getImageUrl());
        activity.startActivity(intent);
    }
}
