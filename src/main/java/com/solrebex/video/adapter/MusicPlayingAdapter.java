package com.solrebex.video.adapter;

import android.support.v4.content.ContextCompat;

import com.belrovio.cache.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solrebex.media.model.Music;
import com.solrebex.media.player.PlayManager;
import com.solrebex.video.R;

import java.util.List;

/**
 * The player's track list; the track that plays is drawn in the primary colour.
 */
public class MusicPlayingAdapter extends BaseQuickAdapter<Music, BaseViewHolder> {

    public MusicPlayingAdapter(List<Music> data) {
        super(R.layout.item_music, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Music item) {
        Music playing = PlayManager.get().getPlayMusic();
        int color = ContextCompat.getColor(mContext, playing != null && playing.id == item.id ? R.color.colorPrimary : R.color.color_font_normal);
        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_duration, TimeUtils.formatDuration(item.duration))
                .setTextColor(R.id.tv_name, color)
                .setTextColor(R.id.tv_duration, color);
    }
}
