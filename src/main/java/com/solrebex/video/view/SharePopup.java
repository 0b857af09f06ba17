/*
 * Builds and drives a bottom popup for one video, with four share targets and a row of more
 * actions: disincline, download, follow or unfollow the publisher, and complain. The constructor
 * seeds the follow status from the video's publisher. showPopupWindow inflates the layout and
 * stores its views in fields, may fetch the follow status from the server, and hides the more row
 * for type 1 or for the viewer's own video. It then builds and shows the popup and routes every
 * button to onClick. setFollowState and the follow callbacks share mFollowStatus and the follow
 * button. showPopupWindow must run before onClick or getMPopup, which throw while the popup is
 * unset.
 */
package com.solrebex.video.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.belrovio.data.ObjectCache;
import com.belrovio.http.BaseSubscriber;
import com.belrovio.http.RetrofitClient;
import com.belrovio.http.RxSchedulerHelper;
import com.belrovio.cache.CustomPopWindow;
import com.belrovio.cache.ToastUtils;
import com.solrebex.umenglib.ShareHelper;
import com.solrebex.video.R;
import com.solrebex.video.action.UserApi;
import com.solrebex.video.action.VideoActionsKt;
import com.solrebex.video.event.FollowStatusEvent;
import com.solrebex.video.event.NavigationCode;
import com.solrebex.video.action2.LoginHelperKt;
import com.solrebex.video.action2.UserActionsKt;
import com.solrebex.video.pojo.User;
import com.solrebex.video.pojo.Video;
import com.solrebex.video.service.DownloadSercice;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 分享对话框
 */
public final class SharePopup implements View.OnClickListener {

    /**
     * The host activity. It inflates the layout, anchors the popup, starts the download service,
     * opens the login and complain dialogs, and supplies the resources for the follow icons.
     */
    @NotNull
    private final Activity mContext;
    @NotNull
    public final Activity getMContext() {
        return mContext;
    }
    /**
     * The video this popup acts on. It supplies the share title, cover and URLs, the publisher id
     * for the follow calls and the ownership check, and it is parcelled into the download intent
     * and the login bundles.
     */
    @NotNull
    private final Video mVideo;
    @NotNull
    public final Video getMVideo() {
        return mVideo;
    }

    /**
     * 1 隐藏更多操作栏；2 根据关注状态切换显示关注作者/已关注
     */
    private final int mType;
    public final int getMType() {
        return mType;
    }

    /**
     * Although annotated non-null, this field stays null until showPopupWindow assigns it. Reads
     * should go through getMPopup, which fails loudly instead of returning null.
     */
    @NotNull
    public CustomPopWindow mPopup;
    /**
     * Throws the uninitialized-property exception when showPopupWindow has not yet run, so a click
     * handler can never silently act on a missing popup.
     */
    @NotNull
    public final CustomPopWindow getMPopup() {
        CustomPopWindow popup = this.mPopup;
        if (popup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPopup");
        }

        return popup;
    }

    public final void setMPopup(@NotNull CustomPopWindow value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.mPopup = value;
    }

    /**
     * This and the following view fields stay null until showPopupWindow looks them up. Every use
     * null-checks them. Each call to showPopupWindow replaces them with views from a fresh
     * inflate.
     */
    @Nullable
    private TextView mShareCancel;
    @Nullable
    public final TextView getMShareCancel() {
        return this.mShareCancel;
    }

    public final void setMShareCancel(@Nullable TextView value) {
        this.mShareCancel = value;
    }

    @Nullable
    private TextView mShareWchat;
    @Nullable
    public final TextView getMShareWchat() {
        return this.mShareWchat;
    }

    public final void setMShareWchat(@Nullable TextView value) {
        this.mShareWchat = value;
    }

    @Nullable
    private TextView mShareMoments;
    @Nullable
    public final TextView getMShareMoments() {
        return this.mShareMoments;
    }

