/*
 * Buyer order list: five MyOrderListFragment pages, one per order state, in a ViewPager with a
 * PagerSlidingTabStrip above it. processLogic binds views before initTab, which fills the fragment
 * list, attaches the adapter and styles the tabs; ContentAdapter reads that same list, so it must
 * be filled before setAdapter. A caller picks the opening tab with the int extra current.
 */
package com.weldevel.yijiada.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.fragment.MyOrderListFragment;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.util.YjdUtil;
import com.weldevel.yijiada.view.PagerSlidingTabStrip;

import java.util.ArrayList;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener  {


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
        setTopTitle("我的订单");
        ButterKnife.bind(this);
        initTab();
    }
    protected void initTab() {
        // Starting tab from the current extra, 0 by default; e.g. 2 opens the third page, titled
        // 待发货, and valid values run 0 to 4.
        current = getIntent().getIntExtra("current", 0);
        fragments = new ArrayList<>();
        // The first argument is the same for every page; the second runs 0 to 4 in the same order
        // as titles, so index 1 pairs with 待付款.
        fragments.add(MyOrderListFragment.newInstance("1","0"));
        fragments.add(MyOrderListFragment.newInstance("1","1"));
        fragments.add(MyOrderListFragment.newInstance("1","2"));
        fragments.add(MyOrderListFragment.newInstance("1","3"));
        fragments.add(MyOrderListFragment.newInstance("1","4"));
        viewPager.setAdapter(new ContentAdapter(getSupportFragmentManager()));
        tabs.setViewPager(viewPager);
        tabs.setIndicatorColor(getResources().getColor(R.color.t_a));
        tabs.setSelectedTextColor(getResources().getColor(R.color.t_a));
        // Text sizes are passed in pixels, converted from 18 sp for the current display.
        tabs.setTextSize(YjdUtil.sp2px(appcontext,18));
        tabs.setSelectedTabTextSize(YjdUtil.sp2px(appcontext,18));
        // Selected only after the adapter and tab strip are attached.
        viewPager.setCurrentItem(current);
    }

    @Override
    @OnClick({})
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private class ContentAdapter extends FragmentPagerAdapter {

          /**
           * Indexed by page position, so it needs one entry per fragment.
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
            // Returns the prebuilt instance instead of creating one per call.
            return fragments.get(position);
        }

        @Override
        public int getCount() {

            return fragments.size();
        }


    }

}
