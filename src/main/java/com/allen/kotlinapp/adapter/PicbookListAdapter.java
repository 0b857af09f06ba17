/*
 * Binds each Picbook page to an item_picbook row, showing its image, with the default video
 * drawable until the image loads, and its title.
 */
package com.allen.kotlinapp.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyveto.soulrelay.utils.imageloader.ImageLoaderUtil;
import com.solrebex.video.R;
import com.solrebex.video.pojo.Picbook;

/**
 * The pages of a picture book.
 */
public class PicbookListAdapter extends BaseQuickAdapter<Picbook, BaseViewHolder> {

    public PicbookListAdapter() {
        // The null data list leaves the adapter with no items until some are supplied.
        super(R.layout.item_picbook, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Picbook item) {
        ImageLoaderUtil.getInstance().loadImage(item.getImageUrl(), R.drawable.ic_default_video, (ImageView) helper.getView(R.id.image));
        helper.setText(R.id.title, item.getTitle());
    }
}