    public final void setMShareMoments(@Nullable TextView value) {
        this.mShareMoments = value;
    }

    @Nullable
    private TextView mShareQq;
    @Nullable
    public final TextView getMShareQq() {
        return this.mShareQq;
    }

    public final void setMShareQq(@Nullable TextView value) {
        this.mShareQq = value;
    }

    @Nullable
    private TextView mShareQzone;
    @Nullable
    public final TextView getMShareQzone() {
        return this.mShareQzone;
    }

    public final void setMShareQzone(@Nullable TextView value) {
        this.mShareQzone = value;
    }

    @Nullable
    private TextView mMoreDisincline;
    @Nullable
    public final TextView getMMoreDisincline() {
        return this.mMoreDisincline;
    }

    public final void setMMoreDisincline(@Nullable TextView value) {
        this.mMoreDisincline = value;
    }

    @Nullable
    private TextView mMoreDownload;
    @Nullable
    public final TextView getMMoreDownload() {
        return this.mMoreDownload;
    }

    public final void setMMoreDownload(@Nullable TextView value) {
        this.mMoreDownload = value;
    }

    /**
     * The follow button's label and top icon mirror mFollowStatus. They are written by
     * setFollowState and again by the follow and unfollow success callbacks.
     */
    @Nullable
    private TextView mMoreFollow;
    @Nullable
    public final TextView getMMoreFollow() {
        return this.mMoreFollow;
    }

    public final void setMMoreFollow(@Nullable TextView value) {
        this.mMoreFollow = value;
    }

    @Nullable
    private TextView mMoreComplain;
    @Nullable
    public final TextView getMMoreComplain() {
        return this.mMoreComplain;
    }

    public final void setMMoreComplain(@Nullable TextView value) {
        this.mMoreComplain = value;
    }

    /**
     * The values handled here are "no_follow", "be_follow", "following" and "mutually_followed".
     * Any value other than no_follow or be_follow, null included, counts as followed: it shows
     * "已关注" and makes a tap unfollow.
     */
    @Nullable
    private String mFollowStatus;
    @Nullable
    public final String getMFollowStatus() {
        return this.mFollowStatus;
    }

    public final void setMFollowStatus(@Nullable String value) {
        this.mFollowStatus = value;
    }

    /**
     * Layout lookups come first, so that setFollowState and the listeners have views to work on.
     * The popup is created before listeners are attached, and it is shown last.
     */
    public final void showPopupWindow() {
        // The layout is inflated with no parent because it becomes the popup's content rather than
        // joining an existing view hierarchy.
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.layout_share_more, (ViewGroup)null);
        this.mShareCancel = (TextView)view.findViewById(R.id.cancel);
        this.mShareWchat = (TextView)view.findViewById(R.id.share_wchat);
        this.mShareMoments = (TextView)view.findViewById(R.id.share_moments);
        this.mShareQq = (TextView)view.findViewById(R.id.share_qq);
        this.mShareQzone = (TextView)view.findViewById(R.id.share_qzone);
        this.mMoreDisincline = (TextView)view.findViewById(R.id.more_disincline);
        this.mMoreDownload = (TextView)view.findViewById(R.id.more_download);
        this.mMoreFollow = (TextView)view.findViewById(R.id.more_follow);
        // 获取userinfo
        Object cached = ObjectCache.getInstance().get();
        // The cache may hold any object. Anything that is not a User is treated as no signed-in
        // user, and the checks below then see null.
        if (!(cached instanceof User)) {
            cached = null;
        }

