/*
 * Shows the shop's products in two swipeable tabs and opens ProductAddActivity to publish a new
 * one. initTab builds two ProductManageFragment pages, one for status "1" and one for status "0",
 * and the tab strip takes its labels from ContentAdapter's titles array. The top-right button is
 * shown with the label "商品发布" and starts ProductAddActivity with id "0", which that screen treats
 * as a new product.
 */
package com.weldevel.yijiada.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.base.BaseActivity;
import com.weldevel.yijiada.util.YjdUtil;
import com.weldevel.yijiada.view.PagerSlidingTabStrip;

import java.util.ArrayList;

public class ProductManageActivity extends BaseActivity {

    @BindView(R.id.top_right)
    TextView topRight;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Built once in initTab and read by ContentAdapter for page count and content, so it must be
     * filled before the adapter is set.
     */
    public ArrayList<BaseListFragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_manage;
    }

    @Override
    protected void processLogic() {
        setTopTitle("商品管理");
        ButterKnife.bind(this);
        topRight.setVisibility(View.VISIBLE);
        topRight.setText("商品发布");
        initTab();
    }

    @OnClick(R.id.top_right)
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.top_right:
                intent.setClass(this,ProductAddActivity.class);
                // Passing "0" makes ProductAddActivity skip loading and create a new product on
                // save.
                intent.putExtra("id","0");
                startActivity(intent);
                break;
        }
    }

    private void initTab() {
        fragments = new ArrayList<>();
        // The order here must match titles: index 0 ("销售中", on sale) uses "1", and index 1 ("待上架",
        // waiting to be listed) uses "0".
        fragments.add(ProductManageFragment.newInstance("1"));
        fragments.add(ProductManageFragment.newInstance("0"));

        viewPager.setAdapter(new ContentAdapter(getSupportFragmentManager()));
        tabs.setViewPager(viewPager);
        tabs.setIndicatorColor(getResources().getColor(R.color.t_a));
        tabs.setSelectedTextColor(getResources().getColor(R.color.t_a));
        // Tab text is set in sp converted to pixels, so it scales with the user's font setting.
        tabs.setTextSize(YjdUtil.sp2px(appcontext,18f));
        tabs.setSelectedTabTextSize(YjdUtil.sp2px(appcontext,18f));
        viewPager.setCurrentItem(0);
    }

    private class ContentAdapter extends FragmentPagerAdapter {
        /**
         * Indexed by page position, so it needs at least as many entries as fragments has.
         */
        String titles[] = new String[]{"销售中", "待上架"};

        public ContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance, so each page keeps the fragment made in initTab
            // rather than getting a new one.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
