package com.mireto.feiyunlu.tv.library.widgets.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * A pager over a fixed array of fragments, one page each.
 */
public class IndexFragementAdapter2 extends FragmentPagerAdapter {

    private Fragment[] mFragments;

    public IndexFragementAdapter2(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.length;
    }
}