        User user = (User)cached;
        int publisherId;
        // Follow state is resolved only for type 2, and only when the viewer is not the publisher.
        // With no cached user, the viewer counts as not the publisher. Example: cached user id 7
        // and publisher id 7 skips this block, so the button keeps its layout default.
        if (this.mType == 2) {
            publisherId = this.mVideo.getPublisherId();
            if (user == null || publisherId != user.getId()) {
                // A status already known from the constructor is applied directly, without a
                // network call.
                if (!TextUtils.isEmpty(this.mFollowStatus)) {
                    this.setFollowState();
                } else if (UserActionsKt.isLogin()) {
                    // When logged in with no known status, the app asks the server for it. Success
                    // stores the returned status and refreshes the button. If not logged in, the
                    // button keeps its layout default.
                    RetrofitClient.getInstance().getApi(UserApi.class).getFollowStatus(String.valueOf(this.mVideo.getPublisherId())).compose(RxSchedulerHelper.io_main()).subscribe(new BaseSubscriber<String>() {
                        @Override
                        public void onSuccess(String result) {
                            this.onFollowStatusLoaded(result);
                        }

                        protected void onFollowStatusLoaded(@NotNull String result) {
                            Intrinsics.checkParameterIsNotNull(result, "result");
                            SharePopup.this.setMFollowStatus(result);
                            SharePopup.this.setFollowState();
                        }

                        @Override
                        protected void onFail(@NotNull String errorMsg) {
                            Intrinsics.checkParameterIsNotNull(errorMsg, "errorMsg");
                            // On failure the status falls back to not following, so the button
                            // offers "关注作者" and a tap will send follow.
                            SharePopup.this.setMFollowStatus("no_follow");
                            SharePopup.this.setFollowState();
                        }
                    });
                }
            }
        }

        // This lookup comes after the follow block. It still comes before the listeners are
        // attached below, so it is wired like the rest.
        this.mMoreComplain = (TextView)view.findViewById(R.id.more_complain);
        // Type 1 always hides the more bar and its divider. Other types hide them
        // only when the cached user published the video, so none of the more actions appear on
        // one's own video.
        if (this.mType == 1) {
            ViewGroup moreView = (ViewGroup)view.findViewById(R.id.share_more);
            View dividerView = view.findViewById(R.id.share_divider);
            Intrinsics.checkExpressionValueIsNotNull(moreView, "moreView");
            moreView.setVisibility(View.GONE);
            Intrinsics.checkExpressionValueIsNotNull(dividerView, "dividerView");
            dividerView.setVisibility(View.GONE);
        } else {
            publisherId = this.mVideo.getPublisherId();
            // Example: cached user id 42 and publisher id 42 hide the row. Publisher id 43, or no
            // cached user, keep it visible.
            if (user != null && publisherId == user.getId()) {
                ViewGroup moreView = (ViewGroup)view.findViewById(R.id.share_more);
                View dividerView = view.findViewById(R.id.share_divider);
                Intrinsics.checkExpressionValueIsNotNull(moreView, "moreView");
                moreView.setVisibility(View.GONE);
                Intrinsics.checkExpressionValueIsNotNull(dividerView, "dividerView");
                dividerView.setVisibility(View.GONE);
            }
        }

        // -1 and -2 are Android's MATCH_PARENT and WRAP_CONTENT values, so the popup spans the
        // full width and takes its content's height. A new popup is built on every call and
        // replaces any earlier one in mPopup.
        CustomPopWindow createdPopup = (new CustomPopWindow.PopupWindowBuilder(this.mContext)).contentView(view).size(-1, -2).animationStyle(R.style.BottomPopupAnimation).outsideTouchable(true).focusable(true).create();
        // Verifies that the builder returned a non-null popup before it is stored in the non-null
        // field.
        Intrinsics.checkExpressionValueIsNotNull(createdPopup, "CustomPopWindow.PopupWin…                .create()");
        this.mPopup = createdPopup;
        // Listeners are attached only after mPopup is set. Any click can therefore call getMPopup
        // without hitting the uninitialized-property exception.
        TextView textView = this.mShareCancel;
        if (textView != null) {
            textView.setOnClickListener(this);
        }

        textView = this.mShareWchat;
        if (textView != null) {
            textView.setOnClickListener(this);
        }

