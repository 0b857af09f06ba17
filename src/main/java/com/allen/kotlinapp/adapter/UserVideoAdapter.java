/*
 * Fills item_star rows from the given list of videos. convert only forwards to the static
 * bindVideo, so that binding needs no adapter instance.
 */
package com.allen.kotlinapp.adapter;

import android.widget.ImageView;

import com.belrovio.cache.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyveto.soulrelay.utils.imageloader.ImageLoaderUtil;
import com.solrebex.video.R;
import com.solrebex.video.pojo.Video;

import java.util.List;

/**
 * Rows of videos: cover, title, length, play count and publisher.
 */
public class UserVideoAdapter extends BaseQuickAdapter<Video, BaseViewHolder> {

    public UserVideoAdapter(List<Video> data) {
        super(R.layout.item_star, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Video item) {
        bindVideo(helper, item);
    }

    /**
     * Binds one item_star row; other lists of videos bind their rows with it too.
     */
    public static void bindVideo(BaseViewHolder helper, Video item) {
        // The cover shows the default video drawable until the image at the cover URL has loaded.
        ImageLoaderUtil.getInstance().loadImage(item.getCoverUrl(), R.drawable.ic_default_video, (ImageView) helper.getView(R.id.cover));
        // The length in seconds goes through TimeUtils.formatDuration, so 75 shows as 01:15. The
        // play count is filled into the play_total string. A video without a publisher gets empty
        // text instead of a lookup on null. The more button is always hidden in these rows.
        helper.setText(R.id.title, item.getTitle())
                .setText(R.id.time_length, TimeUtils.formatDuration(item.getTimeLength()))
                .setText(R.id.times, helper.itemView.getContext().getString(R.string.play_total, item.getPlayCount()))
                .setText(R.id.publisher, item.getPublisher() != null ? item.getPublisher().getNickname() : null)
                .setVisible(R.id.more, false);
    }
}
