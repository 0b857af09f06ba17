/*
 * Builds the main tab screen once the navigation list arrives. showTabs creates one FragmentVideo
 * per navigation, followed by the search and me fragments, and gives them to a ViewPager with
 * matching titles before linking the TabLayout. The request is bound to the activity's DESTROY
 * event, so an answer that arrives after destruction is dropped. The search box is wired inside
 * showTabs because it needs the pager and the search fragment made there.
 */
package com.solrebex.video.ui

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.belrovio.core.BaseActivity
import com.belrovio.http.BaseSubscriber
import com.belrovio.http.RetrofitClient
import com.belrovio.http.RxSchedulerHelper
import com.belrovio.widget.adapter.ViewPagerAdapter
import com.solrebex.video.R
import com.solrebex.video.action.UserApi
import com.solrebex.video.pojo.Navigation
import com.trello.rxlifecycle2.android.ActivityEvent

/**
 * The main screen: one video tab per navigation the server lists, then the search tab and the me tab.
 */
class TabActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_tab
    }

    override fun initLogic() {
        RetrofitClient.getInstance()
                .getApi(UserApi::class.java)
                .getNavigations()
                .compose(RxSchedulerHelper.io_main())
                .compose(bindUntilEvent<List<Navigation>>(ActivityEvent.DESTROY))
                .subscribe(object : BaseSubscriber<List<Navigation>>() {
                    override fun onSuccess(result: List<Navigation>) {
                        showTabs(result)
                    }

                    // Without the navigations the search and me tabs still show.
                    override fun onFail(errorMsg: String) {
                        showTabs(emptyList())
                    }
                })
    }

    fun showTabs(navigations: List<Navigation>) {
        val fragmentSearch = FragmentSearch()
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        // Fragments and titles are built in the same order, so page i gets title i. With n
        // navigations the search page sits at index n and the me page at n+1.
        viewPager.adapter = ViewPagerAdapter(supportFragmentManager,
                navigations.map { FragmentVideo.newInstance(it) } + fragmentSearch + TabMeFragment(),
                navigations.map { it.name } + "搜索" + "我的")
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(viewPager)
        // The search action opens the search tab and searches there for the typed key.
        findViewById<EditText>(R.id.search_key).setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Example: three navigations put the search page at index 3, which is exactly
                // navigations.size.
                viewPager.currentItem = navigations.size
                fragmentSearch.startSearch(view.text.toString())
            }
            // Returns true only for the search action, marking it as handled; any other action is
            // left to the default handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }
}
