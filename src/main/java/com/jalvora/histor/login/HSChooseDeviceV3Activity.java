/*
 * Shows the devices found by a LAN search, one page each in a ViewPager, and lets the user pick
 * one to add. The list comes in as the "device_data" intent extra and is regrouped as H100, then
 * H90, then W100 before any page is built. The field bean, which is the entry on the current page,
 * drives the labels and decides whether Next or Scan is shown. Next either reopens the main screen
 * for a device already known or saves that model's gateway addresses and goes on to login,
 * password setup or an H90 status check. The status check answers through EventBus in onMessage,
 * and loadStart/loadFinish show and hide the loading overlay around the requests.
 */
package com.jalvora.histor.login;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.SadpInfoBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.ui.activities.w100new.HSWDeviceModifyWiFiPwdActivity;
import com.jalvora.histor.ui.activities.w100new.HSWDeviceSelectUserLoginActivity;
import com.jalvora.histor.ui.adapters.HSFragmentAdapter;
import com.jalvora.histor.ui.fragments.h100.HSSadpInfoV3Fragment;
import com.jalvora.histor.ui.view.NewDialog;
import com.jalvora.histor.utils.DeviceNameUtils;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UmAppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 搜索设备相关类
 */

public class HSChooseDeviceV3Activity extends HSHDeviceGuideBaseActivity {
    /**
     * Entry on the current page, set in initView and onPageSelected; gotoSetPwd, isSupportManual
     * and setLightStatus read this field rather than a parameter.
     */
    private SadpInfoBean bean;
    private ViewPager mViewPager;
    private HSFragmentAdapter mFragmentAdapter;
    /**
     * Index into infoList of the page shown, starting at 0.
     */
    private int currentPosition;
    private TextView tvDeviceNum, h100_num, tvModel, tvSerial, tvStatus;
    private LinearLayout llParent, llDelegate, llError;
    private TextView tvVersionError;
    private Button btnNext, btnScan;
    private ViewGroup group;
    private ImageView[] tips;
    /**
     * Replaced by the intent extra and then reordered by sortInfoList; initView reads the entry at
     * index 0, so it needs at least one device.
     */
    private List<SadpInfoBean> infoList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Read from the "info_should_save" extra, default true; only processH90 checks it, to decide
     * whether addresses are persisted.
     */
    private boolean shouldSave = true;
    /**
     * The three group lists are filled only by sortInfoList; their sizes decide whether
     * bindDeviceInfo shows a plain name or a numbered one.
     */
    private List<SadpInfoBean> h100List = new ArrayList<>();
    private List<SadpInfoBean> h90List = new ArrayList<>();
    private List<SadpInfoBean> w100List = new ArrayList<>();
    /**
     * Created on the first H90 status request and reused for retries.
     */
    private H90ActivateHttp https;
    private RelativeLayout rlLoad;
    private ImageView ivLoad;
    /**
     * Kept after loadStart so loadFinish can stop the same frame animation.
     */
    private AnimationDrawable animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h100_manual_search_choice);
        setCenterTitle(getString(R.string.add_device));
        // Read before initData and initView so processH90 sees it on the first tap.
        shouldSave = getIntent().getBooleanExtra("info_should_save", true);
        // initData must run first: initView builds one fragment per infoList entry and binds the
        // entry at currentPosition.
        initData();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so onMessage runs only when the activity is visible; a
        // reply posted after onStop is not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Usage analytics session, paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        Intent intent = getIntent();
        // The extra is cast unchecked to a list of SadpInfoBean; without it infoList stays empty
        // and nothing is sorted.
        if (intent != null && intent.getSerializableExtra("device_data") != null) {
            infoList = (List<SadpInfoBean>) intent.getSerializableExtra("device_data");
            sortInfoList();
        }
    }

    /**
     * Handles an H90 status reply on the main thread. With code 0, system_status 0 opens password
     * setup, 1 opens install step 1 if network_status is 0 and the no-internet dialog otherwise, 2
     * shows the no-disk dialog, and 3 opens install step 2 in continue mode; other values open
     * nothing. Code -500 and any other non-zero code each show their own toast. Every path ends in
     * loadFinish, clearing the overlay that loadStart put up before the request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(H90ActivateHttp.H90StatusMessage message) {
        if (message.code == 0) {
            if (message.system_status == 0) {
                gotoSetPwd();
            } else if (message.system_status == 1) {
                if (message.network_status == 0) {
                    startActivity(new Intent(this, HSH90InstallStep1Activity.class));
                } else {
                    showNoInternet();
                }
            } else if (message.system_status == 2) {
                showNoDiskDialog();
            } else if (message.system_status == 3) {
                Intent intent = new Intent(this, HSH90InstallStep2Activity.class);
                intent.putExtra("type", HSH90InstallStep2Activity.Companion.getTYPE_CONTINUE());
                startActivity(intent);
            }

        } else if (message.code == -500) {
            ToastUtil.showShortToast(getString(R.string.request_fail));
        } else {
            ToastUtil.showShortToast(getString(R.string.get_info_error));
        }
        loadFinish();
    }

    /**
     * Retry repeats the status request; its answer comes back through onMessage, which hides the
     * overlay again.
     */
    private void showNoInternet() {
        new NewDialog.Builder(this)
                .setTitle(R.string.no_internet)
                .setMessage(R.string.no_internet_tip)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.h100_guide_retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                loadStart();
                // Created lazily because this retry can be the first request if the activity was
                // not the one that sent the earlier one.
                if (https == null) {
                    https = new H90ActivateHttp(60000);
                }
                https.getStatus();
            }
        })
                .create()
                .show();
    }

    /**
     * Shared by Next and Scan, told apart by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_next:
                    // Details of the page shown are copied into ADDING_DEVICE before branching, so
                    // every later screen reads this device.
                    SadpInfoBean info = infoList.get(currentPosition);
                    HSDeviceInfo.ADDING_DEVICE.setSn(info.getSerialNo());
                    HSDeviceInfo.ADDING_DEVICE.setModel(info.getModel());
                    HSDeviceInfo.ADDING_DEVICE.setDeviceVersion(info.getBuildVersion());

                    HSDeviceBean bean;
                    // W100 devices are looked up under the fixed key "W100"; other models by
                    // serial number. A non-null result means the device is already known.
                    if (info.getModel().contains("W100")) {
                        bean = HSDeviceInfo.getDevice("W100");
                    } else {
                        bean = HSDeviceInfo.getDevice(info.getSerialNo());
                    }
                    if (bean != null) {
                        // Known device: it becomes the current one, is stored as "currentSN", and
                        // the main screen restarts with a cleared task so nothing of the add flow
                        // stays on the back stack.
                        HSDeviceInfo.CURRENT_SN = bean.getSn();
                        SharedPreferencesUtil.setPersistentData(HSChooseDeviceV3Activity.this, "currentSN", bean.getSn());
                        if (bean.getModel().contains("H100")) {
                            HSApplication.CURRENT_DEVICE = R.string.device_h100;
                        } else if (bean.getModel().contains("H90")) {
                            HSApplication.CURRENT_DEVICE = R.string.device_h90;
                        } else if (bean.getModel().contains("W100")) {
                            HSApplication.CURRENT_DEVICE = R.string.device_w100;
                        }
                        ToastUtil.showLongToast(R.string.already_add);
                        Intent intent = new Intent(HSChooseDeviceV3Activity.this, HSMainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        // New device: the model substring picks the flow, checked in the same
                        // order as sortInfoList, which keeps only models containing one of these
                        // three names, so a sorted list always matches a branch.
                        if (info.getModel().contains("H100")) {
                            HSApplication.CURRENT_DEVICE = R.string.device_h100;
                            processH100(info);
                        } else if (info.getModel().contains("H90")) {
                            HSApplication.CURRENT_DEVICE = R.string.device_h90;
                            processH90(info);
                        } else if (info.getModel().contains("W100")) {
                            HSApplication.CURRENT_DEVICE = R.string.device_w100;
                            processW100(info);
                        }
                    }


                    break;
                case R.id.btn_scan:
                    Intent i = new Intent(HSChooseDeviceV3Activity.this, HSCaptureV3Activity.class);
                    // CLEAR_TOP closes the activities above an existing capture screen in this
                    // task instead of stacking another one.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    break;

            }

        }
    };

    private void processH100(SadpInfoBean info) {
        String currentWiFi = info.getIpAddress();
        SharedPreferencesUtil.setH100Param(this, "h100IpAddress", currentWiFi);
        HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.HTTP, "http://"
                + currentWiFi + ":80");
        HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.HTTPS, "https://"
                + currentWiFi + ":20443");
        HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.IQIYI, "http://"
                + currentWiFi + ":46736");
        HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.BT, "http://"
                + currentWiFi + ":6800");
        HSApplication.CONNECT_MODE = "sadp";
        UmAppUtil.onEventHConnType("LAN");
        // setLightStatus checks the field bean, which is the same entry as info because both come
        // from infoList at currentPosition.
        if (info.getIsActivated()) {
            setLightStatus(10001);
            gotoLogin();
        } else {
            setLightStatus(10000);
            gotoSetPwd();
        }
    }

    /**
     * 处理H90的sadp局域网逻辑
     */
    private void processH90(SadpInfoBean info) {
        // When shouldSave is false nothing is written and CONNECT_MODE keeps its value, but the
        // login or status flow below still runs.
        if (shouldSave) {
            String currentWiFi = info.getIpAddress();
            SharedPreferencesUtil.setH100Param(HSApplication.mContext, "h100IpAddress", currentWiFi);
            SharedPreferencesUtil.setH100Param(HSApplication.mContext, "saveGateway", "http://"
                    + currentWiFi + ":80");
            SharedPreferencesUtil.setH100Param(HSApplication.mContext, "httpsSaveGateway", "https://"
                    + currentWiFi + ":20443");
            SharedPreferencesUtil.setH100Param(HSApplication.mContext, "iQiySaveGateway"
                    , "http://" + currentWiFi + ":46736");
            SharedPreferencesUtil.setH100Param(HSApplication.mContext, "BTSaveGateway"
                    , "http://" + currentWiFi + ":6800");
            SharedPreferencesUtil.setH100Param(this, "h100SerialNum", info.getSerialNo());
            HSApplication.CONNECT_MODE = "sadp";
        }
        UmAppUtil.onEventHConnType("LAN");
        // Unactivated H90: a status request is sent with the overlay shown, and onMessage picks
        // the next screen from the reply.
        if (info.getIsActivated()) {
            gotoLogin();
        } else {
            loadStart();
            if (https == null) {
                https = new H90ActivateHttp(60000);
            }
            https.getStatus();
        }
    }

    /**
     * The supportDeviceName flag is HSH100Util.isSupportVersion applied to the current page's
     * build version and the fixed string; when reached from onMessage, bean is whatever page is
     * current at that moment.
     */
    private void gotoSetPwd() {
        Intent intent = new Intent(this, HSSetPwdV4Activity.class);
        intent.putExtra("supportDeviceName", HSH100Util
                .isSupportVersion(bean.getBuildVersion(), "V1.7.5_Build_180807"));
        startActivity(intent);
    }

    /**
     * Fetches the device name with the overlay shown, then opens login. A reply without a "name"
     * key (JSONException) or a failed request sets an empty name, so login opens either way.
     * Nothing happens once the activity is finishing, and in that case the overlay is left as is.
     */
    private void gotoLogin() {
        loadStart();
        DeviceNameUtils.getDeviceName(this, new com.jalvora.histor.interfaces.Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (!isFinishing()) {
                    loadFinish();
                    try {
                        String name = data.getString("name");
                        HSDeviceInfo.ADDING_DEVICE.setDeviceName(name);
                        jumpLogin();
                    } catch (JSONException e) {
                        HSDeviceInfo.ADDING_DEVICE.setDeviceName("");
                        jumpLogin();
                    }
                }
            }

            @Override
            public void onFail() {
                if (!isFinishing()) {
                    HSDeviceInfo.ADDING_DEVICE.setDeviceName("");
                    loadFinish();
                    jumpLogin();
                }
            }
        });
    }

    /**
     * Opens login in password-entry mode with a bottom progress of 2 steps.
     */
    private void jumpLogin() {
        Intent intent = new Intent(HSChooseDeviceV3Activity.this, HSLoginV3Activity.class);
        intent.putExtra("type", HSLoginV3Activity.ShareState.INPUT_PASSWORD);
        intent.putExtra("bottom_rect_num", 2);
        startActivity(intent);
    }

    /**
     * 处理W100的sadp局域网逻辑
     */
    private void processW100(SadpInfoBean info) {
        String currentWiFi = info.getIpAddress();
        SharedPreferencesUtil.setParam(HSApplication.mContext, "saveGateway",
                "http://" + currentWiFi + ":80");
        SharedPreferencesUtil.setParam(HSApplication.mContext, "saveGatewayHttp",
                "http://" + currentWiFi + ":80");
        SharedPreferencesUtil.setParam(HSApplication.mContext, "saveGatewayHttps",
                "https://" + currentWiFi + ":20443");
        SharedPreferencesUtil.setParam(HSApplication.mContext, "serialNum",
                info.getSerialNo());
        SharedPreferencesUtil.setParam(HSApplication.mContext, "w100isActivated",
                info.getIsActivated());
        if (info.getIsActivated()) {
            Intent intent = new Intent(HSChooseDeviceV3Activity.this, HSWDeviceSelectUserLoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(HSChooseDeviceV3Activity.this, HSWDeviceModifyWiFiPwdActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Disables Next while a request is pending. start() has no effect on an animation that is
     * already running, so stopping it first makes it restart from the first frame.
     */
    public void loadStart() {
        btnNext.setEnabled(false);
        ivLoad.setBackgroundResource(R.drawable.loading);
        rlLoad.setVisibility(View.VISIBLE);
        animation = (AnimationDrawable) ivLoad.getBackground();
        if (animation.isRunning()) {
            animation.stop();
        }
        animation.start();
    }

    /**
     * animation is null if loadStart never ran, hence the check; resource 0 removes the loading
     * drawable from the image.
     */
    public void loadFinish() {
        btnNext.setEnabled(true);
        ivLoad.setBackgroundResource(0);
        rlLoad.setVisibility(View.GONE);
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }

    /**
     * The button closes the dialog through the static DialogUtil.dialog that showOneButtonDialog
     * holds.
     */
    private void showNoDiskDialog() {
        DialogUtil.showOneButtonDialog(this,
                getString(R.string.not_detect_disk),
                getString(R.string.install_disk_tip),
                getString(R.string.i_know),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.dialog.dismiss();
                    }
                });
    }

    /**
     * Stable grouping by model: [W100 a, H100 b, H90 c, H100 d] becomes [b, d, c, a]. Models
     * containing none of the three names are dropped from infoList. The group lists are appended
     * to, so this runs once, from initData.
     */
    private void sortInfoList() {
        for (SadpInfoBean b : infoList) {
            if (b.getModel().contains("H100")) {
                h100List.add(b);
            } else if (b.getModel().contains("H90")) {
                h90List.add(b);
            } else if (b.getModel().contains("W100")) {
                w100List.add(b);
            }
        }

        infoList = new ArrayList<>(h100List);
        infoList.addAll(h90List);
        infoList.addAll(w100List);
    }

    /**
     * Both progress bars are hidden here, but the two-step one still gets the index as its status.
     */
    @Override
    protected void setBottomProgress(int index) {
        bottomProgressRect.setVisibility(View.GONE);
        twoBottomProgressRect.setVisibility(View.GONE);
        twoBottomProgressRect.setStatus(index);
    }

    /**
     * Marks the dot at selectItems blue and the rest grey; tips must already be built by initDot.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setImageResource(R.drawable.bg_circle_blue);
            } else {
                tips[i].setImageResource(R.drawable.bg_circle_grey);
            }
        }
    }

    /**
     * Rebuilds one dot per fragment after clearing the container. The 14x14 params are replaced by
     * the wrap-content LinearLayout params passed to addView, with 16 px side margins.
     */
    private void initDot(int selectItems) {
        if (group != null) {
            group.removeAllViews();
        }
        tips = new ImageView[mFragmentList.size()];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(HSChooseDeviceV3Activity.this);
            ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(14, 14);
            imageView.setLayoutParams(mParams);
            tips[i] = imageView;
            if (i == selectItems) {
                tips[i].setImageResource(R.drawable.bg_circle_blue);
            } else {
                tips[i].setImageResource(R.drawable.bg_circle_grey);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 16;
            layoutParams.rightMargin = 16;
            layoutParams.gravity = Gravity.CENTER;
            group.addView(imageView, layoutParams);
        }

    }

    /**
     * One fragment is built per infoList entry, carrying that entry under "bean", in the same
     * order as the list so page and index match. The "1/n" counter is set even when hidden for a
     * single device. Touches on the delegate area are passed to the ViewPager, so swiping there
     * also turns pages.
     */
    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.home_viewpager);
        group = (ViewGroup) findViewById(R.id.viewGroup);
        tvModel = (TextView) findViewById(R.id.tv_model);
        tvSerial = (TextView) findViewById(R.id.tv_serial);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        h100_num = (TextView) findViewById(R.id.h100_num);
        llError = (LinearLayout) findViewById(R.id.error_layout);
        llParent = (LinearLayout) findViewById(R.id.parent);
        tvDeviceNum = (TextView) findViewById(R.id.tv_device_num);
        rlLoad = (RelativeLayout) findView(R.id.rl_load);
        ivLoad = (ImageView) findView(R.id.iv_load);
        for (int i = 0; i < infoList.size(); i++) {
            HSSadpInfoV3Fragment fragment = new HSSadpInfoV3Fragment();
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
        initViewPager();
        // With one device or none there is nothing to count, so the counter is hidden.
        if (mFragmentList.size() <= 1) {
            tvDeviceNum.setVisibility(View.GONE);
        }
        tvDeviceNum.setText("1/" + mFragmentList.size());
        bean = infoList.get(currentPosition);
        bindDeviceInfo(currentPosition, bean);
        bindVersionInfo(bean);

        llDelegate = (LinearLayout) findViewById(R.id.ll_delegate);
        llDelegate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.onTouchEvent(event);
            }
        });

        setBottomProgress(1);
    }

    /**
     * On each page change the index, counter, labels and button state are refreshed from the new
     * entry. position % infoList.size() keeps the index in range: with 3 devices, page 4 maps to
     * 1. The counter uses the raw position.
     */
    private void initViewPager() {
        mFragmentAdapter = new HSFragmentAdapter(getFragmentManager(), mFragmentList, null);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                int currentPos = position % infoList.size();
                currentPosition = currentPos;
                tvDeviceNum.setText((position + 1) + "/" + mFragmentList.size());
                bean = infoList.get(currentPosition);
                bindDeviceInfo(currentPos, bean);
                bindVersionInfo(bean);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
    }

    /**
     * Counts each group's models among entries 0..position to get the current device's one-based
     * rank within its group. For a sorted list [H100, H100, H90, W100] at position 1, h100Index is
     * 2 and the H100 format gets "2". A group with exactly one device shows its plain name
     * instead.
     */
    private void bindDeviceInfo(int position, SadpInfoBean bean) {
        tvModel.setText(bean.getModel());
        tvSerial.setText(bean.getSerialNo());
        tvStatus.setText(getString(bean.getIsActivated() ? R.string.activated : R.string.un_activated));
        int h100Index = 0;
        int w100Index = 0;
        int h90Index = 0;
        for (int i = 0; i < position + 1; i++) {
            if (infoList.get(i).getModel().contains("H100")) {
                h100Index++;
            } else if (infoList.get(i).getModel().contains("W100")) {
                w100Index++;
            } else if (infoList.get(i).getModel().contains("H90")) {
                h90Index++;
            }
        }
        if (bean.getModel().contains("W100")) {
            if (w100List.size() == 1) {
                h100_num.setText(R.string.w100);
            } else {
                h100_num.setText(String.format(
                        getString(R.string.W100_num_format), w100Index + ""));
            }
        } else if (bean.getModel().contains("H100")) {
            if (h100List.size() == 1) {
                h100_num.setText(R.string.h100);
            } else {
                h100_num.setText(String.format(
                        getString(R.string.H100_num_format), h100Index + ""));
            }
        } else if (bean.getModel().contains("H90")) {
            if (h90List.size() == 1) {
                h100_num.setText(R.string.device_h90);
            } else {
                h100_num.setText(String.format(
                        getString(R.string.h90_num_format), h90Index + ""));
            }
        }
    }

    /**
     * A supported firmware shows Next; otherwise the error text and Scan replace it, so this
     * device can only be added by scanning.
     */
    private void bindVersionInfo(SadpInfoBean bean) {
        if (isSupportManual(bean.getBuildVersion())) {
            btnScan.setVisibility(View.GONE);
            llError.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
        } else {
            btnScan.setVisibility(View.VISIBLE);
            llError.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.GONE);
        }
    }

    /**
     * Scales dp by screen density and adds 0.5 so the int cast rounds: 10 dp at density 2.75 is
     * 27.5 + 0.5, giving 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Clears the saved gateway before going home, restarting the main screen on a cleared task.
     */
    @Override
    public void onTopBarClickRight() {
        HSDeviceManager.getInstance().clearSaveGateway();
        Intent intent = new Intent(this, HSMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 判断当前设备固件版本是否支持手动添加（W100、H90始终支持）
     */
    private boolean isSupportManual(String buildVersion) {
        boolean result = false;
        String version2 = "V1.1.2_Build_170917";
        String versionStr1 = null;
        String versionStr2 = null;
        if (bean.getModel().contains("W100") || bean.getModel().contains("H90")) {
            return true;
        }
        if (buildVersion != null && buildVersion.contains("_")) {
            versionStr1 = buildVersion.substring(0, buildVersion.indexOf("_"));
            versionStr2 = buildVersion.substring(buildVersion.lastIndexOf("_") + 1, buildVersion.length());
        } else if (buildVersion != null && buildVersion.contains(" ")) {
            versionStr1 = buildVersion.substring(0, buildVersion.indexOf(" "));
            versionStr2 = buildVersion.substring(buildVersion.lastIndexOf(" ") + 1, buildVersion.length());
        }

        String str1 = version2.substring(0, version2.indexOf("_"));
        String str2 = version2.substring(version2.lastIndexOf("_") + 1, version2.length());

        try {
            int version1Compare = HSW100Util.compareVersion(versionStr1, str1);
            int version2Compare = versionStr2.compareTo(str2);

            if (version1Compare > 0 && version2Compare >= 0) {
                result = true;
            } else if (version2Compare > 0 && version1Compare >= 0) {
                result = true;

            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True only when both the H100 token and the saved "saveGateway" preference are non-empty.
     */
    private boolean hasHDevice() {
        return !TextUtils.isEmpty(ToolUtils.getH100Token()) && !TextUtils.isEmpty((String) SharedPreferencesUtil
                .getH100Param(this, "saveGateway", ""));
    }

    /**
     * Only H100 entries store a light status; the model is taken from the field bean.
     */
    private void setLightStatus(int status) {
        if (bean.getModel().contains("H100")) {
            SharedPreferencesUtil.setH100Param(this, "light_status", status);
        }
    }
}
