/*
 * A reusable pull-to-refresh, load-more list screen. Subclasses supply the row layout, row binding
 * and two loading callbacks, then report results through loadSuccess or loadFailed. onViewCreated
 * wires the RecyclerView, adapter and swipe layout, then calls onRefresh, which resets
 * mCurrentPage and schedules onRefreshCallback. The adapter's load-more trigger reaches
 * onLoadMoreCallback through onLoadMoreRequested. Both result methods read mCurrentPage and
 * mPagingEnable to choose between appending, ending paging or showing an empty view.
 */
package com.belrovio.core

import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belrovio.R
import com.belrovio.widget.pull.DividerItemDecoration

abstract class BaseListFragment1<T> : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    lateinit var mRecyclerView: RecyclerView
    var mAdapter: ListAdapter = ListAdapter()
    /**
     * onRefresh resets this to 1; loadFailed steps it back by one when it is above 1, so the
     * failed page can be requested again.
     */
    protected var mCurrentPage = 1
    protected var delayMillis = 500
    /**
     * loadSuccess and loadFailed set this false whenever they handle page 1.
     */
    protected var mPagingEnable = true // 是否开启分页
    private val handler = Handler()


    abstract fun getItemLayout(): Int
    abstract fun convertItem(helper: BaseViewHolder, item: T)
    abstract fun onLoadMoreCallback()
    abstract fun onRefreshCallback()

    /**
     * mAdapter is built in a field initializer, so getItemLayout() runs during base-class
     * construction, before a subclass's own fields exist.
     */
    inner class ListAdapter : BaseQuickAdapter<T, BaseViewHolder>(getItemLayout(), null) {
        override fun convert(helper: BaseViewHolder, item: T) {
            convertItem(helper, item)
        }
    }

    fun getItemDecoration(): RecyclerView.ItemDecoration {
        return DividerItemDecoration(activity!!.applicationContext, R.drawable.widget_list_divider)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mRecyclerView = view.findViewById(R.id.recyclerView)
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(this)
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(R.color.colorPrimary)
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = true

        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.addItemDecoration(this.getItemDecoration())
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        mAdapter.disableLoadMoreIfNotFullPage()
        mRecyclerView.adapter = mAdapter

        onRefresh()
    }

    override fun onRefresh() {
        mCurrentPage = 1
        // Runs onRefreshCallback() after delayMillis, 500 ms by default, unless the view is
        // destroyed first.
        handler.postDelayed({ onRefreshCallback() }, delayMillis.toLong())
    }

    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onLoadMoreRequested() {
        // Pull-to-refresh stays off while a page loads, so it can't reset mCurrentPage
        // mid-request; both result methods turn it back on.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isEnabled = false
        this.onLoadMoreCallback()
    }

    protected fun loadSuccess(result: List<T>?, emptyResId: Int = R.layout.layout_frame_empty) {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isEnabled = true
        // Page 1 turns paging off, so a non-empty first result ends load-more at once.
        if (mCurrentPage == 1) {
            this.mPagingEnable = false
            this.mAdapter.setEnableLoadMore(false)
        }
        // Pages 1 and 2 both clear the list before adding the result.
        if (this.mCurrentPage <= 2) {
            this.mAdapter.data.clear()
        }
        if (result != null && result.size > 0) {
            mAdapter.loadMoreComplete()
            mAdapter.addData(result)
            if (this.mPagingEnable) {
                // A 15-item page is appended and then ends load-more; 20 items leave it open.
                if (result.size < 20) {
                    mAdapter.loadMoreEnd()
                }
            } else {
                mAdapter.loadMoreEnd()
            }
        } else {
            // An empty page past 2 with paging on only ends load-more; any other empty result
            // shows emptyResId.
            if (this.mPagingEnable && this.mCurrentPage > 2) {
                this.mAdapter.loadMoreEnd()
            } else {
                mAdapter.setNewData(null)
                mAdapter.setEmptyView(emptyResId)
            }
        }
        if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
        }
    }

    protected fun loadFailed(emptyResId: Int = R.layout.layout_frame_empty) {
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isEnabled = true
        if (mCurrentPage == 1) {
            this.mPagingEnable = false
        }
        // A failure on page 3 drops to 2 and calls loadMoreFail, keeping the rows; a failure on
        // page 2 drops to 1 and replaces the list with the empty view.
        if (this.mCurrentPage > 1) {
            this.mCurrentPage -= 1
        }
        if (mCurrentPage == 1) {
            mAdapter.setNewData(null)
            mAdapter.setEmptyView(emptyResId)
        } else {
            mAdapter.loadMoreFail()
        }
        if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
        }
    }
}
