/*
 * Shows one user's profile screen. On start it reads the user id from the launching intent,
 * requests that profile and the first page of the user's videos, and wires clicks to follow, fans,
 * follow list, avatar viewer and share. The loaded profile is kept in mCurUser, which the avatar,
 * follow, share and login-event paths all read. Videos are paged twenty at a time through the
 * adapter's load-more callback, with mCurrentPage advanced before each request and stepped back on
 * failure. A separate zoom routine grows an image from a thumbnail to the container's size and
 * shrinks it back on tap.
 */
package com.solrebex.video.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allen.kotlinapp.adapter.UserVideoAdapter;
import com.cyveto.soulrelay.utils.imageloader.ImageLoaderUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrovio.cache.ToastUtils;
import com.belrovio.core.BaseActivity;
import com.belrovio.core.view.CustomLoadMoreView;
import com.belrovio.http.BaseSubscriber;
import com.belrovio.http.RetrofitClient;
import com.belrovio.http.RxSchedulerHelper;
import com.belrovio.data.ObjectCache;
import com.belrovio.widget.pull.DividerItemDecoration;
import com.belrovio.widget.pull.ItemClickSupport;
import com.solrebex.video.R;
import com.solrebex.video.action.UserApi;
import com.solrebex.video.action2.ActionsKt;
import com.solrebex.video.event.LoginEvent;
import com.solrebex.video.pojo.ResultVideoList;
import com.solrebex.video.pojo.User;
import com.solrebex.video.pojo.Video;
import com.solrebex.video.view.SharePanel;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Profile screen that is also the adapter's load-more listener and the click listener for the
 * header views; see the file overview for the data flow.
 */
