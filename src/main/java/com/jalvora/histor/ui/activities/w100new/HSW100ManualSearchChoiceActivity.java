/*
 * Shows the W100 devices found by a network search, one per page of a swiping pager, and lets the
 * user pick one to continue setup. The device list arrives as a serialized intent extra, and one
 * fragment is built for each entry. A row of dot images mirrors the selected page. Paging updates
 * currentPosition, the dots and the model, serial, status and counter texts together, so the Next
 * button acts on the device last shown. Next stores the chosen device's gateway addresses, serial
 * and activation flag in shared preferences, then opens either the user login screen or the Wi-Fi
 * password screen.
 */
package com.jalvora.histor.ui.activities.w100new;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.SadpInfoBean;
import com.jalvora.histor.login.HSCaptureV3Activity;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.ui.adapters.HSFragmentAdapter;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HSW100ManualSearchChoiceActivity extends HSHDeviceGuideBaseActivity {
    /**
     * Stays empty when the intent carries no device_data extra. initView then reads index 0, so
     * the previous screen is expected to pass at least one entry.
     */
    private List<SadpInfoBean> infoList = new ArrayList<>();
    private LinearLayout llError,llParent;
    private TextView tvVersionError ,tvModel, tvSerial, tvStatus,w100_num;
    private Button btnNext, btnScan;
    private ImageView[] tips;
    private HSFragmentAdapter mFragmentAdapter;
    private ViewPager mViewPager;
    private ViewGroup group;
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    /**
     * Index into infoList of the device on screen. onPageSelected wraps the pager position into
     * this range, and the Next button reads it.
     */
    private int currentPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h100_manual_search_choice);
        setCenterTitle(getString(R.string.add_device));
        initData();
        initView();
    }

    /**
     * Replaces the default empty list only when the extra is present. The cast is unchecked, so
     * the extra must really be a list of SadpInfoBean.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.getSerializableExtra("device_data") != null) {
            infoList= (List<SadpInfoBean>) intent.getSerializableExtra("device_data");
        }
    }

    /**
     * Marks the dot at selectItems blue and every other dot grey. tips must already be built by
     * initDot, with one dot per fragment.
     */
    private void setImageBackground(int selectItems){
        for(int i=0; i<tips.length; i++){
            if(i == selectItems){
                tips[i].setImageResource(R.drawable.bg_circle_blue);
            }else{
                tips[i].setImageResource(R.drawable.bg_circle_grey);
            }
        }
    }

    /**
     * Rebuilds the dot row from scratch, removing old dots first so repeated calls do not stack
     * extra ones. The count equals mFragmentList.size(), so this must run after the fragments are
     * created, and pos picks the one blue dot. The LinearLayout params passed to addView are the
     * ones the row lays out with: wrap-content size with 16-pixel side margins.
     */
    private void initDot(int pos){
        if (group != null){
            group.removeAllViews();
        }
        tips = new ImageView[mFragmentList.size()];
        for(int i = 0; i < tips.length; i++){
            ImageView imageView = new ImageView(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(14, 14);
            imageView.setLayoutParams(params);
            tips[i] = imageView;
            if(i == pos){
                tips[i].setImageResource(R.drawable.bg_circle_blue);
            }else{
                tips[i].setImageResource(R.drawable.bg_circle_grey);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 16;
            layoutParams.rightMargin = 16;
            layoutParams.gravity = Gravity.CENTER;
            group.addView(imageView, layoutParams);
        }
    }

    private void initView() {
        mViewPager = (ViewPager) this.findViewById(R.id.home_viewpager);
        group = (ViewGroup)findViewById(R.id.viewGroup);
        tvModel = (TextView) findViewById(R.id.tv_model);
        tvSerial = (TextView) findViewById(R.id.tv_serial);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        w100_num = (TextView) findViewById(R.id.h100_num);
        llError = (LinearLayout) findViewById(R.id.error_layout);
        llParent = (LinearLayout) findViewById(R.id.parent);
        // Creates one fragment per device, each receiving its bean under the "bean" argument key.
        // Fragment order therefore matches infoList order, and pager position i shows
        // infoList.get(i).
        for (int i = 0;i<infoList.size(); i++){
            HSWDeviceSadpInfoFragment fragment = new HSWDeviceSadpInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", infoList.get(i));
            fragment.setArguments(bundle);
            mFragmentList.add(fragment);
        }

        tvVersionError = (TextView) findViewById(R.id.version_error);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(clickListener);
        btnScan = (Button) findViewById(R.id.btn_scan);
        btnScan.setOnClickListener(clickListener);
        // The pager and dots are set up only after mFragmentList is filled, since both take their
        // size from it.
        initViewPager();
        initDot(0);
        // Shows the first device before any page change fires, because onPageSelected is not
        // called for the initial page.
        SadpInfoBean bean = infoList.get(currentPosition);
        bindDeviceInfo(currentPosition,bean);
        // Overrides the counter text just set by bindDeviceInfo: a single device gets the plain
        // W100 label instead of a numbered one.
        if (infoList.size()==1){
            w100_num.setText(R.string.w100);
        }else {
            w100_num.setText(String.format(getString(R.string.W100_num_format), "1"));
        }
        // Forwards touches on the parent layout to the pager, so swiping outside the pager area
        // also turns pages.
        llParent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.onTouchEvent(event);
            }
        });
        // Whatever the list holds, the scan button and error panel stay hidden and only Next is
        // offered.
        btnScan.setVisibility(View.GONE);
        llError.setVisibility(View.GONE);
        btnNext.setVisibility(View.VISIBLE);
    }

    private void initViewPager() {
        mFragmentAdapter = new HSFragmentAdapter(getFragmentManager(), mFragmentList, null);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int position) {
                // Wraps the position into the list size. For example, with 3 devices position 4
                // maps to index 1.
                int pos = position %(infoList.size());
                currentPosition = pos;
                setImageBackground(pos);
                SadpInfoBean bean = infoList.get(pos);
                bindDeviceInfo(pos,bean);
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });
        // Keeps up to two pages on each side of the current one alive, so with three devices all
        // fragments stay in memory while paging.
        mViewPager.setOffscreenPageLimit(2);
    }

    /**
     * pos is zero-based, so the counter shows pos + 1; for example, index 0 is shown as 1.
     */
    private void bindDeviceInfo(int pos,SadpInfoBean bean) {
        tvModel.setText(bean.getModel());
        tvSerial.setText(bean.getSerialNo());
        tvStatus.setText(getString(bean.getIsActivated() ? R.string.activated : R.string.un_activated));
        w100_num.setText(String.format(getString(R.string.W100_num_format),
                (pos+1)+""));
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_next:
                    SadpInfoBean bean = infoList.get(currentPosition);
                    String host  = bean.getIpAddress();
                    SharedPreferencesUtil.setParam(HSW100ManualSearchChoiceActivity.this, "saveGateway", "http://"+host+":80");
                    SharedPreferencesUtil.setParam(HSW100ManualSearchChoiceActivity.this, "saveGatewayHttp", "http://"+host+":80");
                    SharedPreferencesUtil.setParam(HSW100ManualSearchChoiceActivity.this, "saveGatewayHttps", "https://"+host+":20443");
                    SharedPreferencesUtil.setParam(HSW100ManualSearchChoiceActivity.this,"serialNum",bean.getSerialNo());
                    SharedPreferencesUtil.setParam(HSW100ManualSearchChoiceActivity.this, "w100isActivated", bean.getIsActivated());
                    // An activated device goes to user login. A device not yet activated goes to
                    // the Wi-Fi password screen first.
                    if (bean.getIsActivated()){
                        startActivity(new Intent(HSW100ManualSearchChoiceActivity.this, HSWDeviceSelectUserLoginActivity.class));
                    }else {
                        startActivity(new Intent(HSW100ManualSearchChoiceActivity.this, HSWDeviceModifyWiFiPwdActivity.class));
                    }
                    break;
                case R.id.btn_scan:
                    Intent intentScan = new Intent(HSW100ManualSearchChoiceActivity.this, HSCaptureV3Activity.class);
                    // CLEAR_TOP reuses an existing scanner activity in the back stack and closes
                    // the screens above it.
                    intentScan.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentScan);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    /**
     * Leaves the setup flow. NEW_TASK with CLEAR_TASK drops every activity in the task and starts
     * the main screen as its only one, and finish closes this screen too.
     */
    @Override
    public void onTopBarClickRight() {
        Intent intent = new Intent(HSW100ManualSearchChoiceActivity.this, HSMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below, so the analytics session covers the time this
        // screen is in the foreground.
        MobclickAgent.onResume(this);
        setBottomProgress(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
