/*
 * Shows a swipeable two-page pager, an H100 QR code fragment followed by an app QR code fragment,
 * with a row of dots under it marking the current page. onCreate must call initView, initViewPager
 * and initData in that order: the pager needs its view, and initData fills the fragment list
 * already handed to the adapter, notifies it and draws the dots. Page changes move the dot
 * highlight, and both exit paths return the stored share flag to the caller.
 */
package com.jalvora.histor.ui.activities.h100;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.adapters.HSFragmentAdapter;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.fragments.qrcode.HSAppQrCodeFragment;
import com.jalvora.histor.ui.fragments.qrcode.HSH100QrCodeFragment;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HSH100QrCodeActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {

    private HSFragmentAdapter mFragmentAdapter;
    private HSH100QrCodeFragment h100QrCodeFragment;
    private HSAppQrCodeFragment appQrCodeFragment;
    private ViewPager mViewPager;
    private ViewGroup group;
    private ImageView[] tips;
    /**
     * Passed to the adapter at construction; it is empty until initData adds the two fragments.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Starting page, used only when the pager is set up.
     */
    private int currentIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcode);
        initBaseActivity();
        setCenterTitle(getString(R.string.share_device));

        initView();
        initViewPager();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        group = (ViewGroup) findViewById(R.id.viewGroup);
    }

    private void initData() {

        h100QrCodeFragment = new HSH100QrCodeFragment();
        mFragmentList.add(h100QrCodeFragment);
        appQrCodeFragment = new HSAppQrCodeFragment();
        mFragmentList.add(appQrCodeFragment);

        // The adapter was created over this list while it was empty, so it is told the contents
        // changed.
        mFragmentAdapter.notifyDataSetChanged();
        initDot(0);
    }

    private void initViewPager() {
        mFragmentAdapter = new HSFragmentAdapter(getFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mFragmentAdapter);
        // The activity receives page changes; onPageSelected moves the highlight.
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(currentIndex, false);
        // Gap of 50 pixels between pages.
        mViewPager.setPageMargin(50);
    }

    /**
     * Rebuilds the dot row from scratch: one ImageView per fragment, the one at postion
     * highlighted with dot_hl, each centered with 10-pixel side margins. With two fragments and
     * postion 0, the first dot is highlighted and the second plain.
     */
    private void initDot(int postion) {
        if (group != null) {
            // 清除所有点(清除缓存)
            group.removeAllViews();
        }

        // tips is replaced here and must exist before setImageBackground runs.
        tips = new ImageView[mFragmentList.size()];
        for (int i = 0; i < tips.length; i++) {
            ImageView mImageView = new ImageView(this);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            tips[i] = mImageView;
            if (i == postion) {
                tips[i].setBackgroundResource(R.mipmap.dot_hl);
            } else {
                tips[i].setBackgroundResource(R.mipmap.dot);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.gravity = Gravity.CENTER;
            group.addView(mImageView, layoutParams);
        }
    }

    /**
     * Highlights only the dot at selectItems and resets the others; it relies on tips from initDot
     * holding one dot per page.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.mipmap.dot_hl);
            } else {
                // 指示灯背景
                tips[i].setBackgroundResource(R.mipmap.dot);
            }
        }
    }

    // 滑动状态改变时调用
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // 当前页面滑动时调用
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // 当新的页面被选中时调用
    @Override
    public void onPageSelected(int position) {
        // 更换点的位置

        setImageBackground(position % mFragmentList.size());
    }

    /**
     * The back arrow and the back key both send RESULT_OK with isShareChecked read from
     * preferences, false if unset, so the caller gets the same flag either way.
     */
    @Override
    public void onTopBarClickLeft() {
        Intent intent = new Intent();
        intent.putExtra("isShareChecked", (boolean) SharedPreferencesUtil.getParam(this, "isShareChecked", false));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("isShareChecked", (boolean) SharedPreferencesUtil.getParam(this, "isShareChecked", false));
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRight() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }
}