public final class UserInfoActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Holds the video rows; created in initLogic, so any network callback that reaches it runs
     * after that setup.
     */
    public UserVideoAdapter mAdapter;
    /**
     * Profile returned by getUserInfo; null until that request succeeds, which is why the avatar
     * and follow clicks check it first.
     */
    public User mCurUser;
    /**
     * Share action from the toolbar menu, kept disabled until the profile arrives because
     * SharePanel is built from mCurUser.
     */
    public MenuItem shareMenu;
    /**
     * Expand or shrink animation now running, or null; each new animation cancels it first so two
     * never drive the expanded image at once.
     */
    private Animator mCurrentAnimator;
    private int mShortAnimationDuration;
    /**
     * Id of the profile shown; stays -1 when the intent carries no "userId" extra, and that -1 is
     * then sent to every request.
     */
    private int mUserId = -1;
    /**
     * Next page number to request, starting at 1; it is post-incremented at each request, so it is
     * always one ahead of the page in flight.
     */
    private int mCurrentPage = 1;
    /**
     * Cached User read once at construction and compared with mUserId to decide whether the follow
     * button is shown; null when the cache holds anything that is not a User.
     */
    private final User mUser;

    public UserInfoActivity() {
        // Read when the activity object is created, so a cache change after that is not seen by
        // this screen.
        Object cached = ObjectCache.getInstance().get();
        mUser = cached instanceof User ? (User) cached : null;
    }

    public final UserVideoAdapter getMAdapter() {
        return this.mAdapter;
    }

    public final void setMAdapter(UserVideoAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    public final User getMCurUser() {
        return this.mCurUser;
    }

    public final void setMCurUser(User mCurUser) {
        this.mCurUser = mCurUser;
    }

    public final int getMUserId() {
        return this.mUserId;
    }

    public final void setMUserId(int mUserId) {
        this.mUserId = mUserId;
    }

    public final int getMCurrentPage() {
        return this.mCurrentPage;
    }

    public final void setMCurrentPage(int mCurrentPage) {
        this.mCurrentPage = mCurrentPage;
    }

    public final User getMUser() {
        return this.mUser;
    }

    public final MenuItem getShareMenu() {
        return this.shareMenu;
    }

    public final void setShareMenu(MenuItem shareMenu) {
        this.shareMenu = shareMenu;
    }

    public final Animator getMCurrentAnimator() {
        return this.mCurrentAnimator;
    }

    public final void setMCurrentAnimator(Animator mCurrentAnimator) {
        this.mCurrentAnimator = mCurrentAnimator;
    }

    public final int getMShortAnimationDuration() {
        return this.mShortAnimationDuration;
    }

    public final void setMShortAnimationDuration(int mShortAnimationDuration) {
        this.mShortAnimationDuration = mShortAnimationDuration;
    }

    @Override
    protected void initLogic() {
        EventBus.getDefault().register(this);
        this.mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        // Fetched before the list is built; its result only touches header views and the share
        // menu, not the adapter.
        this.mUserId = getIntent().getIntExtra("userId", -1);
        getUserInfo(this.mUserId);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.video_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) findViewById(R.id.video_rv)).addItemDecoration(new DividerItemDecoration(getApplicationContext(), R.drawable.widget_list_divider));
        this.mAdapter = new UserVideoAdapter(new ArrayList<>());
        // Registers this activity as the load-more listener, so scrolling to the end calls
        // onLoadMoreRequested.
        this.mAdapter.setOnLoadMoreListener(this, (RecyclerView) findViewById(R.id.video_rv));
        this.mAdapter.setLoadMoreView(new CustomLoadMoreView());
        this.mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(this.mAdapter);
        ItemClickSupport.addTo((RecyclerView) findViewById(R.id.video_rv)).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public final void onItemClicked(RecyclerView view, View itemView, int position) {
                // The position after the last video is the load-more footer
                if (position == UserInfoActivity.this.getMAdapter().getData().size()) {
                    // Tapping the footer row only shows a toast; it never opens a detail page.
                    ToastUtils.show(UserInfoActivity.this, UserInfoActivity.this.getString(R.string.toast_click_list_end));
                } else {
                    // Any other position indexes the adapter's data directly and opens that
                    // video's detail page by its id.
                    ActionsKt.toVideoDetailPage(UserInfoActivity.this, ((Video) UserInfoActivity.this.getMAdapter().getData().get(position)).getId());
                }
            }
        });
        // Requests page 1 and leaves mCurrentPage at 2 for the first load-more.
        getVideos(this.mUserId, this.mCurrentPage++);
        ((TextView) findViewById(R.id.follow_tv)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.video_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.fans_layout)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.follow_layout)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.avatar)).setOnClickListener(this);
        this.shareMenu = this.mToolbar.getMenu().findItem(R.id.share);
        // Disabled here and enabled only in onUserLoaded, so a share tap can never build a
        // SharePanel with a null user.
        this.shareMenu.setEnabled(false);
        this.shareMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem item) {
                new SharePanel(UserInfoActivity.this, UserInfoActivity.this.getMCurUser()).display();
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.avatar:
                // Nothing to show before the user info has arrived, or when it failed to.
                if (this.mCurUser == null) break;
                ImageView avatar = (ImageView) findViewById(R.id.avatar);
                // Scale-up transition that starts as a zero-sized rectangle at the avatar's
                // centre; for a 120 by 120 avatar it starts at offset 60, 60.
                ActivityOptionsCompat scaleUp = ActivityOptionsCompat.makeScaleUpAnimation(avatar, avatar.getWidth() / 2, avatar.getHeight() / 2, 0, 0);
                intent = new Intent(this, ImageViewerActivity.class);
                // The image viewer receives only the avatar URL, not the User object.
                intent.putExtra("url", this.mCurUser.getAvatarUrl());
                ActivityCompat.startActivity(this, intent, scaleUp.toBundle());
                break;
            case R.id.fans_layout:
                ActionsKt.toFansPage(this, this.mUserId);
                break;
            case R.id.follow_layout:
                intent = new Intent(this, FollowListActivity.class);
                intent.putExtra("userId", this.mUserId);
                startActivity(intent);
                break;
            case R.id.follow_tv:
                User user = this.mCurUser;
                // Before the profile loads there is no follow state to toggle, so the tap is
                // ignored.
                if (user == null) break;
                TextView textView = (TextView) findViewById(R.id.follow_tv);
                ActionsKt.actionFollow(this, user, textView);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(LoginEvent event) {
        if (event.getCode() == LoginEvent.Companion.getLoginCode()) {
            // Bound to DESTROY, so the subscription is disposed when the activity is destroyed and
            // its callbacks then stop touching views.
            RetrofitClient.getInstance().getApi(UserApi.class).getFollowStatus(String.valueOf(this.mUserId))
                    .compose(RxSchedulerHelper.io_main())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new BaseSubscriber(new ProgressDialog(this)) {
                @Override
                public void onSuccess(Object o) {
                    onFollowStatusLoaded((String) o);
                }

                protected void onFollowStatusLoaded(String result) {
                    // Stores the server's status on the current profile before the button is
                    // restyled, so the follow state is taken from mCurUser rather than from the
                    // raw response.
                    UserInfoActivity.this.getMCurUser().setFollowStatus(result);
                    String followStatus = UserInfoActivity.this.getMCurUser().getFollowStatus();
                    TextView textView = (TextView) UserInfoActivity.this.findViewById(R.id.follow_tv);
                    ActionsKt.setFollowState(UserInfoActivity.this, followStatus, textView);
                    User user = UserInfoActivity.this.getMCurUser();
                    // After restyling, actionFollow is called with the same user and button, the
                    // same call the follow button's click handler makes.
                    ActionsKt.actionFollow(UserInfoActivity.this, user, textView);
                }

                @Override
                protected void onFail(String errorMsg) {
                    // On failure the status is forced to "no_follow", so the button falls back to
                    // the not-followed style rather than keeping a stale one.
                    UserInfoActivity.this.getMCurUser().setFollowStatus("no_follow");
                    String followStatus = UserInfoActivity.this.getMCurUser().getFollowStatus();
                    TextView textView = (TextView) UserInfoActivity.this.findViewById(R.id.follow_tv);
                    ActionsKt.setFollowState(UserInfoActivity.this, followStatus, textView);
                    User user = UserInfoActivity.this.getMCurUser();
                    ActionsKt.actionFollow(UserInfoActivity.this, user, textView);
                }
            });
        }
    }

    /**
     * Loads the profile with a progress dialog, fills the header on success, and closes the screen
     * on failure, so the rest of the page never shows without a profile.
     */
    public final void getUserInfo(int userId) {
        RetrofitClient.getInstance().getApi(UserApi.class).getUserInfo(String.valueOf(userId))
                .compose(RxSchedulerHelper.io_main())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber(new ProgressDialog(this)) {
            @Override
            public void onSuccess(Object o) {
                onUserLoaded((User) o);
            }

            protected void onUserLoaded(User user) {
                // Stored first because every later line, and later clicks, read the profile back
                // through getMCurUser.
                UserInfoActivity.this.setMCurUser(user);
                UserInfoActivity.this.getShareMenu().setEnabled(true);
                ImageLoaderUtil.getInstance().loadImage(UserInfoActivity.this.getMCurUser().getAvatarUrl(), R.drawable.ic_default_header,
                        (ImageView) UserInfoActivity.this.findViewById(R.id.avatar));
                // Only the exact string "male" gets the male icon; any other value, including
                // null, shows the female icon.
                if ("male".equals(UserInfoActivity.this.getMCurUser().getSex())) {
                    ((TextView) UserInfoActivity.this.findViewById(R.id.username)).setCompoundDrawablesWithIntrinsicBounds(null, null,
                            UserInfoActivity.this.getResources().getDrawable(R.drawable.ic_male), null);
                } else {
                    ((TextView) UserInfoActivity.this.findViewById(R.id.username)).setCompoundDrawablesWithIntrinsicBounds(null, null,
                            UserInfoActivity.this.getResources().getDrawable(R.drawable.ic_female), null);
                }
                int profileUserId = UserInfoActivity.this.getMUserId();
                User loggedInUser = UserInfoActivity.this.getMUser();
                // The follow button is only shown on other users' profiles
                if (loggedInUser == null || profileUserId != loggedInUser.getId()) {
                    TextView textView = (TextView) UserInfoActivity.this.findViewById(R.id.follow_tv);
                    // The button is only made visible on this path, so on the
                    // viewer's own profile it keeps its layout visibility.
                    textView.setVisibility(View.VISIBLE);
                    String followStatus = UserInfoActivity.this.getMCurUser().getFollowStatus();
                    ActionsKt.setFollowState(UserInfoActivity.this, followStatus, textView);
                }
                TextView username = (TextView) UserInfoActivity.this.findViewById(R.id.username);
                username.setText(UserInfoActivity.this.getMCurUser().getNickname());
                TextView signature = (TextView) UserInfoActivity.this.findViewById(R.id.signature);
                signature.setText(UserInfoActivity.this.getMCurUser().getIntro());
                TextView videoNum = (TextView) UserInfoActivity.this.findViewById(R.id.video_num);
                // Counts are converted with String.valueOf because a bare int passed to setText
                // would be treated as a resource id.
                videoNum.setText(String.valueOf(UserInfoActivity.this.getMCurUser().getVideoCount()));
                TextView fansNum = (TextView) UserInfoActivity.this.findViewById(R.id.fans_num);
                fansNum.setText(String.valueOf(UserInfoActivity.this.getMCurUser().getFans()));
                TextView followNum = (TextView) UserInfoActivity.this.findViewById(R.id.follow_num);
                followNum.setText(String.valueOf(UserInfoActivity.this.getMCurUser().getFollow()));
            }

            @Override
            protected void onFail(String errorMsg) {
                ToastUtils.show(UserInfoActivity.this, "\u6570\u636e\u5f02\u5e38");
                // A failed profile load ends the activity after the toast, so no half-filled
                // screen is left open.
                UserInfoActivity.this.finish();
            }
        });
    }

    /**
     * Requests one page of twenty videos for the user; page is final so the callback can tell the
     * first page from later ones.
     */
    public final void getVideos(int userId, final int page) {
        RetrofitClient.getInstance().getApi(UserApi.class).getUserVideos(userId, 20, page)
                .compose(RxSchedulerHelper.io_main())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber() {
            @Override
            public void onSuccess(Object o) {
                onVideosLoaded((ResultVideoList) o);
            }

            protected void onVideosLoaded(ResultVideoList result) {
                // A non-empty page is appended; a page shorter than twenty is taken as the last
                // one, e.g. 7 rows ends load-more while exactly 20 keeps it open.
                if (result.getData() != null && result.getData().size() > 0) {
                    UserInfoActivity.this.getMAdapter().loadMoreComplete();
                    UserInfoActivity.this.getMAdapter().addData(result.getData());
                    if (result.getData().size() < 20) {
                        UserInfoActivity.this.getMAdapter().loadMoreEnd();
                    }
                } else {
                    // An empty or null page turns load-more off; on page 1 the list is cleared to
                    // show the empty layout instead of a footer.
                    UserInfoActivity.this.getMAdapter().setEnableLoadMore(false);
                    if (page > 1) {
                        UserInfoActivity.this.getMAdapter().loadMoreEnd();
                    } else {
                        UserInfoActivity.this.getMAdapter().setNewData(null);
                        UserInfoActivity.this.getMAdapter().setEmptyView(R.layout.layout_empty_userinfo);
                    }
                }
            }

            @Override
            protected void onFail(String errorMsg) {
                // mCurrentPage was already advanced for this request, so step it back
                if (UserInfoActivity.this.getMCurrentPage() > 1) {
                    UserInfoActivity activity = UserInfoActivity.this;
                    activity.setMCurrentPage(activity.getMCurrentPage() - 1);
                }
                if (UserInfoActivity.this.getMCurrentPage() == 1) {
                    UserInfoActivity.this.getMAdapter().setNewData(null);
                    UserInfoActivity.this.getMAdapter().setEmptyView(R.layout.layout_empty_userinfo);
                } else {
                    // Later pages keep their rows and only mark the footer as failed, letting the
                    // adapter offer a retry.
                    UserInfoActivity.this.getMAdapter().loadMoreFail();
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Post-increment sends the current page and advances the counter, matching the step-back
        // done in onFail.
        getVideos(this.mUserId, this.mCurrentPage++);
    }

    /**
     * Animates the expanded image from the thumbnail's on-screen bounds to the container's bounds,
     * then on tap runs the reverse and restores the thumbnail.
     */
    public final void zoomImageFromThumb(final View thumbView, String url) {
        Animator animator = this.mCurrentAnimator;
        if (animator != null) {
            animator.cancel();
        }
        ImageLoaderUtil.getInstance().displayImage(url, (ImageView) findViewById(R.id.expanded_image));
        final Rect startBounds = new Rect();
        Rect finalBounds = new Rect();
        Point point = new Point();
        // Both rectangles are taken in global coordinates and then shifted by the container's
        // global offset, so the animation works in the container's own coordinate space.
        thumbView.getGlobalVisibleRect(startBounds);
        ((FrameLayout) findViewById(R.id.container)).getGlobalVisibleRect(finalBounds, point);
        startBounds.offset(-point.x, -point.y);
        finalBounds.offset(-point.x, -point.y);
        // Compares aspect ratios to pick the axis to adjust; with the 0.0f factor the start edges
        // on that axis meet at its centre, e.g. left 40, width 100 gives delta -50 and both edges
        // at 90.
        if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height()) {
            float f = (finalBounds.width() * 0.0f - startBounds.width()) / 2;
            int left = startBounds.left;
            int delta = (int) f;
            startBounds.left = left - delta;
            startBounds.right += delta;
        } else {
            float f = (finalBounds.height() * 0.0f - startBounds.height()) / 2;
            int top = startBounds.top;
            int delta = (int) f;
            startBounds.top = top - delta;
            startBounds.bottom += delta;
        }
        // The thumbnail is hidden during the zoom so only the expanded copy is seen moving.
        thumbView.setAlpha(0.0f);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.expanded_layout);
        relativeLayout.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) findViewById(R.id.expanded_image);
        // Pivot at the top-left corner so scaling grows the image from its X and Y position rather
        // than from its centre.
        imageView.setPivotX(0.0f);
        imageView.setPivotY(0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat((ImageView) findViewById(R.id.expanded_image), View.X, startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat((ImageView) findViewById(R.id.expanded_image), View.Y, startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat((ImageView) findViewById(R.id.expanded_image), View.SCALE_X, 0.0f, 1.0f))
                .with(ObjectAnimator.ofFloat((ImageView) findViewById(R.id.expanded_image), View.SCALE_Y, 0.0f, 1.0f));
        animatorSet.setDuration(this.mShortAnimationDuration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the field on end or cancel leaves mCurrentAnimator null only when
                // nothing is running.
                UserInfoActivity.this.setMCurrentAnimator(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                UserInfoActivity.this.setMCurrentAnimator(null);
            }
        });
        animatorSet.start();
        // Stored after start so a later expand or shrink can cancel this one.
        this.mCurrentAnimator = animatorSet;
        ((ImageView) findViewById(R.id.expanded_image)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Animator currentAnimator = UserInfoActivity.this.getMCurrentAnimator();
                if (currentAnimator != null) {
                    currentAnimator.cancel();
                }
                AnimatorSet shrinkSet = new AnimatorSet();
                // Single-value animators run from the image's current position and scale back to
                // the start bounds and zero scale, so a shrink begun mid-expand reverses smoothly.
                shrinkSet.play(ObjectAnimator.ofFloat((ImageView) UserInfoActivity.this.findViewById(R.id.expanded_image), View.X, startBounds.left))
                        .with(ObjectAnimator.ofFloat((ImageView) UserInfoActivity.this.findViewById(R.id.expanded_image), View.Y, startBounds.top))
                        .with(ObjectAnimator.ofFloat((ImageView) UserInfoActivity.this.findViewById(R.id.expanded_image), View.SCALE_X, 0.0f))
                        .with(ObjectAnimator.ofFloat((ImageView) UserInfoActivity.this.findViewById(R.id.expanded_image), View.SCALE_Y, 0.0f));
                shrinkSet.setDuration(UserInfoActivity.this.getMShortAnimationDuration());
                shrinkSet.setInterpolator(new DecelerateInterpolator());
                shrinkSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The thumbnail comes back whether the shrink ends or is cancelled, so it
                        // is never left invisible.
                        thumbView.setAlpha(1.0f);
                        RelativeLayout expandedLayout = (RelativeLayout) UserInfoActivity.this.findViewById(R.id.expanded_layout);
                        // Gone, the expanded layout stops taking touches once the
                        // thumb is back.
                        expandedLayout.setVisibility(View.GONE);
                        UserInfoActivity.this.setMCurrentAnimator(null);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        thumbView.setAlpha(1.0f);
                        RelativeLayout expandedLayout = (RelativeLayout) UserInfoActivity.this.findViewById(R.id.expanded_layout);
                        expandedLayout.setVisibility(View.GONE);
                        UserInfoActivity.this.setMCurrentAnimator(null);
                    }
                });
                shrinkSet.start();
                UserInfoActivity.this.setMCurrentAnimator(shrinkSet);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Layout, menu and title are returned to BaseActivity, which uses them to build the screen
        // and the toolbar that initLogic reads the share item from.
        return R.layout.activity_userinfo;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_share;
    }

    @Override
    protected String getTitleStr() {
        return "\u4e2a\u4eba\u4e2d\u5fc3";
    }
}
