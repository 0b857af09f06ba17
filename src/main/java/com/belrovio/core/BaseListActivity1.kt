/*
 * Runs a swipe-refreshable, paged RecyclerView list whose row layout, binding and click handling
 * come from subclasses. initLogic wires the swipe layout, adapter, load-more listener and click
 * handling, then starts a refresh. A pull only resets the page counter and hands off to
 * onRefreshCallback; a load-more request hands off to onLoadMoreCallback. Results come back
 * through loadSuccess or loadFailed, which update adapter data, load-more state and the refresh
 * indicator.
 */
package com.belrovio.core

import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belrovio.R
import com.belrovio.cache.ToastUtils
import com.belrovio.core.view.CustomLoadMoreView
import com.belrovio.widget.pull.DividerItemDecoration
import com.belrovio.widget.pull.ItemClickSupport

/**
 * 没有轮播图列表基本Activity
 */
abstract class BaseListActivity1<T> : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    lateinit var mAdapter: ListAdapter
    lateinit var mRecyclerView: RecyclerView

    /**
     * Page number of the current request. onRefresh resets it to 1 and loadFailed steps it back;
     * nothing in this class increases it.
     */
    protected var mCurrentPage = 1
    /**
     * Delay in milliseconds before a refresh calls onRefreshCallback.
     */
    private val delayMillis = 1000
    /**
     * Starts true and is set to false when a page-1 result or failure is handled; no code here
     * sets it back to true.
     */
    private var mPagingEnable = true

    fun getItemDecoration(): RecyclerView.ItemDecoration {
        return DividerItemDecoration(
            applicationContext,
            R.drawable.widget_list_divider
        )
    }

    abstract fun onRefreshCallback()//下拉刷新

    abstract fun onLoadMoreCallback()//上拉加载更多

    abstract fun getItemLayout(): Int

    abstract fun onItemClick(recyclerView: RecyclerView, itemView: View, position: Int)

    abstract fun convertItem(helper: BaseViewHolder, item: T)

    override fun getLayoutId(): Int {
        return R.layout.activity_base_list1
    }

    override fun initLogic() {
        mRecyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(R.color.colorPrimary)
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = true
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.addItemDecoration(getItemDecoration())
        mAdapter = ListAdapter()
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        mRecyclerView.adapter = mAdapter
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(
            object : ItemClickSupport.OnItemClickListener {
                // With no header row, a position equal to the data size is past the last item,
                // such as the load-more footer. That position shows a toast instead of reaching
                // onItemClick.
                override fun onItemClicked(
                    recyclerView: RecyclerView,
                    itemView: View,
                    position: Int
                ) {
                    //这是没有banner的情况下
                    if (position == mAdapter.data.size) {
                        ToastUtils.show(
                            this@BaseListActivity1,
                            getString(R.string.toast_click_list_end)
                        )
                    } else {
                        onItemClick(recyclerView, itemView, position)
                    }
                }
            })
        // The first load goes through the same path as a pull, with the indicator already turned
        // on above.
        onRefresh()
    }

    override fun onRefresh() {
        mCurrentPage = 1
        // The Handler is bound to the calling thread's looper, so onRefreshCallback runs there
        // after delayMillis.
        Handler().postDelayed({ this@BaseListActivity1.onRefreshCallback() }, delayMillis.toLong())
    }

    override fun onLoadMoreRequested() {
        // Pull-to-refresh stays off while a page loads; loadSuccess and loadFailed turn it back
        // on. The page counter is not advanced here.
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isEnabled = false
        onLoadMoreCallback()
    }

    protected fun loadSuccess(list: List<T>?, resId: Int = R.layout.layout_frame_empty) {
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isEnabled = true
        if (mCurrentPage == 1) {
            mPagingEnable = false
            mAdapter.setEnableLoadMore(false)
        }

        // Pages 1 and 2 both start from a cleared list, so page 2 replaces page 1 rather than
        // appending; from page 3 on, items are appended.
        if (mCurrentPage <= 2) {
            mAdapter.data.clear()
        }

        if (list != null && list.size > 0) {

            mAdapter.loadMoreComplete()
            mAdapter.addData(list)

            // While paging is on, a page of fewer than 20 items ends load-more: 20 items keep it
            // open, 19 end it. With paging off, any non-empty result ends it.
            if (mPagingEnable) {
                if (list.size < 20) {
                    mAdapter.loadMoreEnd()
                }
            } else {
                mAdapter.loadMoreEnd()
            }
        } else {//空
            // An empty page past page 2 only ends load-more and keeps the existing items.
            // Otherwise the list is cleared and resId is shown as the empty view.
            if (mPagingEnable && mCurrentPage > 2) {
                mAdapter.loadMoreEnd()
            } else {
                mAdapter.setNewData(null)
                mAdapter.setEmptyView(resId)
            }
        }

        if (findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
        }
    }

    protected fun loadFailed(resId: Int = R.layout.layout_frame_empty) {
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isEnabled = true

        if (mCurrentPage == 1) {
            mPagingEnable = false
        }

        // A failed page is rolled back. At page 3 it drops to 2 and shows the load-more failure
        // state. At page 2 it drops to 1, and the list is replaced by the empty view.
        if (mCurrentPage > 1) {
            mCurrentPage--
        }

        if (mCurrentPage == 1) {
            mAdapter.setNewData(null)
            mAdapter.setEmptyView(resId)
        } else {
            mAdapter.loadMoreFail()
        }

        if (findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
        }
    }

    /**
     * The row layout comes from getItemLayout when the adapter is constructed, and convertItem
     * binds each row. Being inner lets it call the activity's abstract members.
     */
    inner class ListAdapter :
        BaseQuickAdapter<T, BaseViewHolder>(getItemLayout(), null) {
        override fun convert(helper: BaseViewHolder, item: T) {
            convertItem(helper, item)
        }
    }
}