        textView = this.mShareMoments;
        if (textView != null) {
            textView.setOnClickListener(this);
        }

        textView = this.mShareQq;
        if (textView != null) {
            textView.setOnClickListener(this);
        }

        textView = this.mShareQzone;
        if (textView != null) {
            textView.setOnClickListener(this);
        }

        textView = this.mMoreDisincline;
        if (textView != null) {
            textView.setOnClickListener(this);
        }

        textView = this.mMoreDownload;
        if (textView != null) {
            textView.setOnClickListener(this);
        }

        textView = this.mMoreFollow;
        if (textView != null) {
            textView.setOnClickListener(this);
        }

        textView = this.mMoreComplain;
        if (textView != null) {
            textView.setOnClickListener(this);
        }

        // mPopup was assigned just above, so this check does not throw here.
        // The sheet is shown at the bottom edge with no offset.
        getMPopup().showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Maps mFollowStatus to the button's label and icon. Example: "be_follow" gives "关注作者" with
     * the unfollow icon, while "mutually_followed" or null gives "已关注" with the follow icon. It
     * has no effect while mMoreFollow is null, as before showPopupWindow runs.
     */
    public final void setFollowState() {
        if (!"no_follow".equals(this.mFollowStatus) && !"be_follow".equals(this.mFollowStatus)) {
            TextView followView = this.mMoreFollow;
            if (followView != null) {
                followView.setText("已关注");
            }

            followView = this.mMoreFollow;
            if (followView != null) {
                followView.setCompoundDrawablesWithIntrinsicBounds(null, this.mContext.getResources().getDrawable(R.drawable.ic_more_follow), null, null);
            }
        } else {
            TextView followView = this.mMoreFollow;
            if (followView != null) {
                followView.setText("关注作者");
            }

            followView = this.mMoreFollow;
            if (followView != null) {
                followView.setCompoundDrawablesWithIntrinsicBounds(null, this.mContext.getResources().getDrawable(R.drawable.ic_more_unfollow), null, null);
            }
        }

    }

