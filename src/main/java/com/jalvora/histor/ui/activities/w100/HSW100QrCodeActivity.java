/*
 * Shows a two-page swipeable screen for sharing the device: the first page is a device QR-code
 * fragment and the second an app QR-code fragment, with a row of dot indicators below. onCreate
 * must call initView, then initViewPager, then initData, because the adapter is built on the empty
 * fragment list that initData fills and then refreshes. initDot builds the dots and page changes
 * recolor them. Leaving the screen returns RESULT_OK with the stored "isShareChecked" flag, which
 * defaults to false.
 */
package com.jalvora.histor.ui.activities.w100;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.ui.adapters.HSFragmentAdapter;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.fragments.qrcode.HSAppQrCodeFragment;
import com.jalvora.histor.ui.fragments.qrcode.HSNewW100QrCodeFragment;
import com.jalvora.histor.ui.fragments.qrcode.HSW100QrCodeFragment;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HSW100QrCodeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {


    /**
     * App二维码fragment
     */
    private HSAppQrCodeFragment appQrCodeFragment;

    /**
     * 二维码fragment
     */
    private Fragment w100QrCodeFragment;

    private ViewGroup group;
    private ViewPager mViewPager;
    private HSFragmentAdapter mFragmentAdapter;
    /**
     * Shared with mFragmentAdapter; fragments added here appear in the pager once
     * notifyDataSetChanged runs.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    //小圆圈数组
    private ImageView[] tips;
    /**
     * Page shown first; initViewPager jumps to it without animation.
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

    @Override
    public void onTopBarClickLeft() {
        Intent intent = new Intent();
        // Leaving through the top bar sends back the stored share flag as the result, the same as
        // onBackPressed.
        boolean isChecked = (boolean) SharedPreferencesUtil.getParam(this, "isShareChecked", false);
        intent.putExtra("isShareChecked", isChecked);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    public void onTopBarClickRight() {

    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        group = (ViewGroup) findViewById(R.id.viewGroup);
    }

    private void initData() {
        // The version check against "V1.0.5" decides which device QR fragment class fills the
        // first page: HSNewW100QrCodeFragment when it returns true, HSW100QrCodeFragment
        // otherwise.
        if (HSW100Util.isNewW100Version(HSApplication.mContext,"V1.0.5")) {
            w100QrCodeFragment = new HSNewW100QrCodeFragment();
        }else {
            w100QrCodeFragment = new HSW100QrCodeFragment();
        }

        mFragmentList.add(w100QrCodeFragment);
        appQrCodeFragment = new HSAppQrCodeFragment();
        mFragmentList.add(appQrCodeFragment);
        mFragmentAdapter.notifyDataSetChanged();
        initDot(0);
    }

    private void initViewPager() {
        mFragmentAdapter = new HSFragmentAdapter(getFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(currentIndex, false);
        // Leaves a 50 px gap between pages while swiping.
        mViewPager.setPageMargin(50);
    }

    /**
     * Rebuilds the dot row from scratch, with one dot per fragment, so it must run after the
     * fragment list is filled; setImageBackground depends on the tips array created here.
     */
    private void initDot(int indexSelected) {
        if (group != null) {
            group.removeAllViews();
        }
        int count = mFragmentList.size();
        tips = new ImageView[count];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(10, 10);
            imageView.setLayoutParams(layoutParams);
            tips[i] = imageView;
            if (i == indexSelected) {
                tips[i].setBackgroundResource(R.mipmap.dot_hl);
            } else {
                tips[i].setBackgroundResource(R.mipmap.dot);
            }
            // addView uses these wrap-content params with 10 px side margins and center gravity,
            // not the 10x10 params set just above.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutParams2.leftMargin = 10;
            layoutParams2.rightMargin = 10;
            layoutParams2.gravity = Gravity.CENTER;
            group.addView(imageView, layoutParams2);
        }
    }

    private void setImageBackground(int indexSelected) {
        for (int i = 0; i < tips.length; i++) {
            if (i == indexSelected) {
                tips[i].setBackgroundResource(R.mipmap.dot_hl);
            } else {
                tips[i].setBackgroundResource(R.mipmap.dot);
            }
        }
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // The modulo keeps the index within the dot array; with two pages, position 1 highlights
        // dot 1.
        int indexSelected = position % mFragmentList.size();
        setImageBackground(indexSelected);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Back navigation returns the same share-flag result as the top-bar back button.
        boolean isChecked = (boolean) SharedPreferencesUtil.getParam(this, "isShareChecked", false);
        intent.putExtra("isShareChecked", isChecked);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
