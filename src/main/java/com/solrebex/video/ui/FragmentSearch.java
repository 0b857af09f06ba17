package com.solrebex.video.ui;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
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
        RecyclerView recyclerView = FragmentSearch.this.mRecyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        }
        return recyclerView;
    }

    public final void setMRecyclerView(@NotNull RecyclerView recyclerView) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "<set-?>");
        FragmentSearch.this.mRecyclerView = recyclerView;
    }

    @NotNull
    public final SwipeRefreshLayout getSwipeLayout() {
        SwipeRefreshLayout swipeRefreshLayout = FragmentSearch.this.swipeLayout;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSwipeLayout");
        }
        return swipeRefreshLayout;
    }

    public final void setSwipeLayout(@NotNull SwipeRefreshLayout swipeRefreshLayout) {
        Intrinsics.checkParameterIsNotNull(swipeRefreshLayout, "<set-?>");
        FragmentSearch.this.swipeLayout = swipeRefreshLayout;
    }

    public final void setDatas(@NotNull List<? extends MultipleItem> list) {
        Intrinsics.checkParameterIsNotNull(list, "<set-?>");
        FragmentSearch.this.datas = list;
    }

    @NotNull
    public final List<MultipleItem> getDatas() {
        List<? extends MultipleItem> list = FragmentSearch.this.datas;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("datas");
        }
        return (List<MultipleItem>) list;
    }

    @NotNull
    public final MultipleItemAdapter getAdapter() {
        MultipleItemAdapter multipleItemAdapter = FragmentSearch.this.adapter;
        if (multipleItemAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        return multipleItemAdapter;
    }

    public final void setAdapter(@NotNull MultipleItemAdapter multipleItemAdapter) {
        Intrinsics.checkParameterIsNotNull(multipleItemAdapter, "<set-?>");
        FragmentSearch.this.adapter = multipleItemAdapter;
    }

    public final int getMCurrentPage() {
        return FragmentSearch.this.mCurrentPage;
    }

    public final void setMCurrentPage(int mCurrentPage) {
        FragmentSearch.this.mCurrentPage = mCurrentPage;
    }

    @NotNull
    public final String getSearchKey() {
        return FragmentSearch.this.searchKey;
    }

    public final void setSearchKey(@NotNull String searchKey) {
        Intrinsics.checkParameterIsNotNull(searchKey, "<set-?>");
        FragmentSearch.this.searchKey = searchKey;
    }

    @Override
    protected void initLogic() {
        EventBus.getDefault().register(FragmentSearch.this);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        View recyclerView = view.findViewById(R.id.recyclerView);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "view.findViewById(R.id.recyclerView)");
        FragmentSearch.this.mRecyclerView = (RecyclerView) recyclerView;
        View swipeLayout = view.findViewById(R.id.swipeLayout);
        Intrinsics.checkExpressionValueIsNotNull(swipeLayout, "view.findViewById(R.id.swipeLayout)");
        FragmentSearch.this.swipeLayout = (SwipeRefreshLayout) swipeLayout;
        SwipeRefreshLayout swipeRefreshLayout = FragmentSearch.this.swipeLayout;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSwipeLayout");
        }
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        SwipeRefreshLayout swipeRefreshLayout2 = FragmentSearch.this.swipeLayout;
        if (swipeRefreshLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSwipeLayout");
        }
        swipeRefreshLayout2.setEnabled(false);
        FragmentSearch.this.init();
    }

    public final void init() {
        FragmentSearch fragmentSearch = this;
        fragmentSearch.datas = new ArrayList();
        List<? extends MultipleItem> list = fragmentSearch.datas;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("datas");
        }
        fragmentSearch.adapter = new MultipleItemAdapter(list);
        RecyclerView recyclerView = fragmentSearch.mRecyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(fragmentSearch.getActivity()));
        RecyclerView recyclerView2 = fragmentSearch.mRecyclerView;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        }
        recyclerView2.addItemDecoration(new DividerItemDecoration(fragmentSearch.getActivity(), R.drawable.widget_list_divider));
        MultipleItemAdapter multipleItemAdapter = fragmentSearch.adapter;
        if (multipleItemAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener = fragmentSearch;
        RecyclerView recyclerView3 = fragmentSearch.mRecyclerView;
        if (recyclerView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        }
        multipleItemAdapter.setOnLoadMoreListener(requestLoadMoreListener, recyclerView3);
        MultipleItemAdapter multipleItemAdapter2 = fragmentSearch.adapter;
        if (multipleItemAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        multipleItemAdapter2.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        MultipleItemAdapter multipleItemAdapter3 = fragmentSearch.adapter;
        if (multipleItemAdapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        multipleItemAdapter3.disableLoadMoreIfNotFullPage();
        RecyclerView recyclerView4 = fragmentSearch.mRecyclerView;
        if (recyclerView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        }
        MultipleItemAdapter multipleItemAdapter4 = fragmentSearch.adapter;
        if (multipleItemAdapter4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        recyclerView4.setAdapter(multipleItemAdapter4);
        SwipeRefreshLayout swipeRefreshLayout = fragmentSearch.swipeLayout;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSwipeLayout");
        }
        swipeRefreshLayout.setOnRefreshListener(fragmentSearch);
        SwipeRefreshLayout swipeRefreshLayout2 = fragmentSearch.swipeLayout;
        if (swipeRefreshLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSwipeLayout");
        }
        swipeRefreshLayout2.setRefreshing(true);
        RecyclerView recyclerView5 = fragmentSearch.mRecyclerView;
        if (recyclerView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        }
        ItemClickSupport.addTo(recyclerView5).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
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
        Observable.zip((ObservableSource) RetrofitClient.getInstance().getApi(UserApi.class).searchUsers(key, 20, page), (ObservableSource) RetrofitClient.getInstance().getApi(UserApi.class).searchVideos(key, 20, page), (BiFunction) SearchResultMerger.instance).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose((ObservableTransformer) bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY)).subscribe((Consumer) new Consumer() {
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
        FragmentSearch.this.mCurrentPage = 1;
        FragmentSearch.this.searchKey = key;
        FragmentSearch.this.onRefresh();
    }

    @Override
    public void onRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = FragmentSearch.this.swipeLayout;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSwipeLayout");
        }
        if (swipeRefreshLayout != null) {
            SwipeRefreshLayout swipeRefreshLayout2 = FragmentSearch.this.swipeLayout;
            if (swipeRefreshLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSwipeLayout");
            }
            swipeRefreshLayout2.setRefreshing(true);
        }
        FragmentSearch.this.mCurrentPage = 1;
        MultipleItemAdapter multipleItemAdapter = FragmentSearch.this.adapter;
        if (multipleItemAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        if (multipleItemAdapter != null) {
            MultipleItemAdapter multipleItemAdapter2 = FragmentSearch.this.adapter;
            if (multipleItemAdapter2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            multipleItemAdapter2.setEnableLoadMore(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    FragmentSearch fragmentSearch = FragmentSearch.this;
                    String searchKey1 = FragmentSearch.this.getSearchKey();
                    FragmentSearch fragmentSearch2 = FragmentSearch.this;
                    int mCurrentPage = fragmentSearch2.getMCurrentPage();
                    fragmentSearch2.setMCurrentPage(mCurrentPage + 1);
                    fragmentSearch.search(searchKey1, mCurrentPage);
                }
            }, 1000L);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        SwipeRefreshLayout swipeRefreshLayout = FragmentSearch.this.swipeLayout;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSwipeLayout");
        }
        swipeRefreshLayout.setEnabled(false);
        search(FragmentSearch.this.searchKey, FragmentSearch.this.mCurrentPage++);
    }

    public final void clearAdapterData() {
        MultipleItemAdapter multipleItemAdapter = FragmentSearch.this.adapter;
        if (multipleItemAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        multipleItemAdapter.getData().clear();
        MultipleItemAdapter multipleItemAdapter2 = FragmentSearch.this.adapter;
        if (multipleItemAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        multipleItemAdapter2.notifyDataSetChanged();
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
