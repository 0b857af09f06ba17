package com.solrebex.video.adapter;

import com.allen.kotlinapp.adapter.MusicListAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solrebex.media.model.Music;
import com.solrebex.video.R;

import java.util.List;

/**
 * The player's track list, its rows bound as MusicListAdapter binds them: the track that plays is
 * drawn in the primary colour.
 */
public class MusicPlayingAdapter extends BaseQuickAdapter<Music, BaseViewHolder> {

    public MusicPlayingAdapter(List<Music> data) {
        super(R.layout.item_music, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Music item) {
        MusicListAdapter.bindTrack(helper, item.id, item.name, item.duration);
    }
}
