package com.solrebex.video.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.VideoView;


import com.belrovio.core.BaseActivity;
import com.solrebex.video.R;
import com.solrebex.video.selector.VideoInfo;
import com.solrebex.video.selector.VideoSelectFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VideoSelectorActivity extends BaseActivity {
    public MenuItem nextMenu;
    @Nullable
    private VideoInfo mCurVideo;
    @Nullable
    private VideoInfo mSelectVideo;
    public VideoSelectFragment fragment;

    @NotNull
    public final VideoSelectFragment getFragment() {
        VideoSelectFragment selectFragment = this.fragment;
        return selectFragment;
    }

    public final void setFragment(@NotNull VideoSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Nullable
    public final VideoInfo getMCurVideo() {
        return this.mCurVideo;
    }

    public final void setMCurVideo(@Nullable VideoInfo video) {
        this.mCurVideo = video;
    }

    @Nullable
    public final VideoInfo getMSelectVideo() {
        return this.mSelectVideo;
    }

    public final void setMSelectVideo(@Nullable VideoInfo video) {
        this.mSelectVideo = video;
    }

    @NotNull
    public final MenuItem getNextMenu() {
        MenuItem menu = this.nextMenu;
        return menu;
    }

    public final void setNextMenu(@NotNull MenuItem menu) {
        this.nextMenu = menu;
    }

    @Override
    @NotNull
    protected String getTitleStr() {
        return "上传视频";
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_next;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_selector;
    }

    @Override
    protected void initLogic() {
        this.fragment = new VideoSelectFragment();
        VideoSelectFragment selectFragment = this.fragment;

        selectFragment.setOnVideoSelectedListener((VideoSelectFragment.OnVideoSelectedListener) (new VideoSelectFragment.OnVideoSelectedListener() {
            @Override
            public final void onVideoSelected(VideoInfo info) {
                VideoSelectorActivity.this.setMCurVideo(info);
                // only restart playback when a different video was picked
                if (info != null && VideoSelectorActivity.this.getMSelectVideo() != VideoSelectorActivity.this.getMCurVideo()) {
                    VideoSelectorActivity.this.setMSelectVideo(info);
                    ((VideoView)VideoSelectorActivity.this.findViewById(R.id.videoview)).pause();
                    VideoView videoView = (VideoView)VideoSelectorActivity.this.findViewById(R.id.videoview);
                    VideoInfo selectVideo = VideoSelectorActivity.this.getMSelectVideo();
                    videoView.setVideoPath(selectVideo != null ? selectVideo.path : null);
                    ((VideoView)VideoSelectorActivity.this.findViewById(R.id.videoview)).start();
                }

                VideoSelectorActivity.this.getNextMenu().setEnabled((boolean)(VideoSelectorActivity.this.getMCurVideo() != null));
            }
        }));
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        int containerId = R.id.fl_content;
        selectFragment = this.fragment;

        boolean enabled = false;
        transaction.replace(containerId, (Fragment)selectFragment).commit();
        Toolbar toolbar = this.mToolbar;
        MenuItem item = toolbar.getMenu().findItem(R.id.next);
        this.nextMenu = item;
        MenuItem menu = this.nextMenu;

        menu.setEnabled(false);
        menu = this.nextMenu;

        if (this.mCurVideo != null) {
            enabled = true;
        }

        menu.setEnabled(enabled);
        menu = this.nextMenu;

        menu.setOnMenuItemClickListener((android.view.MenuItem.OnMenuItemClickListener)(new android.view.MenuItem.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("video", (Parcelable)VideoSelectorActivity.this.getMCurVideo());
                VideoSelectorActivity.this.setIntent(new Intent(VideoSelectorActivity.this, VideoUploadActivity.class));
                VideoSelectorActivity.this.getIntent().putExtras(bundle);
                VideoSelectorActivity.this.startActivity(VideoSelectorActivity.this.getIntent());
                return true;
            }
        }));
    }
}
