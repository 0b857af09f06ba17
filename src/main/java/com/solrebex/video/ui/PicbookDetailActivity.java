/*
 * Shows a picture book's detail screen. initEnv reads the book id and title from the launching
 * intent. initLogic then sets up a three-column grid and starts two requests in parallel, one for
 * the book info and one for its page list, and combines their results. The toolbar star item
 * toggles the favorite and the share item opens a share dialog. Both read the loaded book, so they
 * only work once that fetch has finished. Favorite state comes back over EventBus: a
 * StarStatusEvent updates the star icon and the cached flag, and a refresh CodeEvent triggers a
 * new star-status query.
 */
package com.solrebex.video.ui;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.allen.kotlinapp.adapter.PicbookListAdapter;
import com.belrovio.core.BaseActivity;
import com.belrovio.http.RetrofitClient;
import com.belrovio.http.RxSchedulerHelper;
import com.belrovio.widget.GridSpacingItemDecoration;
import com.cyveto.soulrelay.utils.DensityUtil;
import com.solrebex.umenglib.ShareHelper;
import com.solrebex.video.R;
import com.solrebex.video.api.Api;
import com.solrebex.video.action.VideoActionsKt;
import com.solrebex.video.dialog.ShareDialog;
import com.solrebex.video.event.CodeEvent;
import com.solrebex.video.event.StarStatusEvent;
import com.solrebex.video.helper.FavoriteHelper;
import com.solrebex.video.pojo.ResultPicbooks;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PicbookDetailActivity extends BaseActivity {
    public static final Companion Companion = new Companion();
    public boolean needCharge;
    @NotNull
    public MenuItem mStarMenuItem;
    @NotNull
    public ResultPicbooks mResultPicbooks;
    @NotNull
    public PicbookListAdapter mPicbookListAdapter;
    @NotNull
    public String mTitle;
    /**
     * Id sent with every request on this screen; it is 0 when the intent has no "tvId" extra.
     */
    public int mTvId;

    public final boolean getNeedCharge() {
        return this.needCharge;
    }

    public final void setNeedCharge(boolean needCharge) {
        this.needCharge = needCharge;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_picbook_detail;
    }

    @NotNull
    public final String getMTitle() {
        String title = this.mTitle;
        if (title == null) {
            // A null field here means initEnv has not run yet, so the access throws instead of
            // returning null.
            Intrinsics.throwUninitializedPropertyAccessException("mTitle");
        }
        return title;
    }

    public final void setMTitle(@NotNull String title) {
        Intrinsics.checkParameterIsNotNull(title, "<set-?>");
        this.mTitle = title;
    }

    @Override
    @NotNull
    public String getTitleStr() {
        String title = this.mTitle;
        if (title == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTitle");
        }
        return title;
    }

    public final int getMTvId() {
        return this.mTvId;
    }

    public final void setMTvId(int tvId) {
        this.mTvId = tvId;
    }

    @Override
    public void initEnv(@Nullable Intent intent) {
        // Reads getIntent() and ignores the intent parameter. Companion.start always puts both
        // extras read here.
        this.mTvId = getIntent().getIntExtra("tvId", 0);
        String title = getIntent().getStringExtra("title");
        // Throws when the "title" extra is missing, so a launch that bypasses Companion.start must
        // still supply it.
        Intrinsics.checkExpressionValueIsNotNull(title, "getIntent().getStringExtra(\"title\")");
        this.mTitle = title;
        // Registration is what lets the two @Subscribe onEvent methods below receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initLogic() {
        Toolbar toolbar = this.mToolbar;
        Intrinsics.checkExpressionValueIsNotNull(toolbar, "mToolbar");
        // The menu from getMenuId must already be on the toolbar; if R.id.star is not found, the
        // check below throws.
        MenuItem starItem = toolbar.getMenu().findItem(R.id.star);
        Intrinsics.checkExpressionValueIsNotNull(starItem, "mToolbar.menu.findItem(R.id.star)");
        this.mStarMenuItem = starItem;
        // Reports a play action for this id under "pointread" before any data has loaded.
        VideoActionsKt.actionVideoPlay(this.mTvId, "pointread");
        // initViews runs before getDatas, so the adapter and its click listener exist before the
        // fetch starts.
        initViews();
        getDatas();
    }

    @NotNull
    public final PicbookListAdapter getMPicbookListAdapter() {
        PicbookListAdapter picbookListAdapter = this.mPicbookListAdapter;
        if (picbookListAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPicbookListAdapter");
        }
        return picbookListAdapter;
    }

    public final void setMPicbookListAdapter(@NotNull PicbookListAdapter picbookListAdapter) {
        Intrinsics.checkParameterIsNotNull(picbookListAdapter, "<set-?>");
        this.mPicbookListAdapter = picbookListAdapter;
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_green_star_share;
    }

    @Override
    public boolean onMenuItemClick(@Nullable MenuItem menuItem) {
        // A null menu item yields a null id, which matches neither branch and falls through to
        // return true.
        Integer itemId = menuItem != null ? Integer.valueOf(menuItem.getItemId()) : null;
        if (itemId != null && itemId.intValue() == R.id.star) {
            // Star and share both need the loaded book. Until mResultPicbooks is assigned, reading
            // it throws, so tapping either item before loading finishes raises an exception.
            // This passes the current favorite state, not the wanted one, so the cached flag
            // must match the server for the toggle to go the right way.
            FavoriteHelper.toggleFavorite(this, getMResultPicbooks().isFavorita(), "pointread", getMResultPicbooks().getTvId());
        } else if (itemId != null && itemId.intValue() == R.id.share) {
            String title = getMResultPicbooks().getTitle();
            String cover = getMResultPicbooks().getCover();
            String shareUrl = getMResultPicbooks().getShareUrl();
            new ShareDialog(this, title, "我和宝宝刚读完绘本，宝宝非常喜欢，一起来看看吧！", cover, shareUrl).showShare();
        }
        // Reports every click as handled, including unmatched and null items.
        return true;
    }

    public final void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recyclerView");
        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        this.mPicbookListAdapter = new PicbookListAdapter();
        // The spacing values are in dp and are converted to pixels with DensityUtil.dip2px before
        // being passed in.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dip2px(this, 12.0f), DensityUtil.dip2px(this, 15.0f), 0));
        recyclerView.setAdapter(getMPicbookListAdapter());
        getMPicbookListAdapter().setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * An immutable pair of a charge flag and a book. It is an inner class, so each instance also
     * holds a reference to this activity.
     */
    public final class PicbookInfo {
        @NotNull
        public final ResultPicbooks resultPicbooks;
        public final boolean isCharge;

        public PicbookInfo(boolean isCharge, @NotNull ResultPicbooks resultPicbooks) {
            Intrinsics.checkParameterIsNotNull(resultPicbooks, "resultPicbooks");
            this.isCharge = isCharge;
            this.resultPicbooks = resultPicbooks;
        }

        public final boolean isCharge() {
            return this.isCharge;
        }

        @NotNull
        public final ResultPicbooks getResultPicbooks() {
            return this.resultPicbooks;
        }
    }

    @NotNull
    public final MenuItem getMStarMenuItem() {
        MenuItem menuItem = this.mStarMenuItem;
        if (menuItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mStarMenuItem");
        }
        return menuItem;
    }

    public final void setMStarMenuItem(@NotNull MenuItem menuItem) {
        Intrinsics.checkParameterIsNotNull(menuItem, "<set-?>");
        this.mStarMenuItem = menuItem;
    }

    @NotNull
    public final ResultPicbooks getMResultPicbooks() {
        ResultPicbooks resultPicbooks = this.mResultPicbooks;
        if (resultPicbooks == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mResultPicbooks");
        }
        return resultPicbooks;
    }

    public final void setMResultPicbooks(@NotNull ResultPicbooks resultPicbooks) {
        Intrinsics.checkParameterIsNotNull(resultPicbooks, "<set-?>");
        this.mResultPicbooks = resultPicbooks;
    }

    // Loads the book info and its page list together while a progress dialog is shown
    public final void getDatas() {
        // The dialog is wrapped in a Ref.ObjectRef, and PicbookSubscriber receives the holder
        // rather than the dialog itself.
        Ref.ObjectRef dialog = new Ref.ObjectRef();
        // The progress dialog is indeterminate and appears at once, before either request is sent.
        dialog.element = new MaterialDialog.Builder(this).progress(true, 0).show();
        // zip emits only after both requests have emitted, and an error from either one fails the
        // combined stream. Each request runs through the io-to-main scheduler transform and is
        // bound to this activity's DESTROY event. PicbookZipFunction merges the two results into
        // one value for PicbookSubscriber.
        Observable.zip(RetrofitClient.getInstance().getApi(Api.class).getPicbookInfo(String.valueOf(this.mTvId)).compose(RxSchedulerHelper.io_main()).compose(bindUntilEvent(ActivityEvent.DESTROY)), RetrofitClient.getInstance().getApi(Api.class).getPicbookList(this.mTvId, 1000, 1).compose(RxSchedulerHelper.io_main()).compose(bindUntilEvent(ActivityEvent.DESTROY)), new PicbookZipFunction(this)).subscribe(new PicbookSubscriber(this, dialog));
    }

    public final void getStarStatus() {
        // Asks the server for the current favorite state of mTvId. It is triggered by a refresh
        // CodeEvent and uses the same scheduler and lifecycle binding as the main fetch.
        RetrofitClient.getInstance().getApi(Api.class).queryStarStatus(this.mTvId).compose(RxSchedulerHelper.io_main()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new StarStatusSubscriber(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then the result is passed on to ShareHelper.
        ShareHelper.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ShareHelper is released only after super.onDestroy has run.
        ShareHelper.release(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(@NotNull StarStatusEvent starStatusEvent) {
        Intrinsics.checkParameterIsNotNull(starStatusEvent, "event");
        // Both branches update the icon and the cached flag together, so the next star tap passes
        // toggleFavorite the state the user is seeing. If the book has not loaded yet,
        // getMResultPicbooks throws here.
        if (starStatusEvent.isFavorite()) {
            getMStarMenuItem().setIcon(ContextCompat.getDrawable(this, R.drawable.ic_green_star_active));
            getMResultPicbooks().setFavorita(true);
            return;
        }
        getMStarMenuItem().setIcon(ContextCompat.getDrawable(this, R.drawable.ic_green_star_normal));
        getMResultPicbooks().setFavorita(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(@NotNull CodeEvent codeEvent) {
        Intrinsics.checkParameterIsNotNull(codeEvent, "event");
        // Only the refresh code triggers a new query; any other code is ignored.
        if (codeEvent.getCode() == CodeEvent.Companion.getRefreshCode()) {
            getStarStatus();
        }
    }

    /**
     * start builds the intent with exactly the "tvId" and "title" keys that initEnv reads back, so
     * those key names must stay in step.
     */
    public static final class Companion {
        public Companion() {
        }

        public final void start(@NotNull Context context, int tvId, @NotNull String title) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(title, "title");
            Intent intent = new Intent(context, PicbookDetailActivity.class);
            intent.putExtra("tvId", tvId);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }
    }
}
