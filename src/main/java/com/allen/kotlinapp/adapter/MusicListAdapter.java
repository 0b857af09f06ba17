/*
 * Binds Music items to item_music rows, setting the title and formatted length and coloring both
 * texts to mark the track PlayManager is currently playing.
 */
package com.allen.kotlinapp.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrovio.cache.TimeUtils;
import com.solrebex.media.player.PlayManager;
import com.solrebex.video.R;
import com.solrebex.video.pojo.Music;

public final class MusicListAdapter extends BaseQuickAdapter<Music, BaseViewHolder> {

   public MusicListAdapter() {
      // Passes the row layout and no initial item list; items are given to the adapter later.
      super(R.layout.item_music, null);
   }

   @Override
   public void convert(BaseViewHolder helper, Music item) {
      // Called for each row; forwards the item's id, title and length to the shared binder.
      bindTrack(helper, item.getId(), item.getTitle(), item.getTimeLength());
   }

   /**
    * Binds one item_music row; the player's playing list (MusicPlayingAdapter) binds its rows
    * with it too.
    */
   public static void bindTrack(BaseViewHolder helper, int id, String title, int timeLength) {
      Context context = helper.itemView.getContext();
      helper.setText(R.id.tv_name, title);
      // The length is in seconds, e.g. 215 shows as 03:35.
      helper.setText(R.id.tv_duration, TimeUtils.formatDuration(timeLength));
      PlayManager playManager = PlayManager.get();
      // A null current track means nothing is playing; the check also keeps the id comparison
      // below from dereferencing null.
      if(playManager.getPlayMusic() != null) {
         playManager = PlayManager.get();
         // Highlight the item that is currently playing
         if(playManager.getPlayMusic().id == id) {
            helper.setTextColor(R.id.tv_name, ContextCompat.getColor(context, R.color.colorPrimary));
            helper.setTextColor(R.id.tv_duration, ContextCompat.getColor(context, R.color.colorPrimary));
            return;
         }
      }

      // Rows are recycled, so a row that was last highlighted must be reset here or it would keep
      // the primary color for a different track.
      helper.setTextColor(R.id.tv_name, ContextCompat.getColor(context, R.color.color_font_normal));
      helper.setTextColor(R.id.tv_duration, ContextCompat.getColor(context, R.color.color_font_normal));
   }
}
