package com.solrebex.video.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.cyveto.soulrelay.utils.imageloader.ImageLoaderUtil;
import com.belrovio.data.ObjectCache;
import com.belrovio.core.BaseFragment;
import com.solrebex.video.R;
import com.solrebex.video.action2.ActionsKt;
import com.solrebex.video.action2.LoginHelperKt;
import com.solrebex.video.action2.UserActionsKt;
import com.solrebex.video.event.LoginEvent;
import com.solrebex.video.event.LogoutEvent;
import com.solrebex.video.event.UpdateUserEvent;
import com.solrebex.video.pojo.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @Description: 个人中心 ui 模块
 */
public final class TabMeFragment extends BaseFragment implements View.OnClickListener {
    @Nullable
    private User mUser;

    @Nullable
    public final User getMUser() {
        return this.mUser;
    }

    public final void setMUser(@Nullable User user) {
        this.mUser = user;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initLogic() {
        EventBus.getDefault().register(this);
        this.initUserView();
        this.getView().findViewById(R.id.logined).setOnClickListener(this);
        this.getView().findViewById(R.id.me_avatar).setOnClickListener(this);
        this.getView().findViewById(R.id.my_video).setOnClickListener(this);
        this.getView().findViewById(R.id.my_notify).setOnClickListener(this);
        this.getView().findViewById(R.id.my_star).setOnClickListener(this);
        this.getView().findViewById(R.id.my_download).setOnClickListener(this);
        this.getView().findViewById(R.id.my_follow).setOnClickListener(this);
        this.getView().findViewById(R.id.my_history).setOnClickListener(this);
        this.getView().findViewById(R.id.my_feedback).setOnClickListener(this);
        this.getView().findViewById(R.id.my_setting).setOnClickListener(this);
        this.getView().findViewById(R.id.login_phone).setOnClickListener(this);
        this.getView().findViewById(R.id.login_wchat).setOnClickListener(this);
        this.getView().findViewById(R.id.login_weibo).setOnClickListener(this);
        this.getView().findViewById(R.id.login_qq).setOnClickListener(this);
    }

    public final void initUserView() {
        Object cached = ObjectCache.getInstance().get();
        User cachedUser;
        if (cached instanceof User) {
            cachedUser = (User) cached;
        } else {
            cachedUser = null;
        }

        this.mUser = cachedUser;
        View view;
        if (this.mUser != null) {
            view = this.getView().findViewById(R.id.logined);
            view.setVisibility(View.VISIBLE);
            view = this.getView().findViewById(R.id.unlogin);
            view.setVisibility(View.GONE);
            ImageLoaderUtil imageLoader = ImageLoaderUtil.getInstance();
            User avatarUser = this.mUser;
            String avatarUrl;
            if (avatarUser != null) {
                avatarUrl = avatarUser.getAvatarUrl();
            } else {
                avatarUrl = null;
            }

            int placeholder = R.drawable.ic_default_header;
            imageLoader.loadImage(avatarUrl, placeholder, (ImageView) this.getView().findViewById(R.id.me_avatar));
            TextView usernameView = (TextView) this.getView().findViewById(R.id.me_username);
            User user = this.mUser;
            CharSequence nickname;
            if (user != null) {
                nickname = user.getNickname();
            } else {
                nickname = null;
            }

            usernameView.setText(nickname);
            user = this.mUser;
            if ("male".equals(user != null ? user.getSex() : null)) {
                ((TextView) this.getView().findViewById(R.id.me_username)).setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, this.getResources().getDrawable(R.drawable.ic_male), (Drawable) null);
            } else {
                ((TextView) this.getView().findViewById(R.id.me_username)).setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, this.getResources().getDrawable(R.drawable.ic_female), (Drawable) null);
            }

            TextView introView = (TextView) this.getView().findViewById(R.id.me_intro);
            user = this.mUser;
            CharSequence intro;
            if (user != null) {
                intro = user.getIntro();
            } else {
                intro = null;
            }

            introView.setText(intro);
        } else {
            view = this.getView().findViewById(R.id.logined);
            view.setVisibility(View.GONE);
            view = this.getView().findViewById(R.id.unlogin);
            view.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(@NotNull View v) {
        switch (v.getId()) {
            case R.id.login_phone:
                this.startActivity(new Intent(this.mActivity, LoginActivity.class));
                break;
            case R.id.login_qq:
                LoginHelperKt.loginNormalByQq(this.mActivity);
                break;
            case R.id.login_weibo:
                LoginHelperKt.loginNormalBySina(this.mActivity);
                break;
            case R.id.login_wchat:
                LoginHelperKt.loginNormalByWechat(this.mActivity);
                break;
            case R.id.logined:
                this.startActivity(new Intent(this.mActivity, ProfileActivity.class));
                break;
            case R.id.me_avatar:
                User user = this.mUser;
                ActionsKt.toUserPage(this.mActivity, user != null ? Integer.valueOf(user.getId()) : null);
                break;
            case R.id.my_download:
                UserActionsKt.checkLoginAndStart(this.mActivity, LoginEvent.NavigationCode.getDownloadCode(), new Intent(this.mActivity, DownloadListActivity.class));
                break;
            case R.id.my_feedback:
                this.startActivity(new Intent(this.mActivity, FeedbackActivity.class));
                break;
            case R.id.my_follow:
                Intent followIntent = new Intent(this.getContext(), FollowListActivity.class);
                if (this.mUser != null) {
                    User followUser = this.mUser;
                    followIntent.putExtra("userId", followUser.getId());
                }

                UserActionsKt.checkLoginAndStart(this.mActivity, LoginEvent.NavigationCode.getFollowCode(), followIntent);
                break;
            case R.id.my_history:
                UserActionsKt.checkLoginAndStart(this.mActivity, LoginEvent.NavigationCode.getHistoryCode(), new Intent(this.mActivity, HistoryListActivity.class));
                break;
            case R.id.my_notify:
                UserActionsKt.checkLoginAndStart(this.mActivity, LoginEvent.NavigationCode.getNotifyCode(), new Intent(this.mActivity, NotifyActivity.class));
                break;
            case R.id.my_setting:
                this.startActivity(new Intent(this.mActivity, SettingActivity.class));
                break;
            case R.id.my_star:
                UserActionsKt.checkLoginAndStart(this.mActivity, LoginEvent.NavigationCode.getStarCode(), new Intent(this.mActivity, StarListActivity.class));
                break;
            case R.id.my_video:
                UserActionsKt.checkLoginAndStart(this.mActivity, LoginEvent.NavigationCode.getMyVideoCode(), new Intent(this.mActivity, MyVideoListActivity.class));
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onEvent(@NotNull UpdateUserEvent event) {
        ObjectCache.getInstance().put(event.getUser());
        switch (event.getType()) {
            case AVATAR:
                ImageLoaderUtil.getInstance().loadImage(event.getUser().getAvatarUrl(), R.drawable.ic_default_header, (ImageView) this.getView().findViewById(R.id.me_avatar));
                break;
            case GENDER:
                if ("male".equals(event.getUser().getSex())) {
                    ((TextView) this.getView().findViewById(R.id.me_username)).setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, this.getResources().getDrawable(R.drawable.ic_male), (Drawable) null);
                } else {
                    ((TextView) this.getView().findViewById(R.id.me_username)).setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, this.getResources().getDrawable(R.drawable.ic_female), (Drawable) null);
                }
                break;
            case INTRO:
                TextView introView = (TextView) this.getView().findViewById(R.id.me_intro);
                introView.setText(event.getUser().getIntro());
                break;
            case NICKNAME:
                TextView usernameView = (TextView) this.getView().findViewById(R.id.me_username);
                usernameView.setText(event.getUser().getNickname());
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onEvent(@NotNull LoginEvent event) {
        this.initUserView();
        // loginByAuth4Intent posts the event after a failed login too: then nothing opens
        if (this.mUser == null) {
            return;
        }
        // continue to the page that was waiting for the login
        int code = event.getCode();
        if (code != LoginEvent.NavigationCode.getMyVideoCode() && code != LoginEvent.NavigationCode.getNotifyCode() && code != LoginEvent.NavigationCode.getStarCode() && code != LoginEvent.NavigationCode.getDownloadCode() && code != LoginEvent.NavigationCode.getHistoryCode()) {
            if (code == LoginEvent.NavigationCode.getFollowCode()) {
                Intent intent = event.getIntent();
                if (intent != null) {
                    User user = this.mUser;
                    intent.putExtra("userId", user.getId());
                }

                this.startActivity(event.getIntent());
            }
        } else {
            this.startActivity(event.getIntent());
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void onEvent(@NotNull LogoutEvent event) {
        this.initUserView();
    }
}
