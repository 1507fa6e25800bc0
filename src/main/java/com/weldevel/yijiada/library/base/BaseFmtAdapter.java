/*
 * Pager adapter over a fixed list of fragments and a parallel list of titles; titles must be at
 * least as long as fmts, and FragmentPagerAdapter keeps every visited fragment in memory.
 */
package com.weldevel.yijiada.library.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class BaseFmtAdapter extends FragmentPagerAdapter {
    private List<? extends Fragment> fmts;
    private List<String> titles;

    public BaseFmtAdapter(FragmentManager fm, List<? extends Fragment> fmts, List<String> titles) {
        super(fm);
        this.fmts = fmts;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the given instance itself rather than a new one.
        return fmts.get(position);
    }

    @Override
    public int getCount() {
        return fmts.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
