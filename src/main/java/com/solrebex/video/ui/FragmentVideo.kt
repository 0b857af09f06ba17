/*
 * Shows a pull-to-refresh, paged list of videos for the Navigation passed in its arguments. The
 * list is filled first from the local cache, otherwise from the server 20 items at a time.
 * initView wires up the adapter and scroll listener, then either hands cached videos to
 * onLoadSuccess or starts onRefresh, which after a delay calls loadVideos through
 * onRefreshCallback; load-more takes the same route through onLoadMoreCallback. The shared counter
 * mCurrentPage is post-incremented for each request, and onLoadSuccess and onLoadFailed read it to
 * decide whether to replace rows, append, end paging or roll back. A playing video is released
 * when its row scrolls out of view, and EventBus handlers patch rows on follow, favourite,
 * comment, Wi-Fi and login events.
 */
package com.solrebex.video.ui

import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.util.DiffUtil
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belrovio.cache.LogUtils
import com.belrovio.core.BaseListFragment1
import com.belrovio.http.BaseSubscriber
import com.belrovio.http.RetrofitClient
import com.belrovio.http.RxSchedulerHelper
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.solrebex.video.R
import com.solrebex.video.action.UserApi
import com.solrebex.video.action2.actionFavorite
import com.solrebex.video.adapter.HomeDiffCallBack
import com.solrebex.video.adapter.VideoAdapter
import com.solrebex.video.event.AddCommentEvent
import com.solrebex.video.event.FavoriteStatusEvent
import com.solrebex.video.event.FollowStatusEvent
import com.solrebex.video.event.LoginEvent
import com.solrebex.video.event.WifiChangedEvent
import com.solrebex.video.pojo.Navigation
import com.solrebex.video.pojo.ResultVideoList
import com.solrebex.video.pojo.Video
import com.solrebex.video.session.DatabaseHolder
import com.trello.rxlifecycle2.android.FragmentEvent
import kotlinx.android.synthetic.main.fragment_video_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FragmentVideo : BaseListFragment1<Video>() {
    companion object {
        /**
         * Stores the navigation under the "navigation" key, and initView reads it back with a
         * non-null assertion, so a fragment built without this factory fails there.
         */
        fun newInstance(navigation: Navigation): FragmentVideo {
            val fragment = FragmentVideo()
            val args = Bundle()
            args.putParcelable("navigation", navigation)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getItemLayout(): Int {
        return 0
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_list
    }

    /**
     * Set in initView from the arguments; its type and objectId go into every request, and it keys
     * the cached videos.
     */
    lateinit var navigation: Navigation
    var videoAdapter: VideoAdapter? = null

    override fun convertItem(helper: BaseViewHolder, item: Video) {
        TODO("not implemented")
    }

    /**
     * Bound in onViewCreated; initView uses it, so initView must run after the view exists or the
     * lateinit access throws.
     */
    lateinit var swipeLayout: SwipeRefreshLayout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        swipeLayout = view.findViewById(R.id.swipeLayout)
    }

    lateinit var linearLayoutManager: LinearLayoutManager
    fun initView() {
        // Paired with the unregister in onDestroy; the onEvent handlers below receive events only
        // while registered.
        EventBus.getDefault().register(this)
        navigation = arguments!!.getParcelable("navigation")
        // The spinner stays on until onLoadSuccess or onLoadFailed turns it off.
        swipeLayout.isRefreshing = true
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(R.color.colorPrimary)
        linearLayoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.addItemDecoration(super.getItemDecoration())
        videoAdapter = VideoAdapter(ArrayList())
        videoAdapter?.run {
            setOnLoadMoreListener(this@FragmentVideo, recyclerView)
            openLoadAnimation(BaseQuickAdapter.ALPHAIN)
            disableLoadMoreIfNotFullPage()
            recyclerView.adapter = this
        }
        // Show the cached videos of this navigation first, otherwise load from the server
        val videos = DatabaseHolder.queryVideos(navigation)
        if (videos != null && !videos.isEmpty()) {
            // Advances the counter just as loadVideos(mCurrentPage++) does, so onLoadSuccess
            // treats the cached list like a freshly fetched page.
            mCurrentPage++
            LogUtils.debugDefaultTag("loadSuccess1 " + navigation.name)
            onLoadSuccess(videos)
        } else {
            onRefresh()
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var firstVisibleItem: Int = 0
            var lastVisibleItem: Int = 0

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // While a player is fullscreen, scrolling the list behind it must not release it.
                if (GSYVideoManager.isFullState(mActivity)) {
                    LogUtils.debugDefaultTag("isFullState = true")
                    return
                }
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                LogUtils.debugDefaultTag("firstVisibleItem = $firstVisibleItem    lastVisibleItem = $lastVisibleItem")
                // Example: with position 3 playing and rows 5 to 9 visible, 3 is below
                // firstVisibleItem, so if the play tag matches this adapter, every player is
                // released.
                if (GSYVideoManager.instance().playPosition >= 0) {
                    // 当前播放的位置
                    val position = GSYVideoManager.instance().playPosition
                    // 对应的播放列表TAG
                    if (GSYVideoManager.instance().playTag == videoAdapter?.TAG && (position < firstVisibleItem || position > lastVisibleItem)) {
                        // 当前播放器不是全屏播放话才释放
                        LogUtils.debugDefaultTag("isFullState = false")
                        //释放全部
                        GSYVideoManager.releaseAllVideos()
                        // Notified before the reset so that the row at the old play position
                        // rebinds; after the reset it would target -1.
                        videoAdapter?.run { notifyItemChanged(mCurPlayPosition) }
                        videoAdapter?.mCurPlayPosition = -1
                    }
                }
            }
        })

    }

    override fun initLogic() {
        initView()
    }

    override fun onRefresh() {
        // Starting at 1 makes onRefreshCallback request page 1 and leave the counter at 2, which
        // onLoadSuccess reads as the first page arriving.
        mCurrentPage = 1
        // Load-more stays off until the first page decides whether paging continues.
        videoAdapter?.setEnableLoadMore(false)
        Handler().postDelayed(object : Runnable {
            override fun run() {
                onRefreshCallback()
            }
        }, delayMillis.toLong())

        // Any playing video is stopped, since its rows are about to be replaced.
        GSYVideoManager.releaseAllVideos()
        videoAdapter?.mCurPlayPosition = -1
    }

    override fun onRefreshCallback() {
        // Post-increment: the request uses the current page, while the counter already points at
        // the next one; onLoadFailed steps it back.
        loadVideos(mCurrentPage++)
    }

    override fun onLoadMoreCallback() {
        loadVideos(mCurrentPage++)
    }

    /**
     * @param page 页面号,以 1 开始
     */
    fun loadVideos(page: Int) {
        // Asks for 20 videos per page, the same size onLoadSuccess compares against to spot the
        // last page; the subscription is dropped when the fragment is destroyed, and results
        // arrive on the main thread.
        RetrofitClient.getInstance().getApi(UserApi::class.java)
                .getVideoList(navigation.type, navigation.objectId, 20, page)
                .compose(RxSchedulerHelper.io_main())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : BaseSubscriber<ResultVideoList>() {
                    override fun onSuccess(result: ResultVideoList) {
                        // A response without data is handled as a failure, so the counter is
                        // rolled back.
                        if (result.data != null) {
                            // the first page is what the next open shows first
                            if (page == 1) DatabaseHolder.saveVideos(result.data, navigation)
                            onLoadSuccess(result.data)
                        } else {
                            onLoadFailed()
                        }
                    }

                    override fun onFail(errorMsg: String) {
                        onLoadFailed()
                    }
                })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FollowStatusEvent) {
        videoAdapter?.run {
            data?.apply {
                // Updates every video by that user in place, since one publisher can own several
                // rows.
                forEach { if (it.publisherId == event.userId) it.publisher?.followStatus = event.followStatus }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WifiChangedEvent) {
        // Rebinds every row; the event's contents are not read.
        videoAdapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AddCommentEvent) {
        // Expects adapter data to be an ArrayList; a list without the video ignores the event. The
        // changed video is a copy, so the diff sees it differ from the current data.
        val videos = (videoAdapter?.data as ArrayList<Video>).clone() as MutableList<Video>
        val video = videos.find { it.id == event.videoId }?.copy() ?: return
        // The copy takes the original's index before it is changed, so the increment below reaches
        // only the new list.
        videos[videos.indexOfFirst { it.id == video.id }] = video
        video.commentCount += 1
        val diffCallBack = HomeDiffCallBack(videoAdapter?.data, videos);

        // The diff is taken between the adapter's current data and the new list and dispatched,
        // and only then is the new list installed.
        val diffResult = DiffUtil.calculateDiff(diffCallBack, true)
        diffResult.dispatchUpdatesTo(videoAdapter!!)
        videoAdapter?.replaceData(videos)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FavoriteStatusEvent) {
        val videos = (videoAdapter?.data as ArrayList<Video>).clone() as MutableList<Video>
        val video = videos.find { it.id == event.videoId }?.copy() ?: return
        videos[videos.indexOfFirst { it.id == video.id }] = video
        // Example: favouriting a video with a count of 5 gives 6 and isFavorite true;
        // unfavouriting it gives 4.
        if (event.isFavorite) {
            video.favoriteCount += 1
        } else {
            video.favoriteCount -= 1
        }
        video.isFavorite = event.isFavorite
        val diffCallBack = HomeDiffCallBack(videoAdapter?.data, videos);

        val diffResult = DiffUtil.calculateDiff(diffCallBack, true)
        diffResult.dispatchUpdatesTo(videoAdapter!!)
        videoAdapter?.replaceData(videos)
    }

    /** The favourite that waited for the login started from this tab's row (VideoAdapter's bundle). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        // Returns early unless the login carried the video under "video"; position stays -1 when
        // the adapter is absent or the video is not in this list.
        val videoId = event.bundle?.getParcelable<Video>("video")?.id ?: return
        val position = videoAdapter?.data?.indexOfFirst { it.id == videoId } ?: -1
        // Every registered tab gets the same event; userVisibleHint lets only the visible tab act,
        // and a non-null intent component leaves the favourite undone here.
        if (event.code == LoginEvent.favoriteCode && event.intent?.component == null && userVisibleHint && position >= 0) {
            // Null when the row is off screen; actionFavorite then receives a null view.
            val row = recyclerView.findViewHolderForAdapterPosition(position)?.itemView
            actionFavorite(mActivity, videoAdapter!!.data[position], row?.findViewById<TextView>(R.id.action_like))
        }
    }

    protected fun onLoadSuccess(list: List<Video>?) {
        swipeLayout.isEnabled = true
        // Here mCurrentPage is one past the page just fetched, because the callbacks
        // post-increment it.
        if (mCurrentPage == 1)
            mPagingEnable = false
        videoAdapter?.run {
            if (mCurrentPage == 1)
                setEnableLoadMore(false)
            // A counter of 2 means page 1 or the cached list just arrived, so the old rows are
            // dropped and the new ones replace them.
            if (mCurrentPage == 2) {
                data?.clear()
            }
            if (list != null && list.size > 0) {
                loadMoreComplete()
                addData(list)
                if (mPagingEnable) {
                    // Fewer than 20 rows means there is no further page; a full 20 keeps load-more
                    // on.
                    if (list.size < 20) {
                        loadMoreEnd()
                    } else {
                        setEnableLoadMore(true)
                    }
                } else {
                    setEnableLoadMore(false)
                    loadMoreEnd()
                }
            } else {
                // Example: an empty page 3 leaves the counter at 4, so load-more ends and the
                // shown rows stay; an empty first page shows the empty layout instead.
                if (mPagingEnable && mCurrentPage > 2) {
                    loadMoreEnd()
                } else {
                    setNewData(null)
                    setEmptyView(R.layout.layout_frame_empty)
                }
            }
        }

        if (swipeLayout.isRefreshing) {
            swipeLayout.isRefreshing = false
        }
    }

    protected fun onLoadFailed() {
        swipeLayout.isEnabled = true
        if (mCurrentPage == 1)
            mPagingEnable = false
        else if (mCurrentPage > 1)
            mCurrentPage--
        if (mCurrentPage == 1) {
            videoAdapter?.run {
            setNewData(null)
            setEmptyView(R.layout.layout_frame_empty)
        }
        } else {
            videoAdapter?.run{loadMoreFail()}
        }
        if (swipeLayout.isRefreshing) {
            swipeLayout.isRefreshing = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Stops any player still running for this list when the fragment goes away.
        GSYVideoManager.releaseAllVideos()
    }
}
