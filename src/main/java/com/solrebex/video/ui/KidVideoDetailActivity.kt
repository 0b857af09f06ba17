/*
 * Shows one kid show's episode list under a collapsing header and lets the user favorite or
 * unfavorite the show. initLogic reads the tvId extra and requests the show detail. On success it
 * stores the episodes in mVideos and the whole reply in resultVideo, then initViews builds the
 * list, header text and star icon from them. Album and list taps both hand mVideos and a start
 * index to VideoPlayActivity. starKidVideo toggles the favorite from resultVideo.isFavorita, or
 * opens a login dialog whose LoginEvent, caught by onEvent, calls it again.
 */
package com.solrebex.video.ui

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.transition.Explode
import android.view.MenuItem
import android.view.Window

import com.allen.kotlinapp.adapter.UserVideoAdapter
import com.cyveto.soulrelay.utils.imageloader.ImageLoaderUtil
import com.belrovio.cache.LogUtils
import com.belrovio.cache.ToastUtils
import com.belrovio.core.BaseActivity
import com.belrovio.http.BaseSubscriber
import com.belrovio.http.RetrofitClient
import com.belrovio.http.RxSchedulerHelper
import com.belrovio.widget.pull.DividerItemDecoration
import com.solrebex.video.R
import com.solrebex.video.action.UserApi
import com.solrebex.video.action.actionVideoPlay
import com.solrebex.video.action2.KeyboardResizer
import com.solrebex.video.action2.UserActionsKt
import com.solrebex.video.action2.showLoginDialog
import com.solrebex.video.event.KidFavoriteStatusEvent
import com.solrebex.video.event.LoginEvent
import com.solrebex.video.pojo.ResultVideoList
import com.solrebex.video.pojo.Video
import com.trello.rxlifecycle2.android.ActivityEvent
import kotlinx.android.synthetic.main.activity_kid_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class KidVideoDetailActivity : BaseActivity() {


    /**
     * Episodes from the detail reply; stays null until the request succeeds, which the album click
     * handler checks.
     */
    var mVideos: List<Video>? = null

    /**
     * Whole detail reply; its isFavorita flag is the local favorite state that starKidVideo reads
     * and flips.
     */
    var resultVideo: ResultVideoList? = null

    /**
     * Assigned only in initViews, so it stays uninitialized until the detail request succeeds.
     */
    lateinit var mKidDetailAdapter: UserVideoAdapter

    /**
     * Toolbar star item, set in initLogic; initViews and starKidVideo swap its icon to reflect the
     * favorite state.
     */
    lateinit var mStartMenuItem: MenuItem

    /**
     * Runs on the main thread because starKidVideo changes the menu icon; only
     * LoginEvent.favoriteCode resumes the toggle, other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        if (event.code == LoginEvent.favoriteCode) {
            starKidVideo()
        }
    }

    override fun getLayoutId() = R.layout.activity_kid_detail


    /**
     * Window features must be requested before content is added, so the transition setup runs
     * ahead of super.initEnv.
     */
    override fun initEnv(intent: Intent?) {

        // Greater than KITKAT_WATCH means API 21 or newer, where content transitions are
        // available.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            window.setExitTransition(Explode())
        }
        // Registering here lets onEvent receive the LoginEvent posted after the login dialog.
        EventBus.getDefault().register(this)

        super.initEnv(intent)

    }

    override fun initLogic() {


        // The star item exists only after this inflate, so the findItem lookup must follow it.
        toolbar.inflateMenu(R.menu.menu_kid)

        mStartMenuItem = toolbar.menu.findItem(R.id.star)

        mStartMenuItem.setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                starKidVideo()
                return true
            }
        })

        toolbar.setNavigationOnClickListener { finish() }


        album.setOnClickListener {
            // Nothing to play before the episodes have arrived, or when they failed to.
            if (mVideos == null) return@setOnClickListener
            val intent = Intent(this, VideoPlayActivity::class.java)
            // The cast needs the list from the reply to be an ArrayList at runtime.
            intent.putParcelableArrayListExtra("videos", mVideos as ArrayList<Video>)
            intent.putExtra("position",0)
            startActivity(intent)
        }

        KeyboardResizer.attachTo(findViewById(android.R.id.content))


        // A missing extra yields -1, which is passed unchanged to both calls below.
        val tvId = intent.getIntExtra("tvId", -1)

        actionVideoPlay(tvId,"tvVideo")

        // Binding to DESTROY ends the stream when the activity is destroyed, so a late reply never
        // reaches onSuccess. On failure mVideos stays null and no list is built.
        RetrofitClient.getInstance().getApi(UserApi::class.java)
                .getTvDetail(tvId, 1000, 1)
                .compose(RxSchedulerHelper.io_main())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(object : BaseSubscriber<ResultVideoList>(ProgressDialog(this@KidVideoDetailActivity)) {
                    override fun onSuccess(result: ResultVideoList) {
                        // Both fields are set before initViews, which reads them.
                        mVideos = result.data
                        resultVideo = result
                        ImageLoaderUtil.getInstance().loadImage(result.cover, R.drawable.ic_default_video, album)
                        initViews()
                    }
                    override fun onFail(errorMsg: String) {
                    }

                })


        app_bar_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                LogUtils.debugDefaultTag("verticalOffset = " + verticalOffset
                        + "   album.height = " + album.height + "head_layout.height = " + head_layout.height)

                // header text fades out as the app bar collapses
                val alpha: Int
                // Integer math over the collapsible range: with head_layout 600 px, toolbar 150 px
                // and offset -225, alpha is 255*225/450 = 127, so the text draws at 128. At offset
                // -450 alpha reaches 255 and the text is fully transparent.
                alpha = 255 * Math.abs(verticalOffset) / (head_layout.height - toolbar.height)
                LogUtils.debugDefaultTag("alpha = " + alpha)
                title_tv.setTextColor(Color.argb(255 - alpha, 0x03, 0x03, 0x03))
                profile.setTextColor(Color.argb(255 - alpha, 0x33, 0x33, 0x33))

                // Past half the header height (offset -300 for a 600 px header) the collapsed
                // title and return icon appear. Above that point the title is cleared and the
                // kid-style icon is shown.
                if (verticalOffset <= -head_layout.height / 2) {
                    ctl.title = resultVideo?.title
                    toolbar.navigationIcon = ContextCompat.getDrawable(this@KidVideoDetailActivity, R.drawable.ic_return)
                } else {
                    ctl.title = ""
                    toolbar.navigationIcon = ContextCompat.getDrawable(this@KidVideoDetailActivity, R.drawable.ic_kid_return)
                }
            }
        });

    }

    fun initViews() {

        recyclerView.layoutManager = LinearLayoutManager(this)

        mKidDetailAdapter = UserVideoAdapter(mVideos)
        recyclerView.addItemDecoration(
                DividerItemDecoration(this, R.drawable.widget_list_divider))
        recyclerView.adapter = mKidDetailAdapter

        // A null reply counts as not favorited.
        if (resultVideo?.isFavorita ?: false) {
            mStartMenuItem.icon = ContextCompat.getDrawable(this, R.drawable.ic_kid_star_active)
        } else {
            mStartMenuItem.icon = ContextCompat.getDrawable(this, R.drawable.ic_kid_star_normal)
        }


        // position is the tapped row, so playback starts at that episode within the full list.
        mKidDetailAdapter.setOnItemClickListener { adapter, view, position ->

            var intent = Intent(this,VideoPlayActivity::class.java)

            intent.putParcelableArrayListExtra("videos",mVideos as ArrayList<Video>)
            intent.putExtra("position",position)

            startActivity(intent)

        }

        title_tv.text = resultVideo?.title
        profile.text = resultVideo?.content

    }


    override fun onBackPressed() {
        // Lets the window leave with its exit transition instead of finishing at once.
        ActivityCompat.finishAfterTransition(this)
    }


    /**
     * Chooses the request from the local flag: favorited shows are removed with delFavorite,
     * others are added with addFavorite under "tvVideo". Both calls pass tvId as a string.
     */
    fun starKidVideo() {
        if (UserActionsKt.isLogin()) {
            if (resultVideo?.isFavorita ?: false) {
                RetrofitClient.getInstance().getApi(UserApi::class.java)
                        .delFavorite(null, resultVideo?.tvId.toString())
                        .compose(RxSchedulerHelper.io_main())
                        .subscribe(object : BaseSubscriber<Int>() {
                            override fun onSuccess(result: Int) {
                                mStartMenuItem.icon = ContextCompat.getDrawable(this@KidVideoDetailActivity,
                                        R.drawable.ic_kid_star_normal)
                                ToastUtils.show(this@KidVideoDetailActivity, "已取消收藏")
                                // The local flag changes only after the server replies. The event
                                // then carries tvId and the new state to other subscribers.
                                resultVideo?.isFavorita = false
                                EventBus.getDefault().post(KidFavoriteStatusEvent(resultVideo!!.tvId, false))
                            }

                            // Failure keeps the old icon and flag, so the next tap sends the same
                            // request again.
                            override fun onFail(errorMsg: String) {
                            }

                        })
            } else {
                RetrofitClient.getInstance().getApi(UserApi::class.java)
                        .addFavorite("tvVideo", null, resultVideo?.tvId.toString())
                        .compose(RxSchedulerHelper.io_main())
                        .subscribe(object : BaseSubscriber<Int>() {
                            override fun onSuccess(result: Int) {
                                mStartMenuItem.icon = ContextCompat.getDrawable(this@KidVideoDetailActivity,
                                        R.drawable.ic_kid_star_active)
                                ToastUtils.show(this@KidVideoDetailActivity, "收藏成功")
                                resultVideo?.isFavorita = true

                                EventBus.getDefault().post(KidFavoriteStatusEvent(resultVideo!!.tvId, true))
                            }
                            override fun onFail(errorMsg: String) {

                            }
                        })
            }
        } else {
            // not logged in: ask for login, the LoginEvent brings us back here
            val bundle = Bundle()
            // tvId travels in the bundle handed to the login dialog alongside the favorite code.
            bundle.putInt("tvId", resultVideo!!.tvId)
            showLoginDialog(this, LoginEvent.favoriteCode, null, bundle)
        }


    }
}
