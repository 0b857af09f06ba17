/*
 * Opens the share dialog for the album on screen, using its name, info and cover, and adds the URL
 * of the track PlayManager is playing.
 */
package com.solrebex.video.ui;

import android.view.View;

import com.solrebex.media.model.Album;
import com.solrebex.media.model.Music;
import com.solrebex.media.player.PlayManager;
import com.solrebex.video.dialog.ShareDialog;

/**
 * Shares the album with the track that is playing.
 */
final class ShareClickListener implements View.OnClickListener {
    private final MusicPlayActivity activity;

    ShareClickListener(MusicPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Album album = activity.getMFakeAlbum();
        Music music = PlayManager.get().getPlayMusic();
        // With nothing playing, the dialog gets null in place of a track URL.
        new ShareDialog(activity, album.name, album.info, album.cover, music != null ? music.url : null).showShare();
    }
}
