/*
 * Handles a tap on a row of the playing list by asking the shared PlayManager to play the
 * activity's album, with the activity as the player event listener.
 */
package com.solrebex.video.ui;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solrebex.media.player.PlayManager;

/**
 * Plays the tapped track of the album.
 */
final class PlayingItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    private final MusicPlayActivity activity;

    PlayingItemClickListener(MusicPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter position is used directly as the index of the track within the album.
        PlayManager.get().play(activity.getMFakeAlbum(), position, activity);
    }
}
