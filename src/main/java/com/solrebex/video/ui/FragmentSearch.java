package com.solrebex.video.ui;

import a.a.ac;
import a.a.ad;
import a.a.f.c_2;
import a.a.y;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import b.Metadata;
import b.j.b.Intrinsics;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belrovio.core.BaseFragment;
import com.belrovio.http.RetrofitClient;
import com.belrovio.http.RxSchedulerHelper;
import com.belrovio.widget.pull.DividerItemDecoration;
import com.belrovio.widget.pull.ItemClickSupport;
import com.solrebex.video.R;
import com.solrebex.video.action.UserApi;
import com.solrebex.video.action2.ActionsKt;
import com.solrebex.video.adapter.MultipleItemAdapter;
import com.solrebex.video.event.LoginEvent;
import com.solrebex.video.pojo.MultipleItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.b.a.NotNull;
import org.b.a.Nullable;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Metadata(TE = {1, 1, 9}, TF = {1, 0, 2}, TG = "\0f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000e\n\u0002\b\u0006\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\u0018\u00002\u00020\u00012\u00020\u00022\u00020\u0003B\u0005\u00a2\u0006\u0002\u0010\u0004J\b\u0010*\u001a\u00020\u0013H\u0014J\u0006\u0010+\u001a\u00020,J\b\u0010-\u001a\u00020,H\u0014J\u0010\u0010.\u001a\u00020,2\u0006\u0010/\u001a\u000200H\u0007J\b\u00101\u001a\u00020,H\u0016J\b\u00102\u001a\u00020,H\u0016J\u001a\u00103\u001a\u00020,2\u0006\u00104\u001a\u0002052\b\u00106\u001a\u0004\u0018\u000107H\u0016J\u0006\u00108\u001a\u00020,J\u0016\u00109\u001a\u00020,2\u0006\u0010:\u001a\u00020%2\u0006\u0010;\u001a\u00020\u0013J\u000e\u0010<\u001a\u00020,2\u0006\u0010:\u001a\u00020%R \u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u0006X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\b\u0010\t\"\u0004\b\n\u0010\u000bR\u001a\u0010\f\u001a\u00020\rX\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000e\u0010\u000f\"\u0004\b\u0010\u0010\u0011R\u001a\u0010\u0012\u001a\u00020\u0013X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0014\u0010\u0015\"\u0004\b\u0016\u0010\u0017R\u001a\u0010\u0018\u001a\u00020\u0019X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001a\u0010\u001b\"\u0004\b\u001c\u0010\u001dR\u001a\u0010\u001e\u001a\u00020\u001fX\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b \u0010!\"\u0004\b\"\u0010#R\u001a\u0010$\u001a\u00020%X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b&\u0010'\"\u0004\b(\u0010)\u00a8\u0006=",
        TH = {"Lcom/solrebex/video/ui/FragmentSearch;", "Lcom/belrovio/core/BaseFragment;", "Lcom/chad/library/adapter/base/BaseQuickAdapter$RequestLoadMoreListener;", "Landroid/support/v4/widget/SwipeRefreshLayout$OnRefreshListener;", "()V", "datas", "", "Lcom/solrebex/video/pojo/MultipleItem;", "getDatas", "()Ljava/util/List;", "setDatas", "(Ljava/util/List;)V", "mAdapter", "Lcom/solrebex/video/adapter/MultipleItemAdapter;", "getMAdapter", "()Lcom/solrebex/video/adapter/MultipleItemAdapter;", "setMAdapter", "(Lcom/solrebex/video/adapter/MultipleItemAdapter;)V", "mCurrentPage", "", "getMCurrentPage", "()I", "setMCurrentPage", "(I)V", "mRecyclerView", "Landroid/support/v7/widget/RecyclerView;", "getMRecyclerView", "()Landroid/support/v7/widget/RecyclerView;", "setMRecyclerView", "(Landroid/support/v7/widget/RecyclerView;)V", "mSwipeLayout", "Landroid/support/v4/widget/SwipeRefreshLayout;", "getMSwipeLayout", "()Landroid/support/v4/widget/SwipeRefreshLayout;", "setMSwipeLayout", "(Landroid/support/v4/widget/SwipeRefreshLayout;)V", "searchKey", "", "getSearchKey", "()Ljava/lang/String;", "setSearchKey", "(Ljava/lang/String;)V", "getLayoutId", "init", "", "initLogic", "onEvent", "event", "Lcom/solrebex/video/event/LoginEvent;", "onLoadMoreRequested", "onRefresh", "onViewCreated", "view", "Landroid/view/View;", "savedInstanceState", "Landroid/os/Bundle;", "resetView", "search", "key", "page", "startSearch", "app_release"}, k = 1)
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
            Intrinsics.jN("mRecyclerView");
        }
        return recyclerView;
    }

    public final void setMRecyclerView(@NotNull RecyclerView recyclerView) {
        Intrinsics.k(recyclerView, "<set-?>");
        FragmentSearch.this.mRecyclerView = recyclerView;
    }

    @NotNull
    public final SwipeRefreshLayout getSwipeLayout() {
        SwipeRefreshLayout swipeRefreshLayout = FragmentSearch.this.swipeLayout;
        if (swipeRefreshLayout == null) {
            Intrinsics.jN("mSwipeLayout");
        }
        return swipeRefreshLayout;
    }

    public final void setSwipeLayout(@NotNull SwipeRefreshLayout swipeRefreshLayout) {
        Intrinsics.k(swipeRefreshLayout, "<set-?>");
        FragmentSearch.this.swipeLayout = swipeRefreshLayout;
    }

    public final void setDatas(@NotNull List<? extends MultipleItem> list) {
        Intrinsics.k(list, "<set-?>");
        FragmentSearch.this.datas = list;
    }

    @NotNull
    public final List<MultipleItem> getDatas() {
        List<? extends MultipleItem> list = FragmentSearch.this.datas;
        if (list == null) {
            Intrinsics.jN("datas");
        }
        return (List<MultipleItem>) list;
    }

    @NotNull
    public final MultipleItemAdapter getAdapter() {
        MultipleItemAdapter multipleItemAdapter = FragmentSearch.this.adapter;
        if (multipleItemAdapter == null) {
            Intrinsics.jN("mAdapter");
        }
        return multipleItemAdapter;
    }

    public final void setAdapter(@NotNull MultipleItemAdapter multipleItemAdapter) {
        Intrinsics.k(multipleItemAdapter, "<set-?>");
        FragmentSearch.this.adapter = multipleItemAdapter;
    }

    public final int getMCurrentPage() {
        return FragmentSearch.this.mCurrentPage;
    }

    public final void setMCurrentPage(int i) {
        FragmentSearch.this.mCurrentPage = i;
    }

    @NotNull
    public final String getSearchKey() {
        return FragmentSearch.this.searchKey;
    }

    public final void setSearchKey(@NotNull String str) {
        Intrinsics.k(str, "<set-?>");
        FragmentSearch.this.searchKey = str;
    }

    @Override
    protected void initLogic() {
        EventBus.adQ().cE(FragmentSearch.this);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle bundle) {
        Intrinsics.k(view, "view");
        super.onViewCreated(view, bundle);
        View findViewById = view.findViewById(R.id.recyclerView);
        Intrinsics.g(findViewById, "view.findViewById(R.id.recyclerView)");
        FragmentSearch.this.mRecyclerView = (RecyclerView) findViewById;
        View findViewById2 = view.findViewById(R.id.swipeLayout);
        Intrinsics.g(findViewById2, "view.findViewById(R.id.swipeLayout)");
        FragmentSearch.this.swipeLayout = (SwipeRefreshLayout) findViewById2;
        SwipeRefreshLayout swipeRefreshLayout = FragmentSearch.this.swipeLayout;
        if (swipeRefreshLayout == null) {
            Intrinsics.jN("mSwipeLayout");
        }
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        SwipeRefreshLayout swipeRefreshLayout2 = FragmentSearch.this.swipeLayout;
        if (swipeRefreshLayout2 == null) {
            Intrinsics.jN("mSwipeLayout");
        }
        swipeRefreshLayout2.setEnabled(false);
        FragmentSearch.this.init();
    }

    public final void init() {
        FragmentSearch fragmentSearch = this;
        fragmentSearch.datas = new ArrayList();
        List<? extends MultipleItem> list = fragmentSearch.datas;
        if (list == null) {
            Intrinsics.jN("datas");
        }
        fragmentSearch.adapter = new MultipleItemAdapter(list);
        RecyclerView recyclerView = fragmentSearch.mRecyclerView;
        if (recyclerView == null) {
            Intrinsics.jN("mRecyclerView");
        }
        Context context = (Context) fragmentSearch.getActivity();
        recyclerView.setLayoutManager((RecyclerView.LayoutManager) new LinearLayoutManager(context));
        RecyclerView recyclerView2 = fragmentSearch.mRecyclerView;
        if (recyclerView2 == null) {
            Intrinsics.jN("mRecyclerView");
        }
        Context context2 = (Context) fragmentSearch.getActivity();
        recyclerView2.addItemDecoration((RecyclerView.ItemDecoration) new DividerItemDecoration(context2, R.drawable.widget_list_divider));
        MultipleItemAdapter multipleItemAdapter = fragmentSearch.adapter;
        if (multipleItemAdapter == null) {
            Intrinsics.jN("mAdapter");
        }
        BaseQuickAdapter.RequestLoadMoreListener requestLoadMoreListener = fragmentSearch;
        RecyclerView recyclerView3 = fragmentSearch.mRecyclerView;
        if (recyclerView3 == null) {
            Intrinsics.jN("mRecyclerView");
        }
        multipleItemAdapter.setOnLoadMoreListener(requestLoadMoreListener, recyclerView3);
        MultipleItemAdapter multipleItemAdapter2 = fragmentSearch.adapter;
        if (multipleItemAdapter2 == null) {
            Intrinsics.jN("mAdapter");
        }
        multipleItemAdapter2.openLoadAnimation(1);
        MultipleItemAdapter multipleItemAdapter3 = fragmentSearch.adapter;
        if (multipleItemAdapter3 == null) {
            Intrinsics.jN("mAdapter");
        }
        multipleItemAdapter3.disableLoadMoreIfNotFullPage();
        RecyclerView recyclerView4 = fragmentSearch.mRecyclerView;
        if (recyclerView4 == null) {
            Intrinsics.jN("mRecyclerView");
        }
        MultipleItemAdapter multipleItemAdapter4 = fragmentSearch.adapter;
        if (multipleItemAdapter4 == null) {
            Intrinsics.jN("mAdapter");
        }
        recyclerView4.setAdapter((RecyclerView.Adapter) multipleItemAdapter4);
        SwipeRefreshLayout swipeRefreshLayout = fragmentSearch.swipeLayout;
        if (swipeRefreshLayout == null) {
            Intrinsics.jN("mSwipeLayout");
        }
        swipeRefreshLayout.setOnRefreshListener(fragmentSearch);
        SwipeRefreshLayout swipeRefreshLayout2 = fragmentSearch.swipeLayout;
        if (swipeRefreshLayout2 == null) {
            Intrinsics.jN("mSwipeLayout");
        }
        swipeRefreshLayout2.setRefreshing(true);
        RecyclerView recyclerView5 = fragmentSearch.mRecyclerView;
        if (recyclerView5 == null) {
            Intrinsics.jN("mRecyclerView");
        }
        ItemClickSupport.addTo(recyclerView5).setOnItemClickListener((ItemClickSupport.OnItemClickListener) new ItemClickSupport.OnItemClickListener() {
            @Override
            public final void onItemClicked(RecyclerView view, View view2, int i) {
                if (FragmentSearch.this.getAdapter().getData() != null && FragmentSearch.this.getAdapter().getData().size() > 0) {
                    // item type 2 is a user, anything else a video
                    if (FragmentSearch.this.getAdapter().getData().get(i).itemType == 2) {
                        FragmentActivity activity = FragmentSearch.this.getActivity();
                        if (activity == null) {
                            Intrinsics.WY();
                        }
                        Context context = activity;
                        Intrinsics.g(context, "activity!!");
                        ActionsKt.toUserPage(context, Integer.valueOf(FragmentSearch.this.getAdapter().getData().get(i).user.getId()));
                        return;
                    }
                    FragmentActivity activity2 = FragmentSearch.this.getActivity();
                    if (activity2 == null) {
                        Intrinsics.WY();
                    }
                    Context context2 = activity2;
                    Intrinsics.g(context2, "activity!!");
                    ActionsKt.toVideoDetailPage(context2, FragmentSearch.this.getAdapter().getData().get(i).video.getId());
                }
            }
        });
    }

    public final void search(@NotNull String str, int i) {
        Intrinsics.k(str, "key");
        y.zip((ac) RetrofitClient.getInstance().getApi(UserApi.class).searchUsers(str, 20, i), (ac) RetrofitClient.getInstance().getApi(UserApi.class).searchVideos(str, 20, i), (c_2) SearchResultMerger.instance).compose(RxSchedulerHelper.io_main()).compose((ad) bindUntilEvent(com.trello.rxlifecycle2.a.c_2.DESTROY)).subscribe((a.a.f.g) new a.a.f.g() {
            @Override
            public void accept(Object o) {
                List<? extends MultipleItem> list = (List<? extends MultipleItem>) o;
                Intrinsics.k(list, "multipleItems");
                FragmentSearch.this.getSwipeLayout().setEnabled(true);
                // the page counter is already advanced, so 2 means the first page was loaded
                if (FragmentSearch.this.getMCurrentPage() == 2) {
                    FragmentSearch.this.getAdapter().getData().clear();
                }
                if (list.size() > 0) {
                    FragmentSearch.this.getAdapter().loadMoreComplete();
                    FragmentSearch.this.getAdapter().addData((Collection) list);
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

    public final void startSearch(@NotNull String str) {
        Intrinsics.k(str, "key");
        FragmentSearch.this.mCurrentPage = 1;
        FragmentSearch.this.searchKey = str;
        FragmentSearch.this.onRefresh();
    }

    @Override
    public void onRefresh() {
        SwipeRefreshLayout swipeRefreshLayout = FragmentSearch.this.swipeLayout;
        if (swipeRefreshLayout == null) {
            Intrinsics.jN("mSwipeLayout");
        }
        if (swipeRefreshLayout != null) {
            SwipeRefreshLayout swipeRefreshLayout2 = FragmentSearch.this.swipeLayout;
            if (swipeRefreshLayout2 == null) {
                Intrinsics.jN("mSwipeLayout");
            }
            swipeRefreshLayout2.setRefreshing(true);
        }
        FragmentSearch.this.mCurrentPage = 1;
        MultipleItemAdapter multipleItemAdapter = FragmentSearch.this.adapter;
        if (multipleItemAdapter == null) {
            Intrinsics.jN("mAdapter");
        }
        if (multipleItemAdapter != null) {
            MultipleItemAdapter multipleItemAdapter2 = FragmentSearch.this.adapter;
            if (multipleItemAdapter2 == null) {
                Intrinsics.jN("mAdapter");
            }
            multipleItemAdapter2.setEnableLoadMore(false);
            new Handler().postDelayed((Runnable) new Runnable() {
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
            Intrinsics.jN("mSwipeLayout");
        }
        swipeRefreshLayout.setEnabled(false);
        search(FragmentSearch.this.searchKey, FragmentSearch.this.mCurrentPage++);
    }

    public final void clearAdapterData() {
        MultipleItemAdapter multipleItemAdapter = FragmentSearch.this.adapter;
        if (multipleItemAdapter == null) {
            Intrinsics.jN("mAdapter");
        }
        multipleItemAdapter.getData().clear();
        MultipleItemAdapter multipleItemAdapter2 = FragmentSearch.this.adapter;
        if (multipleItemAdapter2 == null) {
            Intrinsics.jN("mAdapter");
        }
        multipleItemAdapter2.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(@NotNull LoginEvent loginEvent) {
        Intrinsics.k(loginEvent, "event");
        loginEvent.getCode();
        LoginEvent.Companion.getLoginCode();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_list1;
    }
}
