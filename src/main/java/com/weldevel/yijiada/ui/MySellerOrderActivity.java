/*
 * Seller order list: five MySellerOrderListFragment pages, one per order state, in a ViewPager
 * under a PagerSlidingTabStrip. processLogic binds views, then initTab fills the fragment list
 * before the adapter that reads it is attached, and styles the tabs. The int extra current chooses
 * the opening page.
 */
package com.weldevel.yijiada.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.fragment.MySellerOrderListFragment;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.util.YjdUtil;
import com.weldevel.yijiada.view.PagerSlidingTabStrip;

import java.util.ArrayList;

public class MySellerOrderActivity extends BaseActivity implements View.OnClickListener  {


    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.viewPager)
    ViewPager viewPager;


    private int current;
    public ArrayList<BaseListFragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mysellerorder;
    }

    @Override
    protected void processLogic() {
        setTopTitle("我的卖单");
        ButterKnife.bind(this);
        initTab();
    }


    protected void initTab() {
        // Starting page from the current extra, 0 by default; e.g. 4 opens the last page, titled
        // 已完成.
        current = getIntent().getIntExtra("current", 0);
        fragments = new ArrayList<>();

        // The first argument is "2" for every seller page; the second runs 0 to 4 in the same
        // order as titles, so index 3 pairs with 待收货.
        fragments.add(MySellerOrderListFragment.newInstance("2","0"));
        fragments.add(MySellerOrderListFragment.newInstance("2","1"));
        fragments.add(MySellerOrderListFragment.newInstance("2","2"));
        fragments.add(MySellerOrderListFragment.newInstance("2","3"));
        fragments.add(MySellerOrderListFragment.newInstance("2","4"));


        viewPager.setAdapter(new ContentAdapter(getSupportFragmentManager()));
        tabs.setViewPager(viewPager);
        tabs.setIndicatorColor(getResources().getColor(R.color.t_a));
        tabs.setSelectedTextColor(getResources().getColor(R.color.t_a));
        // Tab text sizes are pixels converted from 18 sp.
        tabs.setTextSize(YjdUtil.sp2px(appcontext,18));
        tabs.setSelectedTabTextSize(YjdUtil.sp2px(appcontext,18));
        // Applied after setAdapter and setViewPager so the tab strip follows the jump.
        viewPager.setCurrentItem(current);

    }

    @Override
    public void onClick(View v) {

    }

    private class ContentAdapter extends FragmentPagerAdapter {

          /**
           * Titles line up with fragments by position, one entry per page.
           */
          final String[] titles = new String[]{"全部", "待付款", "待发货", "待收货", "已完成"};


        public ContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the instance built in initTab, so each page keeps its arguments.
            return fragments.get(position);
        }

        @Override
        public int getCount() {

            return fragments.size();
        }


    }

}
