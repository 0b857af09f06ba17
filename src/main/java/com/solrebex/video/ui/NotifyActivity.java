/*
 * Shows notifications in two tabs, personal and system, each backed by a fragment in a ViewPager,
 * and adds a toolbar back arrow that finishes the activity. initTabs builds the fragment list and
 * the title list, wraps them in a ViewPagerAdapter and attaches it to the pager. It then binds the
 * TabLayout so the tab labels come from the adapter. The public fields hold nothing until initTabs
 * has run.
 */
package com.solrebex.video.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;


import com.belrovio.core.BaseActivity;
import com.belrovio.core.BaseListFragment1;
import com.belrovio.widget.adapter.ViewPagerAdapter;
import com.solrebex.video.R;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class NotifyActivity extends BaseActivity {
    @NotNull
    public ViewPagerAdapter mFragmentAdapter;
    @NotNull
    public List<? extends Fragment> mFragList;
    @NotNull
    public List<String> mTitleList;
    
    @NotNull
    public final ViewPagerAdapter getMFragmentAdapter() {
        return mFragmentAdapter;
    }
    
    public final void setMFragmentAdapter(@NotNull
    ViewPagerAdapter mFragmentAdapter) {
        this.mFragmentAdapter = mFragmentAdapter;
    }
    
    @NotNull
    public final List<Fragment> getMFragList() {
        // The cast is unchecked. The list built in initTabs comes from Arrays.asList, so it has a
        // fixed size and callers cannot add or remove fragments through it.
        return (List<Fragment>) mFragList;
    }
    
    public final void setMFragList(@NotNull
    List<? extends Fragment> mFragList) {
        this.mFragList = mFragList;
    }
    
    @NotNull
    public final List<String> getMTitleList() {
        return mTitleList;
    }
    
    public final void setMTitleList(@NotNull
    List<String> mTitleList) {
        this.mTitleList = mTitleList;
    }
    
    @Override
    protected void initLogic() {
        // initTabs runs first, so the pager and tabs are filled before the toolbar is configured.
        initTabs();
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationIcon(R.drawable.ic_return_android);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NotifyActivity.this.finish();
            }
        });
    }
    
    public final void initTabs() {
        this.mFragList = Arrays.asList(new FragmentNotifyPersonal(),
                new FragmentNotifySystem());
        // Titles are matched to fragments by index, so entry i labels fragment i and both lists
        // must stay the same length and order.
        this.mTitleList = Arrays.asList("\u6211\u7684\u6d88\u606f", "\u7cfb\u7edf\u6d88\u606f");
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        this.mFragmentAdapter = new ViewPagerAdapter(supportFragmentManager, mFragList, mTitleList);
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(mFragmentAdapter);
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager((ViewPager) findViewById(R.id.viewpager));
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_notify;
    }
}
