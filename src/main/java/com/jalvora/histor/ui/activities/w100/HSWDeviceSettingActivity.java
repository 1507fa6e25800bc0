/*
 * Shows the settings screen for a W100 device and keeps its rows and status fields in step with
 * the device connection. Saved login state (role, access token, gateway base address) is read from
 * shared preferences. setOfflineView then enables or disables rows according to the connection
 * flag and whether identity is "0" (admin) or another value (guest). loadByNet fills the status
 * fields from several GET requests to the gateway, and an inner BroadcastReceiver, registered in
 * initView and unregistered in onDestroy, reacts to connection and heartbeat broadcasts. Row
 * clicks open sub-screens using data those requests stored, and logout confirms, contacts the
 * gateway for admins, then wipes local data.
 */
package com.jalvora.histor.ui.activities.w100;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.w100.HSEventBean;
import com.jalvora.histor.bean.w100.HSModeData;
import com.jalvora.histor.bean.w100.HSWifiFrequencyData;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.transferlist.internalcopy.db.HSInternalTaskDao;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.HSNoDeviceActivity;
import com.jalvora.histor.ui.activities.HSSettingBaseActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both click and checked-change listeners itself, so one onClick and one
 * onCheckedChanged dispatch on view ids for every row and switch.
 */
public class HSWDeviceSettingActivity extends HSWDeviceSettingBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RelativeLayout mWorkMode;
    private RelativeLayout mWifiSetting;
    private RelativeLayout mShareDevice;
    private RelativeLayout mDeviceUpdate;
    private TextView mWifiMode;
    /**
     * Holds this activity so anonymous network and dialog callbacks can use it as their Context.
     */
    private HSWDeviceSettingActivity mContext;
    private TextView mLogout;
    /**
     * Filled by the get_current_wifi response; stays null until then, and the Wi-Fi row click
     * sends an empty string in that case.
     */
    private String currentWifiSsid;
    /**
     * Sent as access_token with every gateway request; onResume reloads it from preferences each
     * time the screen returns.
     */
    private String w100AccessToken;
    /**
     * Base address prefixed to every REST path; read only once in onCreate, and an empty value
     * keeps loadByNet from sending anything.
     */
    private String saveGateway;
    /**
     * Compared against "0" to choose the admin layout and the admin logout path; any other value,
     * including the empty default, takes the guest path.
     */
    private String identity;
    private ImageView mBatteryPercentIcon;
    private TextView mBatteryPercentText;
    private TextView mExternalDeviceNum;
    private String ssid;
    private String password;
    /**
     * Starts as an empty list so the work-mode click can check its size before get_wifi_mode has
     * answered; the response replaces the whole list.
     */
    private List<HSModeData.ModeListBean> wifiModeLists = new ArrayList<>();
    private String currentMode;
    private boolean isShareChecked;
    /**
     * Ties the share-device screen started in onClick to the result handled in onActivityResult.
     */
    private static final int REQUESTCODE = 100;
    private TextView mShareStatus;
    private RelativeLayout mStorageManagement;
    private TextView mCurrentWifiFrequency;
    private RelativeLayout mWifiFrequencyMode;
    /**
     * Empty until get_wifi_frequency succeeds; handed to the frequency screen together with
     * frequencyList.
     */
    private String currentFrequency = "";
    /**
     * Null until get_wifi_frequency succeeds, which is why the frequency row click checks for null
     * before opening anything.
     */
    private List<HSWifiFrequencyData.FrequencyListBean> frequencyList;
    private RelativeLayout loadLayout;
    private RelativeLayout mDeviceFormat;
    private RelativeLayout mDeviceSafeEject;
    private ImageView mLoadImg;
    private TextView mCurrentWifi;
    /**
     * Last battery value carried by a heartbeat broadcast; empty until the first heartbeat, and
     * setOfflineView uses both the empty and the "-1" case to decide whether to show the unknown
     * text.
     */
    private String brief = "";
    private HSEventNoticeReceiver mEventNoticeReceiver;
    /**
     * Assigned in loadStart; loadFinish dereferences it, so loadStart has to run before any
     * loadFinish call.
     */
    private AnimationDrawable animaition;
    private TextView tvStorageManagement;
    private TextView tvWorkMode;
    private TextView tvWifiFrequencyMode;
    private TextView tvDeviceFormat;
    private TextView tvShareDevice;
    private TextView tvDeviceSafeEject;
    private TextView tvDeviceUpdate;
    private ImageView imgStorageManagement;
    private ImageView imgWorkMode;
    private ImageView imgWifiFrequencyMode;
    private ImageView imgShareDevice;
    private ImageView imgDeviceFormat;
    private ImageView imgDeviceSafeEject;
    private ImageView imgDeviceUpdate;

    @Override
    protected int getContentView() {
        return R.layout.activity_wdevice_setting;
    }

    @Override
    protected void setBackBtnClick() {
        this.finish();
    }

    /**
     * Reads saved state, builds the views, sets up the battery text from the launching intent,
     * then shows or hides rows by role.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        this.setTitle(getString(R.string.setting_w100_setting));
        // identity must be loaded before setOfflineView runs below, since that method compares it
        // with "0" on both of its paths.
        identity = (String) SharedPreferencesUtil.getParam(this, "identity", "");
        w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(mContext, "saveGateway", "");
        ssid = (String) SharedPreferencesUtil.getParam(mContext, "ssid", "");
        password = (String) SharedPreferencesUtil.getParam(mContext, "password", "");
        isShareChecked = (boolean) SharedPreferencesUtil.getParam(this, "isShareChecked", false);
        // initView has to come before setOfflineView, which dereferences the views it looks up,
        // and before the battery and share text is set.
        initView();

        Intent intent = getIntent();
        String batteryPercent = "";
        boolean isLongConnectionBuild = (boolean) SharedPreferencesUtil.getParam(mContext, "isLongConnectionBuild", false);
        // Starts the screen in the state saved by the last connection broadcast; onResume and the
        // receiver correct it later.
        setOfflineView(isLongConnectionBuild);
       // The "battery" extra uses the same encoding as the heartbeat and network values: "101" is
       // shown as 100%, "-1" as the charging text, anything else as a percentage, e.g. "57"
       // becomes the quantity label followed by "57%".
       if ((batteryPercent = intent.getStringExtra("battery")).length() > 0) {
            if (isLongConnectionBuild) {
                // "101" is rewritten to "100" before being passed on, so setIconByPercent never
                // receives 101.
                if (batteryPercent.equals("101")) {
                    batteryPercent = "100";
                    mBatteryPercentText.setText(getString(R.string.electric_quantity) + "100%");
                } else if (batteryPercent.equals("-1")) {
                    mBatteryPercentText.setText(getString(R.string.charging));
                } else {
                    mBatteryPercentText.setText(getString(R.string.electric_quantity) + batteryPercent + "%");
                }
                setIconByPercent(batteryPercent);
            } else {
                setOfflineView(isLongConnectionBuild);
            }
        }
        // The share label comes from the saved preference here; onActivityResult replaces it after
        // the share screen returns.
        if (isShareChecked) {
            mShareStatus.setText(getString(R.string.open));
        } else {
            mShareStatus.setText(getString(R.string.close));
        }

        // Admin rows are hidden by default and only made visible here; the guest branch leaves
        // them hidden.
        if (identity.equals("0")) {// 管理员
            mShareDevice.setVisibility(View.VISIBLE);
            mDeviceFormat.setVisibility(View.VISIBLE);
            mStorageManagement.setVisibility(View.VISIBLE);
            // The safe-eject row and its separator line are shown only when HSW100Util reports a
            // newer device version.
            if (HSW100Util.isNewVersion(this)) {
                findViewById(R.id.safeline).setVisibility(View.VISIBLE);
                mDeviceSafeEject.setVisibility(View.VISIBLE);
            }

            mWifiFrequencyMode.setVisibility(View.VISIBLE);
            // The update row depends on a separate version check against
            // HSApplication.VERSION_W100_HAS_CHECKUPDATE, independent of the safe-eject check.
            if (HSW100Util.isCheckNewVersion(this, HSApplication.VERSION_W100_HAS_CHECKUPDATE)) {
                mDeviceUpdate.setVisibility(View.VISIBLE);
            }
        } else {// 访客
            // Guests keep these rows visible but unclickable, so onClick never receives their ids.
            mWorkMode.setClickable(false);
            mWifiSetting.setClickable(false);
            mStorageManagement.setVisibility(View.GONE);

        }

    }

    /**
     * Looks up every row, label and icon, sends row clicks to onClick, and registers the receiver
     * for the two connection broadcasts.
     */
    private void initView() {
        mWorkMode = (RelativeLayout) findViewById(R.id.work_mode);
        mDeviceFormat = (RelativeLayout) findViewById(R.id.device_format);
        mDeviceSafeEject = (RelativeLayout) findViewById(R.id.device_safe_eject);
        loadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadImg = (ImageView) findViewById(R.id.load_img);
        mWifiFrequencyMode = (RelativeLayout) findViewById(R.id.wifi_frequency_mode);
        mDeviceUpdate = (RelativeLayout) findViewById(R.id.device_update);
        mWifiSetting = (RelativeLayout) findViewById(R.id.wifi_setting);
        mShareDevice = (RelativeLayout) findViewById(R.id.share_device);
        mStorageManagement = (RelativeLayout) findViewById(R.id.rlStorageManagement);
        mWifiMode = (TextView) findViewById(R.id.wifi_mode);
        mLogout = (TextView) findViewById(R.id.logout);
        mBatteryPercentText = (TextView) findViewById(R.id.battery_percent_text);
        mExternalDeviceNum = (TextView) findViewById(R.id.external_device_num);
        mShareStatus = (TextView) findViewById(R.id.share_status);
        mCurrentWifiFrequency = (TextView) findViewById(R.id.current_wifi_frequency);
        mCurrentWifi = (TextView) findViewById(R.id.current_wifi);
        mBatteryPercentIcon = (ImageView) findViewById(R.id.battery_percent_icon);


        tvStorageManagement = (TextView) findViewById(R.id.tvStorageManagement);
        tvWorkMode = (TextView) this.findViewById(R.id.tvWorkMode);
        tvWifiFrequencyMode = (TextView) this.findViewById(R.id.tvWifiFrequencyMode);
        tvDeviceFormat = (TextView) this.findViewById(R.id.tvDeviceFormat);
        tvShareDevice = (TextView) this.findViewById(R.id.tvShareDevice);
        tvDeviceSafeEject = (TextView) this.findViewById(R.id.tvDeviceSafeEject);
        tvDeviceUpdate = (TextView) this.findViewById(R.id.tvDeviceUpdate);

        imgStorageManagement = (ImageView) this.findViewById(R.id.imgStorageManagement);
        imgWorkMode = (ImageView) this.findViewById(R.id.imgWorkMode);
        imgWifiFrequencyMode = (ImageView) this.findViewById(R.id.imgWifiFrequencyMode);
        imgShareDevice = (ImageView) this.findViewById(R.id.imgShareDevice);
        imgDeviceFormat = (ImageView) this.findViewById(R.id.imgDeviceFormat);
        imgDeviceSafeEject = (ImageView) this.findViewById(R.id.imgDeviceSafeEject);
        imgDeviceUpdate = (ImageView) this.findViewById(R.id.imgDeviceUpdate);


        // Registering a click listener makes a view clickable again, so the setClickable(false)
        // calls in setOfflineView and onCreate only hold because these calls run first.
        mStorageManagement.setOnClickListener(this);
        mWorkMode.setOnClickListener(this);
        mDeviceFormat.setOnClickListener(this);
        mDeviceSafeEject.setOnClickListener(this);
        mDeviceUpdate.setOnClickListener(this);
        mWifiFrequencyMode.setOnClickListener(this);
        mWifiSetting.setOnClickListener(this);
        mShareDevice.setOnClickListener(this);
        mLogout.setOnClickListener(this);


        // The receiver stays registered for the activity's whole lifetime; onDestroy is the only
        // place that unregisters it.
        mEventNoticeReceiver = new HSEventNoticeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.histor.eventNoticeConnection.longConnectionBuild");
        intentFilter.addAction("com.histor.eventNoticeConnection.heartBeat");
        mContext.registerReceiver(mEventNoticeReceiver, intentFilter);
    }

    private void gotoW100StorageManagement() {
        startActivity(new Intent(mContext, W100StorageManageActivity.class));
    }

    /**
     * Runs on every return to the screen, so values changed in sub-screens, such as the work mode,
     * are fetched again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The token is reloaded here but saveGateway is not, so a gateway saved after onCreate is
        // not seen until the activity is recreated.
        w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
        // With either value missing there is nothing to request, so the screen is switched to its
        // offline state instead of calling loadByNet.
        if (w100AccessToken == null || w100AccessToken.length() == 0 || saveGateway == null || saveGateway.length() == 0) {
            setOfflineView(false);
        } else {
            loadByNet();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }



    /**
     * isOnline true enables rows and shows the online icon; false disables them. Admins gain or
     * lose every row, while guests only toggle work mode, Wi-Fi setting and logout.
     */
    private void setOfflineView(boolean isOnline) {
            if (!isOnline) {
                mBatteryPercentIcon.setImageResource(R.mipmap.cg_w100_set_offline);
                // Disabling the text greys the battery label while the last value stays in place.
                mBatteryPercentText.setEnabled(false);


                if (identity.equals("0")) {
                    // For admins the battery and user-count text are reset to the unknown and bare
                    // label forms when no heartbeat has arrived yet or the last one reported "-1".
                    if (brief.equals("-1") || brief.length() <= 0) {
                        mBatteryPercentText.setText(getString(R.string.unkonwn));
                        mExternalDeviceNum.setText(getString(R.string.online_users));
                    }
                    // Rows, their labels and their icons are switched separately: clickable on the
                    // row stops clicks, enabled on labels and icons controls only their look.
                    mStorageManagement.setClickable(false);
                    mWorkMode.setClickable(false);
                    mShareDevice.setClickable(false);
                    mDeviceFormat.setClickable(false);
                    mDeviceSafeEject.setClickable(false);
                    mWifiFrequencyMode.setClickable(false);
                    mDeviceUpdate.setClickable(false);
                    mWifiSetting.setClickable(false);

                    tvWifiFrequencyMode.setEnabled(false);
                    tvWorkMode.setEnabled(false);
                    tvStorageManagement.setEnabled(false);
                    tvDeviceFormat.setEnabled(false);
                    tvShareDevice.setEnabled(false);
                    tvDeviceSafeEject.setEnabled(false);
                    tvDeviceUpdate.setEnabled(false);

                    imgWifiFrequencyMode.setEnabled(false);
                    imgWorkMode.setEnabled(false);
                    imgStorageManagement.setEnabled(false);
                    imgDeviceFormat.setEnabled(false);
                    imgShareDevice.setEnabled(false);
                    imgDeviceSafeEject.setEnabled(false);
                    imgDeviceUpdate.setEnabled(false);
                    mLogout.setClickable(false);
                    mLogout.setEnabled(false);



                } else {
                    // Unlike the admin branch, guests keep the old battery text when no heartbeat
                    // has arrived yet; only a "-1" heartbeat resets it.
                    if (brief.equals("-1")) {
                        mBatteryPercentText.setText(getString(R.string.unkonwn));
                        mExternalDeviceNum.setText(getString(R.string.online_users));
                    }

                    mWorkMode.setClickable(false);
                    mWifiSetting.setClickable(false);
                    tvWorkMode.setEnabled(false);
                    imgWorkMode.setEnabled(false);

                    mLogout.setClickable(false);
                    mLogout.setEnabled(false);
                }
            } else {
                mBatteryPercentIcon.setImageResource(R.mipmap.cg_w100_set_online);
                mBatteryPercentText.setEnabled(true);
                mLogout.setEnabled(true);
                mLogout.setClickable(true);



                // Full enabling happens for admins and also for any role while no heartbeat has
                // been received yet, since brief is still empty then.
                if (identity.equals("0") || brief.length() <= 0) {
                    mStorageManagement.setClickable(true);
                    mWorkMode.setClickable(true);
                    mShareDevice.setClickable(true);
                    mDeviceFormat.setClickable(true);
                    mDeviceSafeEject.setClickable(true);
                    mWifiFrequencyMode.setClickable(true);
                    mDeviceUpdate.setClickable(true);
                    mWifiSetting.setClickable(true);

                    tvWifiFrequencyMode.setEnabled(true);
                    tvWorkMode.setEnabled(true);
                    tvStorageManagement.setEnabled(true);
                    tvDeviceFormat.setEnabled(true);
                    tvShareDevice.setEnabled(true);
                    tvDeviceSafeEject.setEnabled(true);
                    tvDeviceUpdate.setEnabled(true);

                    imgWifiFrequencyMode.setEnabled(true);
                    imgWorkMode.setEnabled(true);
                    imgStorageManagement.setEnabled(true);
                    imgDeviceFormat.setEnabled(true);
                    imgShareDevice.setEnabled(true);
                    imgDeviceSafeEject.setEnabled(true);
                    imgDeviceUpdate.setEnabled(true);
                } else {
                    // Otherwise only the rows a guest can use are switched back on.
                    mWorkMode.setClickable(true);
                    mWifiSetting.setClickable(true);
                    tvWorkMode.setEnabled(true);
                    imgWorkMode.setEnabled(true);
                }
            }
    }


    /**
     * Unregisters the receiver registered in initView and clears the field so a second pass cannot
     * unregister it twice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEventNoticeReceiver != null) {
            unregisterReceiver(mEventNoticeReceiver);
            mEventNoticeReceiver = null;
        }
    }

    /**
     * Reacts to the connection broadcasts registered in initView; any other action reaching it is
     * ignored by the switch.
     */
    class HSEventNoticeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle mBundle = intent.getExtras();
            switch (action) {
                case "com.histor.eventNoticeConnection.longConnectionBuild":// 长连接状态
                    // The flag travels as a boolean extra named "isLongConnectionBuild"; a fresh
                    // connection also triggers a full reload of the status fields.
                    boolean isLongConnectionBuild = mBundle.getBoolean("isLongConnectionBuild");
                    setOfflineView(isLongConnectionBuild);
                    if (isLongConnectionBuild) {
                        loadByNet();
                    }

                    break;
                case "com.histor.eventNoticeConnection.heartBeat":// 心跳，携带电量
                    // The heartbeat carries an HSEventBean under "eventBean", and its brief value
                    // is the battery reading.
                    HSEventBean mHSEventBean = (HSEventBean) mBundle.get("eventBean");
                    brief = mHSEventBean.getBrief();

                    // The rewritten "100" is what stays in brief, so setOfflineView later sees
                    // "100" rather than "101".
                    if (brief.equals("101")) {
                        brief = "100";
                        mBatteryPercentText.setText(getString(R.string.electric_quantity) + brief + "%");
                    } else if (brief.equals("-1")) {
                        mBatteryPercentText.setText(getString(R.string.charging));
                    } else {
                        mBatteryPercentText.setText(getString(R.string.electric_quantity) + brief + "%");
                    }
                    setIconByPercent(brief);
                    break;
            }
        }
    }

    /**
     * Sends five independent requests, all to the gateway's "/rest/1.0/config" path and told apart
     * only by the action parameter, and each callback updates only its own fields and views.
     * Responses can come back in any order, so no callback relies on another having finished.
     */
    private void loadByNet() {
        // Without a gateway no URL can be built, so nothing is requested and the screen keeps its
        // current values.
        if (saveGateway == null || saveGateway.length() <= 0) {
            return;
        } else {
            // 获取电池电量
            Map<String, String> batteryParams = new HashMap<>();
            batteryParams.put("access_token", w100AccessToken);
            batteryParams.put("action", "get_battery_data");
            // 访问获取电池电量的网络请求接口
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/config", batteryParams, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    Log.d("jwfbatter", "onSuccess: " + response.toString());
                    // battery_remain_percent uses the same encoding as the heartbeat: "101" shows
                    // 100%, "-1" shows charging, and other values show as a percentage.
                    if (response.has("battery_remain_percent")) {
                        String batteryPercentProgress = null;
                        try {
                            batteryPercentProgress = (String) response.get("battery_remain_percent");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (batteryPercentProgress.equals("101")) {
                            batteryPercentProgress = "100";
                            mBatteryPercentText.setText(getString(R.string.electric_quantity) + "100%");
                        } else if (batteryPercentProgress.equals("-1")) {
                            mBatteryPercentText.setText(getString(R.string.charging));
                        } else {
                            mBatteryPercentText.setText(getString(R.string.electric_quantity) + batteryPercentProgress + "%");
                        }
                        setIconByPercent(batteryPercentProgress);
                    }
                    // A -1 code gets its own battery toast; every code, including -1, is then
                    // handed to the shared HSW100Util failure handler.
                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            if (code == -1) {
                                Toast.makeText(mContext, getString(R.string.failed_to_get_the_battery), Toast.LENGTH_LONG).show();
                            }
                            HSW100Util.responseFailureProc(HSApplication.mContext, code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    Log.d("jwfbatter", "onFailure: " + errorMsg.toString());
                }

            });

            // 获取用户数
            Map<String, String> userCountParams = new HashMap<>();
            userCountParams.put("access_token", w100AccessToken);
            userCountParams.put("action", "get_user_count");
            // 访问获取用户数的网络请求接口
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/config", userCountParams, new JsonResponseHandler() {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // The count is appended to the online-users label, e.g. "3" gives the label
                    // followed by 3; a reply without a count shows a failure toast.
                    if (response.has("count")) {
                        String count = null;
                        try {
                            count = (String) response.get("count");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mExternalDeviceNum.setText(getString(R.string.online_users) + count);
                    } else {
                        Toast.makeText(mContext, getString(R.string.An_external_device_for_failure), Toast.LENGTH_LONG).show();
                    }
                    // Any code in the reply is passed to the shared failure handler, just as in
                    // the battery request.
                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            HSW100Util.responseFailureProc(HSApplication.mContext, code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                }
            });

            // 获取当前模式
            Map<String, String> modeParams = new HashMap<>();
            modeParams.put("access_token", w100AccessToken);
            modeParams.put("action", "get_wifi_mode");
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/config", modeParams, new GsonResponseHandler<HSModeData>() {

                @Override
                public void onSuccess(int statusCode, HSModeData mHSModeData) {
                    Log.d("jwfgetmode", "onSuccess: " + mHSModeData.getCurrent_mode() + "----" + mHSModeData.getMode_list());
                    // The mode list and current mode are kept for the work-mode click, which
                    // passes them to HSModeSettingActivity.
                    wifiModeLists = mHSModeData.getMode_list();
                    currentMode = mHSModeData.getCurrent_mode();

                    // In "local" mode the Wi-Fi setting row is hidden; any other mode shows it
                    // again.
                    if (currentMode.equals("local")) {
                        mWifiSetting.setVisibility(View.GONE);
                    } else {
                        mWifiSetting.setVisibility(View.VISIBLE);
                    }
                    // Only "router" gets the router label; every other value, "local" included, is
                    // shown as point-to-point.
                    mWifiMode.setText(currentMode.equals("router") ? getString(R.string.router_mode) : getString(R.string.point_to_point_mode));
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    Log.d("jwfgetmode", "onFailure: " + errorMsg.toString());
                    HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, errorMsg);
                }

            });
            // 获取当前WiFi
            Map<String, String> wifiParams = new HashMap<>();
            wifiParams.put("access_token", w100AccessToken);
            wifiParams.put("action", "get_current_wifi");
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/config", wifiParams, new JsonResponseHandler() {

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    // Both a reply without an ssid and a network failure show the not-connected
                    // text; only a reply with an ssid updates currentWifiSsid.
                    if (response.has("ssid")) {
                        String ssid = null;
                        try {
                            ssid = (String) response.get("ssid");
                            currentWifiSsid = ssid;
                            mCurrentWifi.setGravity(Gravity.CENTER_VERTICAL);
                            mCurrentWifi.setText(currentWifiSsid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mCurrentWifi.setGravity(Gravity.CENTER_VERTICAL);
                        mCurrentWifi.setText(getString(R.string.not_connected));
                    }
                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            HSW100Util.responseFailureProc(HSApplication.mContext, code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    mCurrentWifi.setGravity(Gravity.CENTER_VERTICAL);
                    mCurrentWifi.setText(getString(R.string.not_connected));
                }
            });

            // 获取WiFi频率
            Map<String, String> frequencyParams = new HashMap<>();
            frequencyParams.put("access_token", w100AccessToken);
            frequencyParams.put("action", "get_wifi_frequency");
            HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/config", frequencyParams, new GsonResponseHandler<HSWifiFrequencyData>() {

                @Override
                public void onSuccess(int statusCode, HSWifiFrequencyData mHSWifiFrequencyData) {
                    Log.d("jwfwififrequency", "onSuccess: " + mHSWifiFrequencyData.getCurrent_frequency());
                    // Both the current frequency and the full list are stored so the frequency row
                    // can open its screen with them.
                    currentFrequency = mHSWifiFrequencyData.getCurrent_frequency();
                    mCurrentWifiFrequency.setText(currentFrequency);
                    frequencyList = mHSWifiFrequencyData.getFrequency_list();
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, errorMsg);
                }

            });

        }

    }

    private void setIconByPercent(String batteryPercent) {
        Integer.parseInt(batteryPercent);
    }

    /**
     * Dispatches row clicks by view id; rows made unclickable in setOfflineView or onCreate never
     * reach here.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        ArrayList<String> modeListStr = new ArrayList<String>();
        switch (v.getId()) {
            case R.id.rlStorageManagement:
                // start storage management UI
                gotoW100StorageManagement();
                break;
            // The current SSID is always sent as an extra, as an empty string when none is known
            // yet.
            case R.id.wifi_setting:
                intent = new Intent(mContext, HSWifiSettingActivity.class);
                if (currentWifiSsid != null && currentWifiSsid.length() > 0) {
                    intent.putExtra("currentWifiSsid", currentWifiSsid);
                } else {
                    intent.putExtra("currentWifiSsid", "");
                }
                startActivity(intent);
                break;
            case R.id.work_mode:
                intent = new Intent(mContext, HSModeSettingActivity.class);
                // Opens the mode screen only after get_wifi_mode has filled the list; the screen
                // receives the mode names, e.g. a two-entry list yields two strings, plus the
                // current mode.
                if (wifiModeLists.size() > 0) {
                    for (int i = 0; i < wifiModeLists.size(); i++) {
                        modeListStr.add(wifiModeLists.get(i).getMode());
                    }
                    intent.putStringArrayListExtra("modeListStr", modeListStr);
                    intent.putExtra("currentMode", currentMode);
                    startActivity(intent);
                }

                break;
            case R.id.share_device:
                // Started for a result so onActivityResult can update the share label when this
                // screen returns.
                startActivityForResult(new Intent(mContext, HSW100QrCodeActivity.class), REQUESTCODE);
                break;
            case R.id.device_format:
                intent = new Intent(mContext, HSFormatSettingActivity.class);
                // Format and safe-eject share their screens with other devices; the isW100Device
                // flag picks the W100 behaviour there.
                intent.putExtra("isW100Device", true);
                startActivity(intent);
                break;
            case R.id.device_safe_eject:
                intent = new Intent(mContext, HSSafeEjectDiskSettingActivity.class);
                intent.putExtra("isW100Device", true);
                startActivity(intent);
                break;

            case R.id.device_update:
                // Opens the shared settings screen with the update title and the "W100" device
                // key.
                intent = HSSettingBaseActivity.createIntent(mContext, R.string.update, "W100");
                startActivity(intent);
                break;

            case R.id.wifi_frequency_mode:
                // Does nothing until get_wifi_frequency has returned a non-empty list; the list is
                // passed as a Serializable extra.
                if (frequencyList != null && frequencyList.size() > 0) {
                    intent = new Intent(mContext, HSWifiFrequencyModeActivity.class);
                    intent.putExtra("currentFrequency", currentFrequency);
                    intent.putExtra("frequencyList", (Serializable) frequencyList);
                    startActivity(intent);
                }

                break;
            case R.id.logout:
                // Asks for confirmation first; only the positive button starts the loading
                // animation and the logout, in that order, since loadStart must set the animation
                // that loadFinish later stops.
                final CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(getString(R.string.confirm_logout));
                builder.setMessage("");
                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadStart();
                        logoutDevice();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
        }
    }

    /**
     * Logs out of the device. Admins ask the gateway to drop the admin record and clear local data
     * only on success, while guests clear local data at once without any request.
     */
    private void logoutDevice() {
        // A non-cancelable dialog at 0.01 alpha is nearly invisible but still covers the screen,
        // blocking input while logout runs; each failure path dismisses it.
        final AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.01f;
        window.setAttributes(lp);
        dialog.show();

        if (identity.equals("0")) {// 管理员
            Map<String, String> params = new HashMap<>();
            params.put("access_token", w100AccessToken);
            params.put("action", "delete_admin");
            // The UUID backed up on the SD card is preferred; without one, the app's own UUID is
            // used and backed up so later logins send the same value.
            String uuidFromSDcard = ToolUtils.getUuidFromSDcard();
            if (uuidFromSDcard != null) {
                // 说明对UUID进行过备份
                params.put("uuid", uuidFromSDcard);
            } else {
                // 说明对UUID未进行备份
                String myUUID = ToolUtils.getMyUUID(mContext);
                params.put("uuid", myUUID);
                ToolUtils.saveUuidToSDcard(myUUID);
            }
            // Without a gateway nothing is sent: the loading overlay and blocking dialog are
            // removed and the method returns before the final preference write.
            if (saveGateway != null && saveGateway.length() > 0) {
                HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/login", params, new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.d("jwfdeleteadmin", "onSuccess: ");
                        if (response.has("code")) {
                            try {
                                int code = (int) response.get("code");
                                // Only code 0 counts as success; it removes both task databases,
                                // all preferences and the stored device records before choosing
                                // the next screen.
                                if (code == 0) {
                                    Toast.makeText(mContext, getString(R.string.new_glory), Toast.LENGTH_LONG).show();
                                    loadFinish();

                                    mContext.deleteDatabase("transfer_task.db");
                                    mContext.deleteDatabase("task.db");
                                    SharedPreferencesUtil.clearAllData(mContext);

                                    // 清除移动设备信息
                                    HSDeviceInfo.deleteCurrentDevice();
                                    HSDeviceManager.getInstance().removeDeviceBySn(HSDeviceInfo.CURRENT_SN);
                                    HSInternalTaskDao.getInstance().deleteDevice("W100");

                                    // 处理设备列表
                                    Intent intent;
                                    // After this device is removed from the saved list, the main
                                    // screen opens if any devices remain, otherwise the no-device
                                    // screen; both clear the task so this screen cannot be
                                    // returned to.
                                    if (SharedPreferencesUtil.deleteDeviceList(mContext, "deviceList", R.string.w100).size() > 0) {
                                        intent = new Intent(mContext, HSMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    } else {
                                        intent = new Intent(mContext, HSNoDeviceActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    }
                                    intent.putExtra("isW100Logout", true);
                                    startActivity(intent);
                                } else {
                                    // A non-zero code undoes the blocking UI and re-enables logout
                                    // so the user can try again.
                                    loadFinish();
                                    dialog.dismiss();
                                    mLogout.setEnabled(true);
                                    Toast.makeText(mContext, getString(R.string.logout_failed), Toast.LENGTH_LONG).show();
                                }
                                // 统一请求失败逻辑处理
                                HSW100Util.responseFailureProc(HSApplication.mContext, code);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            loadFinish();
                            dialog.dismiss();
                            Toast.makeText(mContext, getString(R.string.logout_failed), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        loadFinish();
                        dialog.dismiss();
                        Toast.makeText(mContext, getString(R.string.network_anomaly), Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                loadFinish();
                dialog.dismiss();
                return;
            }
        } else {//访客
            // Guests have no admin record on the gateway, so local data is cleared straight away
            // and the main screen opens with a cleared task.
            loadFinish();
            dialog.dismiss();
            SharedPreferencesUtil.clearAllData(mContext);
            mContext.deleteDatabase("transfer_task.db");
            mContext.deleteDatabase("task.db");
            // Guests clear every internal task record, whereas the admin path removes only those
            // for "W100".
            HSInternalTaskDao.getInstance().deleteAll();
            Toast.makeText(mContext, getString(R.string.new_glory), Toast.LENGTH_LONG).show();
            Intent mainIntent = new Intent(mContext, HSMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mainIntent.putExtra("isW100Logout", true);
            startActivity(mainIntent);
        }
        // Written on the guest path and on the admin path once the request has been issued; the
        // admin branch without a gateway returns before reaching it.
        SharedPreferencesUtil.setParam(mContext, "is_p2p_connected", false);
    }

    /**
     * Shows the loading overlay and restarts its frame animation from the beginning.
     */
    private void loadStart() {
        loadLayout.setVisibility(View.VISIBLE);
        // Clears the foreground image so the animated background is the only thing visible.
        mLoadImg.setImageResource(0);
        mLoadImg.setBackgroundResource(R.drawable.loading);
        animaition = (AnimationDrawable) mLoadImg.getBackground();
        // Stopping first makes start restart the animation instead of leaving it running from an
        // earlier call.
        if (animaition.isRunning()) {
            animaition.stop();
        }
        animaition.start();
    }

    /**
     * Hides the overlay and stops the animation; it needs animaition to have been set by
     * loadStart.
     */
    private void loadFinish() {
        loadLayout.setVisibility(View.GONE);
        if (animaition.isRunning()) {
            animaition.stop();
        }
    }

    /**
     * Handles the SD and USB auto-backup switches. Turning one on sends set_auto_backup with
     * status "1" to the "/rest/1.1/config" path, while turning it off sends nothing; the checked
     * state is saved either way.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sd_import_switch_bar:
                if (isChecked) {
                    // Token and gateway are read from preferences here rather than from the
                    // fields, so these requests use whatever values were saved last.
                    String accessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
                    String accessGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", accessToken);
                    params.put("action", "set_auto_backup");
                    params.put("status", "1");
                    // disk_type "sd" selects the SD card; the USB switch below sends "udisk_a"
                    // instead.
                    params.put("disk_type", "sd");
                    HSOkHttp.getInstance().get(accessGateway + "/rest/1.1/config", params, new JsonResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, JSONObject obj) {
                            // Replies are only logged, so the saved switch state does not depend
                            // on whether the gateway accepted the change.
                            Log.i("============", obj.toString());
                        }

                        @Override
                        public void onFailure(int statusCode, String str) {
                            Log.i("============", str.toString());
                        }
                    });
                }
                // Stored after the request is issued and regardless of its outcome, for both on
                // and off.
                SharedPreferencesUtil.setParam(mContext, "isSdImportChecked", isChecked);
                break;
            case R.id.udisk_import_switch_bar:
                if (isChecked) {
                    String accessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
                    String accessGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
                    Map<String, String> params = new HashMap<>();
                    params.put("access_token", accessToken);
                    params.put("action", "set_auto_backup");
                    params.put("status", "1");
                    params.put("disk_type", "udisk_a");
                    HSOkHttp.getInstance().get(accessGateway + "/rest/1.1/config", params, new JsonResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, JSONObject obj) {
                            Log.i("============", obj.toString());
                        }

                        @Override
                        public void onFailure(int statusCode, String str) {
                            Log.i("============", str.toString());
                        }
                    });
                }
                SharedPreferencesUtil.setParam(mContext, "isUdiskImportChecked", isChecked);
                break;
        }
    }

    /**
     * Only a successful return from the share-device screen started with REQUESTCODE is handled;
     * cancelled returns leave the label as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            // The new share state arrives as the "isShareChecked" extra; only the label changes
            // here, and neither the isShareChecked field nor the preference is written.
            if (data.getBooleanExtra("isShareChecked", false)) {
                mShareStatus.setText(getString(R.string.open));
            } else {
                mShareStatus.setText(getString(R.string.close));
            }
        }
    }
}
