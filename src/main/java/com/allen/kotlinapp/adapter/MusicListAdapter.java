package com.allen.kotlinapp.adapter;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrovio.cache.TimeUtils;
import com.solrebex.media.player.PlayManager;
import com.solrebex.video.R;
import com.solrebex.video.pojo.Music;

/**
 * Row adapter for Music items. The currently playing track is drawn in the primary colour and
 * every other row in the normal font colour.
 */
public final class MusicListAdapter extends BaseQuickAdapter<Music, BaseViewHolder> {

   public MusicListAdapter() {
      // Starts with no data; rows are supplied later.
      super(R.layout.item_music, null);
   }

   @Override
   public void convert(BaseViewHolder helper, Music item) {
      helper.setText(R.id.tv_name, item.getTitle());
      // The length is in seconds, e.g. 215 shows as 03:35.
      helper.setText(R.id.tv_duration, TimeUtils.formatDuration(item.getTimeLength()));
      PlayManager playManager = PlayManager.get();
      if(playManager.getPlayMusic() != null) {
         playManager = PlayManager.get();
         // Highlight the item that is currently playing
         if(playManager.getPlayMusic().id == item.getId()) {
            helper.setTextColor(R.id.tv_name, ContextCompat.getColor(this.mContext, R.color.colorPrimary));
            helper.setTextColor(R.id.tv_duration, ContextCompat.getColor(this.mContext, R.color.colorPrimary));
            // Returning early keeps the highlight colours from being overwritten below.
            return;
         }
      }

      // A recycled holder may still have highlight colours, so non-playing rows always reset both
      // views.
      helper.setTextColor(R.id.tv_name, ContextCompat.getColor(this.mContext, R.color.color_font_normal));
      helper.setTextColor(R.id.tv_duration, ContextCompat.getColor(this.mContext, R.color.color_font_normal));
   }
}
