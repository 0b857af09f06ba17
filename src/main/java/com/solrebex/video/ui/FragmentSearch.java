package com.solrebex.video.ui;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrovio.core.BaseFragment;
import com.belrovio.http.RetrofitClient;
import com.belrovio.widget.pull.DividerItemDecoration;
import com.belrovio.widget.pull.ItemClickSupport;
import com.solrebex.video.R;
import com.solrebex.video.action.UserApi;
import com.solrebex.video.action2.ActionsKt;
import com.solrebex.video.adapter.MultipleItemAdapter;
import com.solrebex.video.event.LoginEvent;
import com.solrebex.video.pojo.MultipleItem;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class FragmentSearch extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    @NotNull
    public SwipeRefreshLayout swipeLayout;
    @NotNull
    public MultipleItemAdapter adapter;
    @NotNull
    public List<? extends MultipleItem> datas;
    @NotNull
    public RecyclerView mRecyclerView;
    private int mCurrentPage = 1;
    @NotNull
    private String searchKey = "";

    @NotNull
    public final RecyclerView getMRecyclerView() {
        RecyclerView recyclerView = this.mRecyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        }
        return recyclerView;
    }

    public final void setMRecyclerView(@NotNull RecyclerView recyclerView) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "<set-?>");
        this.mRecyclerView = recyclerView;
    }

    @NotNull
    public final SwipeRefreshLayout getSwipeLayout() {
        SwipeRefreshLayout swipeRefreshLayout = this.swipeLayout;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSwipeLayout");
        }
        return swipeRefreshLayout;
    }

    public final void setSwipeLayout(@NotNull SwipeRefreshLayout swipeRefreshLayout) {
        Intrinsics.checkParameterIsNotNull(swipeRefreshLayout, "<set-?>");
        this.swipeLayout = swipeRefreshLayout;
    }

    public final void setDatas(@NotNull List<? extends MultipleItem> list) {
        Intrinsics.checkParameterIsNotNull(list, "<set-?>");
        this.datas = list;
    }

    @NotNull
    public final List<MultipleItem> getDatas() {
        List<? extends MultipleItem> list = this.datas;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("datas");
        }
        return (List<MultipleItem>) list;
    }

    @NotNull
    public final MultipleItemAdapter getAdapter() {
        MultipleItemAdapter multipleItemAdapter = this.adapter;
        if (multipleItemAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        return multipleItemAdapter;
    }

    public final void setAdapter(@NotNull MultipleItemAdapter multipleItemAdapter) {
        Intrinsics.checkParameterIsNotNull(multipleItemAdapter, "<set-?>");
        this.adapter = multipleItemAdapter;
    }

    public final int getMCurrentPage() {
        return this.mCurrentPage;
    }

    public final void setMCurrentPage(int mCurrentPage) {
        this.mCurrentPage = mCurrentPage;
    }

    @NotNull
    public final String getSearchKey() {
        return this.searchKey;
    }

    public final void setSearchKey(@NotNull String searchKey) {
        Intrinsics.checkParameterIsNotNull(searchKey, "<set-?>");
        this.searchKey = searchKey;
    }

    @Override
    protected void initLogic() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        View recyclerView = view.findViewById(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "view.findViewById(R.id.recyclerView)");
        this.mRecyclerView = (RecyclerView) recyclerView;
        View swipeLayout = view.findViewById(R.id.swipeLayout);
        Intrinsics.checkExpressionValueIsNotNull(swipeLayout, "view.findViewById(R.id.swipeLayout)");
        this.swipeLayout = (SwipeRefreshLayout) swipeLayout;
        getSwipeLayout().setColorSchemeResources(R.color.colorPrimary);
        getSwipeLayout().setEnabled(false);
        this.init();
    }

    public final void init() {
        this.datas = new ArrayList();
        this.adapter = new MultipleItemAdapter(getDatas());
        getMRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        getMRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.widget_list_divider));
        getAdapter().setOnLoadMoreListener(this, getMRecyclerView());
        getAdapter().openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        getAdapter().disableLoadMoreIfNotFullPage();
        getMRecyclerView().setAdapter(getAdapter());
        getSwipeLayout().setOnRefreshListener(this);
        getSwipeLayout().setRefreshing(true);
        ItemClickSupport.addTo(getMRecyclerView()).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public final void onItemClicked(RecyclerView recyclerView, View view, int position) {
                if (FragmentSearch.this.getAdapter().getData() != null && FragmentSearch.this.getAdapter().getData().size() > 0) {
                    // item type 2 is a user, anything else a video
                    if (FragmentSearch.this.getAdapter().getData().get(position).itemType == 2) {
                        FragmentActivity activity = FragmentSearch.this.getActivity();
                        if (activity == null) {
                            Intrinsics.throwNpe();
                        }
                        Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                        ActionsKt.toUserPage(activity, Integer.valueOf(FragmentSearch.this.getAdapter().getData().get(position).user.getId()));
                        return;
                    }
                    FragmentActivity activity2 = FragmentSearch.this.getActivity();
                    if (activity2 == null) {
                        Intrinsics.throwNpe();
                    }
                    Intrinsics.checkExpressionValueIsNotNull(activity2, "activity!!");
                    ActionsKt.toVideoDetailPage(activity2, FragmentSearch.this.getAdapter().getData().get(position).video.getId());
                }
            }
        });
    }

    public final void search(@NotNull String key, int page) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        Observable.zip(RetrofitClient.getInstance().getApi(UserApi.class).searchUsers(key, 20, page), RetrofitClient.getInstance().getApi(UserApi.class).searchVideos(key, 20, page), SearchResultMerger.instance).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY)).subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                List<? extends MultipleItem> list = (List<? extends MultipleItem>) o;
                Intrinsics.checkParameterIsNotNull(list, "multipleItems");
                FragmentSearch.this.getSwipeLayout().setEnabled(true);
                // the page counter is already advanced, so 2 means the first page was loaded
                if (FragmentSearch.this.getMCurrentPage() == 2) {
                    FragmentSearch.this.getAdapter().getData().clear();
                }
                if (list.size() > 0) {
                    FragmentSearch.this.getAdapter().loadMoreComplete();
                    FragmentSearch.this.getAdapter().addData(list);
                    if (list.size() < 20) {
                        FragmentSearch.this.getAdapter().loadMoreEnd(true);
                    } else {
                        FragmentSearch.this.getAdapter().setEnableLoadMore(true);
                    }
                } else if (FragmentSearch.this.getMCurrentPage() > 2) {
                    FragmentSearch.this.getAdapter().loadMoreEnd(true);
                } else {
                    FragmentSearch.this.getAdapter().setNewData(null);
                    FragmentSearch.this.getAdapter().setEmptyView(R.layout.layout_empty_search);
                }
                if (FragmentSearch.this.getSwipeLayout().isRefreshing()) {
                    FragmentSearch.this.getSwipeLayout().setRefreshing(false);
                }
            }
        });
    }

    public final void startSearch(@NotNull String key) {
        Intrinsics.checkParameterIsNotNull(key, "key");
        this.mCurrentPage = 1;
        this.searchKey = key;
        this.onRefresh();
    }

    @Override
    public void onRefresh() {
        getSwipeLayout().setRefreshing(true);
        this.mCurrentPage = 1;
        getAdapter().setEnableLoadMore(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                search(FragmentSearch.this.searchKey, FragmentSearch.this.mCurrentPage++);
            }
        }, 1000L);
    }

    @Override
    public void onLoadMoreRequested() {
        getSwipeLayout().setEnabled(false);
        search(this.searchKey, this.mCurrentPage++);
    }

    public final void clearAdapterData() {
        getAdapter().getData().clear();
        getAdapter().notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(@NotNull LoginEvent loginEvent) {
        Intrinsics.checkParameterIsNotNull(loginEvent, "event");
        loginEvent.getCode();
        LoginEvent.Companion.getLoginCode();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_list;
    }
}
