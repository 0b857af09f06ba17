/*
 * Builds a list dialog of four share targets and, on a pick, passes the stored title, text, cover
 * and link to ShareHelper.shareImage for the matching platform. The constructor values are its
 * only state, and each showShare call builds a new dialog.
 */
package com.solrebex.video.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.solrebex.umenglib.ShareHelper;
import com.solrebex.video.view.ShareToastCallback;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Lets the user pick a platform, then shares the link with its title, text and cover there.
 */
public class ShareDialog {

    /**
     * Labels shown in the list; index i must match PLATFORMS[i], because the click handler maps
     * the tapped position straight into that array.
     */
    private static final String[] NAMES = {"微信", "朋友圈", "QQ", "QQ空间"};
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};

    private final Activity activity;
    private final String title;
    private final String text;
    private final String coverUrl;
    private final String shareUrl;

    public ShareDialog(Activity activity, String title, String text, String coverUrl, String shareUrl) {
        this.activity = activity;
        this.title = title;
        this.text = text;
        this.coverUrl = coverUrl;
        this.shareUrl = shareUrl;
    }

    public void showShare() {
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row index, 0 to 3; tapping the third row, for
                        // example, shares to PLATFORMS[2]. Each share gets its own
                        // ShareToastCallback.
                        ShareHelper.shareImage(PLATFORMS[which], activity, title, text, coverUrl, null, shareUrl,
                                new ShareToastCallback());
                    }
                })
                .show();
    }
}