    /**
     * Dispatches on the clicked view's id, and ids matching no case are ignored. Every branch
     * dismisses the popup first except follow while logged in. That branch leaves the popup open
     * so the user sees the button flip once the request succeeds.
     */
    @Override
    public void onClick(@NotNull View v) {

        Intrinsics.checkParameterIsNotNull(v, "v");
        int id = v.getId();
        switch (id) {
            case R.id.cancel:
                getMPopup().dismiss();
                break;
            case R.id.share_wchat:
                getMPopup().dismiss();
                // The four share branches differ only in the SHARE_MEDIA target. Each sends the
                // title, a fixed subtitle, the cover URL, the file URL and the detail share URL.
                ShareHelper.shareImage(SHARE_MEDIA.WEIXIN,
                        mContext,
                        mVideo.getTitle(),
                        "点击一下，发现更美的世界",
                        mVideo.getCoverUrl(),
                        mVideo.getFileUrl(),
                        mVideo.getDetailShareUrl(),
                        (new ShareToastCallback()));
                break;
            case R.id.share_qq:
                getMPopup().dismiss();
                ShareHelper.shareImage(SHARE_MEDIA.QQ,
                        mContext,
                        mVideo.getTitle(),
                        "点击一下，发现更美的世界",
                        mVideo.getCoverUrl(),
                        mVideo.getFileUrl(),
                        mVideo.getDetailShareUrl(),
                        (new ShareToastCallback()));
                break;
            case R.id.share_moments:
                getMPopup().dismiss();
                ShareHelper.shareImage(SHARE_MEDIA.WEIXIN_CIRCLE,
                        mContext,
                        mVideo.getTitle(),
                        "点击一下，发现更美的世界",
                        mVideo.getCoverUrl(),
                        mVideo.getFileUrl(),
                        mVideo.getDetailShareUrl(),
                        (new ShareToastCallback()));
                break;
            case R.id.share_qzone:
                getMPopup().dismiss();
                ShareHelper.shareImage(SHARE_MEDIA.QZONE,
                        mContext,
                        mVideo.getTitle(),
                        "点击一下，发现更美的世界",
                        mVideo.getCoverUrl(),
                        mVideo.getFileUrl(),
                        mVideo.getDetailShareUrl(),
                        (new ShareToastCallback()));
                break;
            // Disincline only dismisses the popup, with no further action in this code.
            case R.id.more_disincline:
                getMPopup().dismiss();
                break;
            case R.id.more_download:
                getMPopup().dismiss();
                // When logged in, the download is recorded through actionVideoDownload, then the
                // download service starts with the video parcelled under "download_data".
                // Otherwise the login dialog opens, carrying the video under "video" and the
                // download navigation code.
                if (UserActionsKt.isLogin()) {
                    VideoActionsKt.actionVideoDownload(mVideo.getId());
                    Intent intent = new Intent(mContext, DownloadSercice.class);
                    intent.putExtra("download_data", (Parcelable)mVideo);
                    mContext.startService(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("video", (Parcelable)this.mVideo);
                    LoginHelperKt.showLoginDialog(mContext, NavigationCode.Companion.getDownloadCode(), null, bundle);
                }
                break;
            case R.id.more_follow:
                if (UserActionsKt.isLogin()) {
                    // The current status picks the request: a followed status, or null, sends
                    // unfollow, and no_follow or be_follow sends follow.
                    if (!"no_follow".equals(this.mFollowStatus) && !"be_follow".equals(this.mFollowStatus)) {
                        RetrofitClient.getInstance().getApi(UserApi.class).unfollow(String.valueOf(this.mVideo.getPublisherId())).compose(RxSchedulerHelper.io_main()).subscribe((new BaseSubscriber<Integer>() {
                            @Override
                            public void onSuccess(Integer result) {
                                this.onUnfollowed(result.intValue());
                            }

                            protected void onUnfollowed(int result) {
                                ToastUtils.show(SharePopup.this.getMContext(), "已取消关注");
                                TextView followView = SharePopup.this.getMMoreFollow();
                                if (followView != null) {
                                    followView.setText("关注作者");
                                }

                                followView = SharePopup.this.getMMoreFollow();
                                if (followView != null) {
                                    followView.setCompoundDrawablesWithIntrinsicBounds(null, SharePopup.this.getMContext().getResources().getDrawable(R.drawable.ic_more_unfollow), null, null);
                                }

                                // A switch on hashCode followed by equals is Java's string-switch
                                // form, and only the equals checks decide the change. "following"
                                // becomes "no_follow" and "mutually_followed" becomes "be_follow".
                                // Any other value stays as it is.
                                String status = SharePopup.this.getMFollowStatus();
                                if (status != null) {
                                    switch(status.hashCode()) {
                                        case 765915793:
                                            if (status.equals("following")) {
                                                SharePopup.this.setMFollowStatus("no_follow");
                                            }
                                            break;
                                        case 1592960494:
                                            if (status.equals("mutually_followed")) {
                                                SharePopup.this.setMFollowStatus("be_follow");
                                            }
                                    }
                                }

                                // The updated status and the publisher id are posted on the
                                // default EventBus for any subscribers that track follow state.
                                EventBus eventBus = EventBus.getDefault();
                                int publisherId = SharePopup.this.getMVideo().getPublisherId();
                                String followStatus = SharePopup.this.getMFollowStatus();
                                // If the status is still null at this point, a
                                // NullPointerException is thrown before any event is posted.
                                if (followStatus == null) {
                                    Intrinsics.throwNpe();
                                }

                                eventBus.post(new FollowStatusEvent(publisherId, followStatus, null));
                            }

                            @Override
                            protected void onFail(@NotNull String errorMsg) {
                                // A failure is ignored: no toast appears, and the label and status
                                // stay unchanged.
                                Intrinsics.checkParameterIsNotNull(errorMsg, "errorMsg");
                            }
                        }));
                    } else {
                        // This is reached only for "no_follow" or "be_follow", so the success
                        // transitions below cover both starting states.
                        RetrofitClient.getInstance().getApi(UserApi.class).follow(String.valueOf(this.mVideo.getPublisherId())).compose(RxSchedulerHelper.io_main()).subscribe((new BaseSubscriber<Integer>() {
                            @Override
                            public void onSuccess(Integer result) {
                                this.onFollowed(result.intValue());
                            }

                            protected void onFollowed(int result) {
                                ToastUtils.show(SharePopup.this.getMContext(), "关注成功");
                                TextView followView = SharePopup.this.getMMoreFollow();
                                if (followView != null) {
                                    followView.setText("已关注");
                                }

                                followView = SharePopup.this.getMMoreFollow();
                                if (followView != null) {
                                    followView.setCompoundDrawablesWithIntrinsicBounds(null, SharePopup.this.getMContext().getResources().getDrawable(R.drawable.ic_more_follow), null, null);
                                }

                                // "be_follow" becomes "mutually_followed" and "no_follow" becomes
                                // "following". Other values stay unchanged, and the equals checks
                                // decide as in the unfollow callback.
                                String status = SharePopup.this.getMFollowStatus();
                                if (status != null) {
                                    switch(status.hashCode()) {
                                        case 332819245:
                                            if (status.equals("be_follow")) {
                                                SharePopup.this.setMFollowStatus("mutually_followed");
                                            }
                                            break;
                                        case 366436335:
                                            if (status.equals("no_follow")) {
                                                SharePopup.this.setMFollowStatus("following");
                                            }
                                    }
                                }


                                EventBus eventBus = EventBus.getDefault();
                                int publisherId = SharePopup.this.getMVideo().getPublisherId();
                                String followStatus = SharePopup.this.getMFollowStatus();
                                // If the status is still null at this point, a
                                // NullPointerException is thrown before the event is posted.
                                if (followStatus == null) {
                                    Intrinsics.throwNpe();
                                }

                                eventBus.post(new FollowStatusEvent(publisherId, followStatus, null));
                            }

                            @Override
                            protected void onFail(@NotNull String errorMsg) {
                                // A failure is ignored here too: the button and the status keep
                                // their pre-request values.
                                Intrinsics.checkParameterIsNotNull(errorMsg, "errorMsg");
                            }
                        }));
                    }
                } else {
                    // When not logged in, the popup closes and the login dialog opens, carrying
                    // the publisher under "user" and the follow navigation code.
                    getMPopup().dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("user", this.mVideo.getPublisher());
                    LoginHelperKt.showLoginDialog(this.mContext, NavigationCode.Companion.getFollowCode(), null, bundle);
                }
                break;
            case R.id.more_complain:
                getMPopup().dismiss();
                // When logged in, the complain dialog opens for this video. Otherwise the login
                // dialog opens, carrying the video under "video" and the complain navigation code.
                if (UserActionsKt.isLogin()) {
                    UserActionsKt.showComplainDialog(this.mContext, this.mVideo);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("video", (Parcelable)this.mVideo);
                    LoginHelperKt.showLoginDialog(this.mContext, NavigationCode.Companion.getComplainCode(), null, bundle);
                }
        }

    }

    /**
     * Only stores its arguments and seeds the status, with no views touched. A null publisher
     * leaves the status null. For type 2, when logged in and viewing another user's video,
     * showPopupWindow then fetches the status from the server.
     */
    public SharePopup(@NotNull Activity context,
                      @NotNull Video video,
                      int type) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(video, "video");
        this.mContext = context;
        this.mVideo = video;
        this.mType = type;
        User publisher = this.mVideo.getPublisher();
        this.mFollowStatus = publisher != null ? publisher.getFollowStatus() : null;
    }
}
