/*
 * Builds a ShareDialog for one user's profile and shows it when display is called.
 */
package com.solrebex.video.view;

import android.app.Activity;

import com.solrebex.video.dialog.ShareDialog;
import com.solrebex.video.pojo.User;

/**
 * Shares a user's profile: nickname, intro and avatar.
 */
public class SharePanel {

    private final Activity activity;
    private final User user;

    public SharePanel(Activity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    public void display() {
        // With no user, display does nothing. The last argument, which carries the track URL in
        // the album share, is null here.
        if (user != null) {
            new ShareDialog(activity, user.getNickname(), user.getIntro(), user.getAvatarUrl(), null).showShare();
        }
    }
}
