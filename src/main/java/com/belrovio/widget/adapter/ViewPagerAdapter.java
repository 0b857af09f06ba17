/*
 * Feeds a ViewPager from two parallel lists: the fragment at index i is page i, and the title at
 * index i is its label.
 */
package com.belrovio.widget.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments, with the title of the same index for each.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * The page count comes from this list alone, so titles needs at least as many entries or
     * getPageTitle throws for the extra pages.
     */
    private final List<? extends Fragment> mFragments;
    private final List<String> mTitles;

    public ViewPagerAdapter(FragmentManager fragmentManager, List<? extends Fragment> fragments, List<String> titles) {
        super(fragmentManager);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when it holds no fragment for it yet, and
        // keeps that instance afterwards.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
