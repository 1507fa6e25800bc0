/*
 * Supplies a fixed list of fragments to a ViewPager, with page titles looked up as string
 * resources from a parallel integer list. getItemPosition returning POSITION_NONE makes every page
 * be re-created on notifyDataSetChanged. destroyItem is overridden without calling super, so
 * fragments are not detached when they leave the page window.
 */
package com.jalvora.histor.ui.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.jalvora.histor.filesmodel.HSApplication;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class HSFragmentAdapter extends FragmentPagerAdapter {

    List<Fragment> fragmentList = new ArrayList<Fragment>();//页卡视图集合
    /**
     * String resource IDs for page titles, parallel to fragmentList; set only by the
     * three-argument constructor, so getPageTitle needs that constructor.
     */
    List<Integer> mDatas;


    public HSFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList, ArrayList<Integer> list) {
        super(fm);
        this.fragmentList = fragmentList;
        this.mDatas = list;
    }

    public HSFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int arg0) {
        KLog.i("zyqfra","getItem");
        return fragmentList.get(arg0);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return HSApplication.mContext.getString(mDatas.get(position));
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        KLog.i("zyqfra", "instantiate");
        return super.instantiateItem(container, position);
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getItemPosition(Object object) {
        //返回POSITION_NONE可以使 notifyDataSetChanged() 起作用。
        return POSITION_NONE;
        // 如果= POSITION_UNCHANGED，则表示刷新无效（data已经更新，界面还是老样子）。
    }
}
