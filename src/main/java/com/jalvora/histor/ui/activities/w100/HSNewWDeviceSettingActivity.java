/*
 * Shows and drives the settings screen for a W100 device. It reads login, gateway and role state
 * from shared preferences. Rows meant only for identity "0" are hidden for other identities, and
 * rows are greyed out while the device's long connection is down. On resume, if a token and a
 * gateway are stored and the global long-connection flag is set, loadByNet fires five independent
 * GET requests at the gateway's config endpoint, and each one fills its own labels or fields. A
 * broadcast receiver, registered in initView and unregistered in onDestroy, pushes heartbeat
 * battery levels and connection changes into the same views. Row clicks open follow-up screens
 * using the values fetched earlier, and logout wipes local state and restarts the task.
 */
package com.jalvora.histor.ui.activities.w100;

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
import com.jalvora.histor.ui.activities.w100new.HSWDeviceUserLoginActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.w100.HSEventManager;
import com.jalvora.histor.w100.HSEventService;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the click listener and the checked-change listener. Every row click goes through
 * onClick's switch on the view id, and switch toggles go through onCheckedChanged's switch on the
 * button id.
 */
public class HSNewWDeviceSettingActivity extends HSWDeviceSettingBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code matched in onActivityResult. Only a result carrying this code and RESULT_OK
     * rewrites the share status label.
     */
    private static final int REQUESTCODE = 100;
    //路由器和站点工作模式列表
    private List<HSModeData.ModeListBean> wifiModeLists = new ArrayList<HSModeData.ModeListBean>();
    private TextView mWifiMode;
    /**
     * Refers to this activity itself, so anonymous handlers, dialogs and intents inside callbacks
     * can use it as their Context.
     */
    private HSNewWDeviceSettingActivity mContext;
    /**
     * Sent as access_token on every gateway request. It is reread from preferences on each resume.
     * An empty value routes the password row to login and makes the offline view show the relogin
     * prompt.
     */
    private String w100AccessToken;
    /**
     * Mode string returned by get_wifi_mode. The value "router" shows the router-mode text; any
     * other value shows the point-to-point text.
     */
    private String currentMode;
    private TextView mLogout;
    private RelativeLayout mWifiSetting;
    private TextView mBatteryPercentText;
    /**
     * Base URL that every request path is appended to. It is read only in onCreate, so a gateway
     * changed elsewhere is not seen until the activity is recreated. loadByNet sends nothing when
     * it is empty.
     */
    private String saveGateway;

    private TextView mCurrentWifi;
    /**
     * SSID from get_current_wifi, passed to both Wi-Fi setting screens. It stays null until that
     * request answers with an ssid key, and in that case the screens receive an empty string
     * instead.
     */
    private String currentWifiSsid;
    private RelativeLayout mW100PassworldSetting;
    /**
     * Role string read from preferences and compared with "0" throughout. "0" selects the full row
     * set and the admin login path; any other value gets the reduced layout and the guest login
     * path.
     */
    private String identity;

    private boolean isOnline;

    private HSEventNoticeReceiver mEventNoticeReceiver;
    private ImageView mBatteryPercentIcon;
    private TextView mExternalDeviceNum;

    /**
     * Latest battery text from a heartbeat broadcast, starting empty. While it is empty,
     * setOfflineView enables every row once connected, whatever the identity.
     */
    private String brief = "";

    private RelativeLayout mShareDevice;
    private TextView mShareStatus;
    /**
     * Share toggle state read from preferences and rendered as the open or close text on
     * mShareStatus. initView hides that label, so the text is set but not visible.
     */
    private boolean isShareChecked;
    private RelativeLayout mDeviceFormat;
    private RelativeLayout mDeviceSafeEject;
    private RelativeLayout mLoadLayout;
    private ImageView mLoadImg;
    private RelativeLayout mDeviceUpdate;
    /**
     * Frame animation pulled from the loading background in loadStart. loadFinish reads it without
     * a null check, so loadStart has to run before loadFinish.
     */
    private AnimationDrawable animaition;
    private boolean isLogin;
    /**
     * Long-connection state read in onCreate from the isLongConnectionBuild preference. It decides
     * whether the battery extra is displayed or the offline rendering is kept.
     */
    private boolean isConnected;
    private RelativeLayout mWifiFrequencyMode;
    /**
     * Frequency label from get_wifi_frequency, forwarded to the frequency screen. It starts as an
     * empty string, so the label stays blank until the request answers.
     */
    private String currentFrequency="";
    private TextView mCurrentWifiFrequency;
    /**
     * Options from get_wifi_frequency. The frequency row click does nothing while this is null or
     * empty.
     */
    private List<HSWifiFrequencyData.FrequencyListBean> frequencyList;
    private RelativeLayout mWorkMode;
    private RelativeLayout mHomeWifi;
    private String ssid;
    private String password;
    private TextView tvHomeWifi;
    private TextView tvStorageManagement;
    private ImageView imgStorageManagement;
    private RelativeLayout mStorageManagement;
    private TextView tvWorkMode;
    private TextView tvWifiFrequencyMode;
    private TextView tvDeviceFormat;
    private TextView tvShareDevice;
    private TextView tvDeviceSafeEject;
    private TextView tvDeviceUpdate;
    private TextView tvRelogin;
    private ImageView imgWorkMode;
    private ImageView imgWifiFrequencyMode;
    private ImageView imgShareDevice;
    private ImageView imgDeviceFormat;
    private ImageView imgDeviceSafeEject;
    private ImageView imgDeviceUpdate;
    private ImageView imgHomeWifi;
    private ImageView imgAdminSetMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setTitle(getString(R.string.setting_w100_setting));
        // Preferences are read before initView and setOfflineView because setOfflineView compares
        // identity and checks w100AccessToken. Running it first with a null identity would throw.
        identity = (String) SharedPreferencesUtil.getParam(this, "identity", "");
        w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(mContext, "saveGateway", "");
        ssid = (String) SharedPreferencesUtil.getParam(mContext, "ssid", "");
        password = (String) SharedPreferencesUtil.getParam(mContext, "password", "");
        isShareChecked = (boolean) SharedPreferencesUtil.getParam(this, "isShareChecked", false);
        // Binds every view field and registers the broadcast receiver. It must precede every label
        // write and visibility change below.
        initView();


        Intent intent = getIntent();
        // These flags come from preferences, not the launching intent. isConnected immediately
        // picks between the online and offline rendering.
        isConnected = (boolean) SharedPreferencesUtil.getParam(mContext, "isLongConnectionBuild", false);
        isLogin = (boolean) SharedPreferencesUtil.getParam(mContext, "isLogin", false);
        isOnline = (boolean) SharedPreferencesUtil.getParam(mContext, "isOnline", false);
        setOfflineView(isConnected);
        // The battery extra is read without a fallback, so the launching screen must supply it. An
        // empty string skips the battery display and leaves whatever setOfflineView wrote.
        String battery = intent.getStringExtra("battery");
        if (battery.length() > 0) {
            if (isConnected) {
                // Worked mapping: "101" is shown as 100% and rewritten to "100" before
                // setIconByPercent parses it. "-1" shows the charging text. "57" shows the
                // electric quantity text followed by 57%.
                if (battery.equals("101")) {
                    battery = "100";
                    mBatteryPercentText.setText(getString(R.string.electric_quantity) + "100%");
                } else if(battery.equals("-1")){
                    mBatteryPercentText.setText(getString(R.string.charging));
                } else {
                    mBatteryPercentText.setText(getString(R.string.electric_quantity) + battery + "%");
                }
                setIconByPercent(battery);
            } else {
                setOfflineView(isConnected);
            }

        }
        // Picks the share label text from the stored toggle. onActivityResult can later overwrite
        // it with the value the share screen returns.
        if (isShareChecked) {
            mShareStatus.setText(getString(R.string.open));
        } else {
            mShareStatus.setText(getString(R.string.close));
        }

        // Identity "0" reveals the admin rows. Safe eject and its divider appear only when
        // HSW100Util reports a new version. The update row appears only when the device meets the
        // check-update version constant.
        if (identity.equals("0")) {
            mShareDevice.setVisibility(View.VISIBLE);
            mDeviceFormat.setVisibility(View.VISIBLE);
            mStorageManagement.setVisibility(View.VISIBLE);
            // Safe eject depends on a different version check from the one used for the update row
            // below, so one row can show without the other.
            if(HSW100Util.isNewVersion(HSNewWDeviceSettingActivity.this)){
                findViewById(R.id.safeline).setVisibility(View.VISIBLE);
                mDeviceSafeEject.setVisibility(View.VISIBLE);
            }
            mWifiFrequencyMode.setVisibility(View.VISIBLE);
            if(HSW100Util.isCheckNewVersion(HSNewWDeviceSettingActivity.this,HSApplication.VERSION_W100_HAS_CHECKUPDATE)){
                mDeviceUpdate.setVisibility(View.VISIBLE);
            }

        } else {
            // Every non-"0" identity loses the more arrow and all admin rows. Only battery, user
            // count, the password row and logout remain.
            imgAdminSetMore.setVisibility(View.GONE);
            mWorkMode.setVisibility(View.GONE);
            mWifiSetting.setVisibility(View.GONE);
            mWifiFrequencyMode.setVisibility(View.GONE);
            mStorageManagement.setVisibility(View.GONE);
            mHomeWifi.setVisibility(View.GONE);
            mDeviceUpdate.setVisibility(View.GONE);
            mDeviceFormat.setVisibility(View.GONE);
            mDeviceSafeEject.setVisibility(View.GONE);
            mShareDevice.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view by id, attaches this activity as the click listener, and registers the
     * event receiver. The receiver stays registered until onDestroy.
     */
    private void initView() {
        mWorkMode = (RelativeLayout)findViewById( R.id.work_mode );
        mDeviceFormat = (RelativeLayout) findViewById(R.id.device_format);
        mDeviceSafeEject = (RelativeLayout) findViewById(R.id.device_safe_eject);
        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadImg = (ImageView) findViewById(R.id.load_img);
        mWifiFrequencyMode = (RelativeLayout)findViewById(R.id.wifi_frequency_mode);
        mDeviceUpdate = (RelativeLayout) findViewById(R.id.device_update);
        mHomeWifi = (RelativeLayout)findViewById(R.id.rlHomeWifi);
        mWifiSetting = (RelativeLayout) findViewById(R.id.wifi_setting);
        mW100PassworldSetting = (RelativeLayout) findViewById(R.id.rl_manmage_password);
        mShareDevice = (RelativeLayout) findViewById(R.id.share_device);
        mStorageManagement = (RelativeLayout)findViewById(R.id.rlStorageManagement);
        mWifiMode = (TextView) findViewById(R.id.wifi_mode);
        mLogout = (TextView) findViewById(R.id.logout);
        mBatteryPercentText = (TextView) findViewById(R.id.battery_percent_text);
        mExternalDeviceNum = (TextView) findViewById(R.id.external_device_num);
        mShareStatus = (TextView) findViewById(R.id.share_status);
        // The share status label is hidden from the start, even though onCreate and
        // onActivityResult still write its text.
        mShareStatus.setVisibility(View.GONE);
        mCurrentWifiFrequency = (TextView)findViewById(R.id.current_wifi_frequency);
        mCurrentWifi = (TextView) findViewById(R.id.current_wifi);
        mBatteryPercentIcon = (ImageView) findViewById(R.id.battery_percent_icon);
        tvHomeWifi = (TextView) findViewById(R.id.tvHomeWifi);
        tvStorageManagement = (TextView) findViewById(R.id.tvStorageManagement);
        tvWorkMode = (TextView) findViewById(R.id.tvWorkMode);
        tvWifiFrequencyMode = (TextView) findViewById(R.id.tvWifiFrequencyMode);
        tvDeviceFormat = (TextView) findViewById(R.id.tvDeviceFormat);
        tvShareDevice = (TextView) findViewById(R.id.tvShareDevice);
        tvDeviceSafeEject = (TextView) findViewById(R.id.tvDeviceSafeEject);
        tvDeviceUpdate = (TextView) findViewById(R.id.tvDeviceUpdate);
        tvRelogin = (TextView) findViewById(R.id.tv_relogin);
        imgStorageManagement = (ImageView) findViewById(R.id.imgStorageManagement);
        imgWorkMode = (ImageView) findViewById(R.id.imgWorkMode);
        imgWifiFrequencyMode = (ImageView) findViewById(R.id.imgWifiFrequencyMode);
        imgShareDevice = (ImageView) findViewById(R.id.imgShareDevice);
        imgDeviceFormat = (ImageView) findViewById(R.id.imgDeviceFormat);
        imgDeviceSafeEject = (ImageView) findViewById(R.id.imgDeviceSafeEject);
        imgDeviceUpdate = (ImageView) findViewById(R.id.imgDeviceUpdate);
        imgHomeWifi = (ImageView) findViewById(R.id.imgHomeWifi);
        imgAdminSetMore = (ImageView) findViewById(R.id.admin_setting_more);
        mStorageManagement.setOnClickListener(this);
        mStorageManagement.setOnClickListener(this);
        mStorageManagement.setOnClickListener(this);
        mWorkMode.setOnClickListener(this);
        mDeviceFormat.setOnClickListener(this);
        mDeviceSafeEject.setOnClickListener(this);
        mDeviceUpdate.setOnClickListener(this);
        mWifiFrequencyMode.setOnClickListener(this);
        mWifiSetting.setOnClickListener(this);
        mShareDevice.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        mW100PassworldSetting.setOnClickListener(this);
        mHomeWifi.setOnClickListener(this);
        // The receiver listens for two actions: long-connection built and heartbeat. Creating it
        // here means it exists before the first onResume, and onDestroy null-checks it before
        // unregistering.
        mEventNoticeReceiver = new HSEventNoticeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.histor.eventNoticeConnection.longConnectionBuild");
        intentFilter.addAction("com.histor.eventNoticeConnection.heartBeat");
        mContext.registerReceiver(mEventNoticeReceiver, intentFilter);
    }
    //管理员账号进入要用到
    private void gotoW100StorageManagement(){
        // Opens storage management. The row that triggers this is visible only for identity "0".
        startActivity(new Intent(mContext,W100StorageManageActivity.class));
    }

    @Override
    protected int getContentView() {
        // Supplies the layout whose view ids initView looks up.
        return R.layout.activity_new_wdevice_setting;
    }


    @Override
    protected void setBackBtnClick() {
        // The back button simply finishes this screen, with no result set.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics resume call, paired with the pause call in onPause so the session time
        // for this screen is recorded.
        MobclickAgent.onResume(this);

        // The token is reread on every resume, so a login done on a screen opened from here takes
        // effect when the user returns. The gateway is not reread.
        w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
        if (w100AccessToken != null && w100AccessToken.length() != 0 && saveGateway != null&&saveGateway.length()!=0) {
            // Requests go out only while the global long-connection flag is set. Otherwise the
            // views stay as they are until the receiver sees a connection-built broadcast and
            // calls loadByNet itself.
            if (HSApplication.isW100NewLongConnectOnline) {
                loadByNet();
            }
        } else {
            // A missing token or gateway forces the offline rendering, which disables the rows and
            // shows either the relogin prompt or a zero online count.
            setOfflineView(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Switches the header and action rows between a connected look and a disconnected look. True
     * enables the rows and resets the header labels; false disables them and writes the offline
     * text.
     */
    private void setOfflineView(boolean isEnabled) {
        if (isEnabled) {
            mBatteryPercentIcon.setImageResource(R.mipmap.cg_w100_set_online);
            mBatteryPercentText.setEnabled(true);
            // Resets the labels to their bare captions. The battery value and user count are
            // appended later by loadByNet or by a heartbeat.
            mBatteryPercentText.setText(getString(R.string.electric_quantity));
            mExternalDeviceNum.setText(getString(R.string.online_users));
            // Rows are enabled for identity "0", or for any identity while no heartbeat has set
            // brief yet. A non-"0" identity that already has a heartbeat only gets the frequency
            // row disabled.
            if (identity.equals("0") || brief.length() <= 0) {
                mStorageManagement.setClickable(true);
                mWorkMode.setClickable(true);
                mShareDevice.setClickable(true);
                mDeviceFormat.setClickable(true);
                mDeviceSafeEject.setClickable(true);
                mWifiFrequencyMode.setClickable(true);
                mDeviceUpdate.setClickable(true);
                mWifiSetting.setClickable(true);
                mHomeWifi.setClickable(true);

                tvWifiFrequencyMode.setEnabled(true);
                tvWorkMode.setEnabled(true);
                tvStorageManagement.setEnabled(true);
                tvDeviceFormat.setEnabled(true);
                tvShareDevice.setEnabled(true);
                tvDeviceSafeEject.setEnabled(true);
                tvDeviceUpdate.setEnabled(true);
                tvHomeWifi.setEnabled(true);

                imgWifiFrequencyMode.setEnabled(true);
                imgWorkMode.setEnabled(true);
                imgStorageManagement.setEnabled(true);
                imgDeviceFormat.setEnabled(true);
                imgShareDevice.setEnabled(true);
                imgDeviceSafeEject.setEnabled(true);
                imgDeviceUpdate.setEnabled(true);
                imgHomeWifi.setEnabled(true);
            }else {
                // Only the frequency row is disabled here. The other rows keep whatever clickable
                // state they already had.
                mWifiFrequencyMode.setClickable(false);
                mWifiFrequencyMode.setEnabled(false);
            }

        } else {
            // Offline look: grey icon, disabled labels, offline text. The more arrow is hidden for
            // every identity.
            mBatteryPercentIcon.setImageResource(R.mipmap.cg_w100_set_offline);
            mExternalDeviceNum.setEnabled(false);
            mBatteryPercentText.setEnabled(false);
            mBatteryPercentText.setVisibility(View.VISIBLE);
            mBatteryPercentText.setText(getString(R.string.w100_offline_setting));
            mExternalDeviceNum.setVisibility(View.VISIBLE);
            imgAdminSetMore.setVisibility(View.GONE);
            // An empty token shows the click-to-relogin prompt in place of the user count.
            // Otherwise the count label shows 0.
            if (ToolUtils.isEmpty(w100AccessToken)) {
                mExternalDeviceNum.setText(getString(R.string.w100_click_relogin));
            } else {
                mExternalDeviceNum.setText(getString(R.string.online_users) + 0);
            }
            // For identity "0", every admin row becomes unclickable and its text and icon are
            // greyed. Other identities only need the frequency row handled, because onCreate
            // already hid the rest.
            if (identity.equals("0")) {
                mStorageManagement.setClickable(false);
                mWorkMode.setClickable(false);
                mShareDevice.setClickable(false);
                mDeviceFormat.setClickable(false);
                mDeviceSafeEject.setClickable(false);
                mWifiFrequencyMode.setClickable(false);
                mDeviceUpdate.setClickable(false);
                mWifiSetting.setClickable(false);
                mHomeWifi.setClickable(false);

                tvWifiFrequencyMode.setEnabled(false);
                tvWorkMode.setEnabled(false);
                tvStorageManagement.setEnabled(false);
                tvDeviceFormat.setEnabled(false);
                tvShareDevice.setEnabled(false);
                tvDeviceSafeEject.setEnabled(false);
                tvDeviceUpdate.setEnabled(false);
                tvHomeWifi.setEnabled(false);

                imgWifiFrequencyMode.setEnabled(false);
                imgWorkMode.setEnabled(false);
                imgStorageManagement.setEnabled(false);
                imgDeviceFormat.setEnabled(false);
                imgShareDevice.setEnabled(false);
                imgDeviceSafeEject.setEnabled(false);
                imgDeviceUpdate.setEnabled(false);
                imgHomeWifi.setEnabled(false);
            }else {
                //如果是普通用户
                imgWifiFrequencyMode.setEnabled(false);
                mWifiFrequencyMode.setClickable(false);
                // Guest branch: only the frequency row's container, text and icon are disabled,
                // since it is the one row this branch touches.
                tvWifiFrequencyMode.setEnabled(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEventNoticeReceiver != null){
            // Matches the registerReceiver call in initView. Nulling the field prevents a second
            // unregister call.
            unregisterReceiver(mEventNoticeReceiver);
            mEventNoticeReceiver = null;
        }
    }

    /**
     * Sends five asynchronous GETs to the same config endpoint, told apart by the action
     * parameter: battery, user count, Wi-Fi mode, current Wi-Fi and frequency. Their callbacks can
     * finish in any order, and each one updates only its own views and fields.
     */
    private void loadByNet() {
        //获取电池电量百分比
        if(saveGateway == null||saveGateway.length()<=0){
            return;
        }
        // Each request sends the stored token as access_token, plus an action naming the value to
        // read.
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", w100AccessToken);
        params.put("action", "get_battery_data");
        HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.d("jwfbatter", "onSuccess: "+response.toString());
                // The percent is cast to String, so the gateway has to send it as a JSON string.
                // The same 101 and -1 mapping as in onCreate is then applied.
                if (response.has("battery_remain_percent")) {
                    String battery = null;
                    try {
                        battery = (String) response.get("battery_remain_percent");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (battery.equals("101")) {
                        battery = "100";
                        mBatteryPercentText.setText(getString(R.string.electric_quantity) + "100%");
                    } else if(battery.equals("-1")){
                        mBatteryPercentText.setText(getString(R.string.charging));
                    } else {
                        mBatteryPercentText.setText(getString(R.string.electric_quantity) + battery + "%");
                    }
                    setIconByPercent(battery);
                }
                // A code field is treated as an error report. A value of -1 also shows a
                // battery-failure toast, and every code is passed on to
                // HSW100Util.responseFailureProc.
                if (response.has("code")) {
                    try {
                        int errCode = (int) response.get("code");
                        if (errCode == -1) {
                            Toast.makeText(mContext, getString(R.string.failed_to_get_the_battery), Toast.LENGTH_LONG).show();
                        }
                        HSW100Util.responseFailureProc(HSApplication.mContext, errCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int code, String errStr) {
                // A transport failure is only logged, and the battery label keeps its previous
                // text.
                Log.d("jwfbatter", "onFailure: "+errStr.toString());
            }
        });

        // 获取连接设备数量
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("access_token", w100AccessToken);
        mapParams.put("action", "get_user_count");
        HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/config", mapParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The count is cast to String and appended to the online users caption. For
                // example, "3" shows that caption followed by 3.
                if (response.has("count")) {
                    String count = null;
                    try {
                        count = (String) response.get("count");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mExternalDeviceNum.setText(getString(R.string.online_users) + count);
                }
                if (response.has("code")) {
                    try {
                        // An error code in the user-count response is handed to the shared failure
                        // handler, with no toast of its own.
                        int errCodeNum = (Integer) response.get("code");
                        HSW100Util.responseFailureProc(HSApplication.mContext, errCodeNum);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
            }
        });

        //获取路由器和站点模式
        Map<String, String> mapParamsGetWorkMode = new HashMap<>();
        mapParamsGetWorkMode.put("access_token", w100AccessToken);
        mapParamsGetWorkMode.put("action", "get_wifi_mode");
        HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/config", mapParamsGetWorkMode, new GsonResponseHandler<HSModeData>() {
            @Override
            public void onSuccess(int statusCode, HSModeData response) {
                Log.d("jwfgetmode", "onSuccess: " + response.getCurrent_mode()+"----"+response.getMode_list());
                // Stores the mode list and the current mode from the parsed response. The label
                // shows only the router text or the point-to-point text.
                wifiModeLists = response.getMode_list();
                currentMode = response.getCurrent_mode();
                if (currentMode.equals("local")) {
                    mWifiSetting.setVisibility(View.GONE);
                } else {
                    mWifiSetting.setVisibility(View.GONE);
                }
                mWifiMode.setText(currentMode.equals("router") ? getString(R.string.router_mode) : getString(R.string.point_to_point_mode));
            }

            @Override
            public void onFailure(int code, String errStr) {
                Log.d("jwfgetmode", "onFailure: " + errStr.toString());
                // Mode failures pass both the code and the error text to the shared handler.
                HSW100Util.responseFailureProc(HSApplication.mContext, code, errStr);
            }
        });

        //获取获取连接的wifi
        Map<String, String> mapParamsCurrentWifi = new HashMap<>();
        mapParamsCurrentWifi.put("access_token", w100AccessToken);
        mapParamsCurrentWifi.put("action", "get_current_wifi");
        HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/config", mapParamsCurrentWifi, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // An ssid key updates both the stored SSID and the label. A missing key shows the
                // not-connected text and leaves currentWifiSsid unchanged.
                if (response.has("ssid")) {
                    try {
                        currentWifiSsid = (String) response.get("ssid");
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
                        int errCodeNum = (Integer) response.get("code");
                        HSW100Util.responseFailureProc(HSApplication.mContext, errCodeNum);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int code, String errStr) {
                // A transport failure also shows not connected, so the label never stays blank
                // after the request ends.
                mCurrentWifi.setGravity(Gravity.CENTER_VERTICAL);
                mCurrentWifi.setText(getString(R.string.not_connected));
            }
        });

        //获取当前wifi频率
        Map<String, String> mapParamsFrequency = new HashMap<>();
        mapParamsFrequency.put("access_token", w100AccessToken);
        mapParamsFrequency.put("action", "get_wifi_frequency");
        HSOkHttp.getInstance().get(saveGateway + "/rest/1.0/config", mapParamsFrequency, new GsonResponseHandler<HSWifiFrequencyData>() {
            @Override
            public void onSuccess(int statusCode, HSWifiFrequencyData response) {
                Log.d("jwfwififrequency","onSuccess: "+response.getCurrent_frequency());
                // Stores the frequency and its options. Once the list is non-empty, the frequency
                // row click opens the selection screen.
                currentFrequency = response.getCurrent_frequency();
                mCurrentWifiFrequency.setText(currentFrequency);
                frequencyList=response.getFrequency_list();
            }

            @Override
            public void onFailure(int code, String errStr) {
                // Frequency failures are handed to the shared handler, and frequencyList keeps its
                // previous value.
                HSW100Util.responseFailureProc(HSApplication.mContext, code, errStr);
            }
        });
    }

    /**
     * Parses the percent string as an int. A non-numeric string, such as a heartbeat brief that is
     * not a number, throws NumberFormatException here.
     */
    private void setIconByPercent(String percent) {
        int num = Integer.parseInt(percent);
    }


    @Override
    public void onClick(View view) {
        List<HSModeData.ModeListBean> secondModeLists = new ArrayList<HSModeData.ModeListBean>();
        switch (view.getId()) {
            // For identity "0", a stored token opens the account screen; otherwise login opens
            // with user admin. For other identities, login opens as guest only when no token is
            // stored, so a logged-in guest's click does nothing.
            case R.id.rl_manmage_password:
                if (identity.equals("0")) {
                    //管理员登录
                    if(!ToolUtils.isEmpty(w100AccessToken)){
                        //管理员已登录
                        startActivity(new Intent(mContext,HSW100AccountActivity.class));
                    }else {
                        //管理员未登录
                        Intent intent = new Intent(mContext, HSWDeviceUserLoginActivity.class);
                        intent.putExtra("user", "admin");
                        startActivity(intent);
                    }
                } else {
                    if (ToolUtils.isEmpty(w100AccessToken)) {//判断是否登录
                        Intent intent = new Intent(mContext, HSWDeviceUserLoginActivity.class);
                        intent.putExtra("user", "guest");
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rlStorageManagement:
                gotoW100StorageManagement();
                break;

            case R.id.wifi_setting:

                // Both Wi-Fi screens receive the SSID under the same key, with an empty string
                // when none was fetched, so the extra is always present.
                Intent intent2 = new Intent(mContext, HSWifiSettingActivity.class);
                if (currentWifiSsid != null && currentWifiSsid.length() > 0) {
                    intent2.putExtra("currentWifiSsid", currentWifiSsid);
                } else {
                    intent2.putExtra("currentWifiSsid", "");
                }
                startActivity(intent2);
                break;
            case R.id.rlHomeWifi:
                Intent intent3 = new Intent(mContext, HSNewWifiSettingActivity.class);
                if (currentWifiSsid != null && currentWifiSsid.length() > 0) {
                    intent3.putExtra("currentWifiSsid", currentWifiSsid);
                } else {
                    intent3.putExtra("currentWifiSsid", "");
                }
                startActivity(intent3);
                break;
            case R.id.share_device:
                startActivity( new Intent(mContext, HSW100QrCodeActivity.class) );
                break;
            case R.id.device_format:
                // Format and safe eject share their screens with other devices, so the
                // isW100Device flag selects W100 handling there.
                Intent intent4 = new Intent(mContext, HSFormatSettingActivity.class);
                intent4.putExtra("isW100Device", true);
                startActivity(intent4);
                break;
            case R.id.device_safe_eject:
                Intent intent5 = new Intent(mContext, HSSafeEjectDiskSettingActivity.class);
                intent5.putExtra("isW100Device", true);
                startActivity(intent5);
                break;
            case R.id.device_update:
                // The update screen is built through the base activity helper, with the update
                // title and the W100 device label.
                startActivity(HSSettingBaseActivity.createIntent(HSNewWDeviceSettingActivity.this, R.string.update, "W100"));
                break;
            case R.id.wifi_frequency_mode:
                // The list is put into the intent as a Serializable, so the option beans have to
                // be serializable for the extra to work.
                if (frequencyList!=null&&frequencyList.size()>0){
                    Intent intent7 = new Intent(mContext, HSWNewWifiFrequencyModeActivity.class);
                    intent7.putExtra("currentFrequency", currentFrequency);
                    intent7.putExtra("frequencyList", (Serializable) frequencyList);
                    startActivity(intent7);
                }
                break;
            case R.id.logout:
                // Confirm shows the loader and then runs the logout; cancel only closes the
                // dialog.
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(getString(R.string.confirm_logout));
                builder.setMessage("");

                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // loadStart has to run before the logout because the logout's first step,
                        // loadFinish, reads the animation that loadStart sets.
                        loadStart();
                        w100NewLogoutDevice();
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
     * w100 退出登录
     */
    private void w100NewLogoutDevice() {
        // Logout runs entirely on the phone, with no gateway request. It deletes both task
        // databases, clears every preference including the token, drops the W100 internal tasks,
        // and stops the long connection and the event service.
        loadFinish();
        mContext.deleteDatabase("transfer_task.db");
        mContext.deleteDatabase("task.db");
        SharedPreferencesUtil.clearAllData(mContext);
        HSInternalTaskDao.getInstance().deleteDevice("W100");
        HSEventManager.getInstance().stopDeviceLongConnection();
        HSEventService.StopEventService(HSNewWDeviceSettingActivity.this);

        // deleteDeviceList returns the devices that remain. A non-empty list leads to the main
        // screen; an empty one leads to the no-device screen.
        List list = SharedPreferencesUtil.deleteDeviceList(mContext, "deviceList", R.string.w100);
        HSDeviceInfo.deleteCurrentDevice();
        HSDeviceManager.getInstance().removeDeviceBySn(HSDeviceInfo.CURRENT_SN);
        Intent intent = null;
        if (list.size() > 0) {
            // Clearing the task removes this activity and the rest of the back stack, so Back
            // cannot return to settings for the removed device.
            intent = new Intent(mContext, HSMainActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {

            intent = new Intent(mContext, HSNoDeviceActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Tells the next screen the user arrived here through a W100 logout.
        intent.putExtra("isW100Logout", true);
        startActivity(intent);

    }

    /**
     * Shows the overlay and clears the image so only the animated background is visible. Any
     * running animation is stopped before the loading drawable starts again.
     */
    private void loadStart() {
        mLoadLayout.setVisibility(View.VISIBLE);
        mLoadImg.setImageResource(0);
        mLoadImg.setBackgroundResource(R.drawable.loading);
        animaition = (AnimationDrawable) mLoadImg.getBackground();
        if (animaition.isRunning()) {
            animaition.stop();
        }
        animaition.start();
    }

    /**
     * Hides the overlay and stops the animation if it is still running.
     */
    private void loadFinish() {
        mLoadLayout.setVisibility(View.GONE);
        if (animaition.isRunning()) {
            animaition.stop();
        }

    }



    /**
     * Turning either switch on asks the gateway's 1.1 config endpoint to enable automatic backup,
     * for the SD card or for udisk_a. Turning it off sends nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // These locals shadow the fields and are reloaded fresh from preferences before each
        // request.
        String w100AccessToken;
        String saveGateway;
        switch (compoundButton.getId()) {
            case R.id.sd_import_switch_bar:
                if (b) {
                    w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
                    saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
                    Map<String, String> params1 = new HashMap<String, String>();
                    params1.put("access_token", w100AccessToken);
                    params1.put("action", "set_auto_backup");
                    params1.put("status", "1");
                    params1.put("disk_type", "sd");
                    HSOkHttp.getInstance().get(saveGateway + "/rest/1.1/config", params1, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            Log.i("============" , response.toString());
                        }
                        @Override
                        public void onFailure(int code, String errStr) {
                            Log.i("============" , errStr.toString());
                        }
                    });
                }
                // The new switch state is saved whether it is on or off, and whatever the request
                // returns.
                SharedPreferencesUtil.setParam(mContext, "isSdImportChecked", b);
                break;
            case R.id.udisk_import_switch_bar:
                if (b) {
                    w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
                    saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
                    Map<String, String> params2 = new HashMap<String, String>();
                    params2.put("access_token", w100AccessToken);
                    params2.put("action", "set_auto_backup");
                    params2.put("status", "1");
                    params2.put("disk_type", "udisk_a");
                    HSOkHttp.getInstance().get(saveGateway + "/rest/1.1/config", params2, new JsonResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            Log.i("============" , response.toString());
                        }
                        @Override
                        public void onFailure(int code, String errStr) {
                            Log.i("============" , errStr.toString());
                        }
                    });
                }
                // Same as the SD case, but stored under its own key for the U-disk switch.
                SharedPreferencesUtil.setParam(mContext, "isUdiskImportChecked", b);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE:
                if (resultCode == RESULT_OK) {
                    boolean shareChecked = data.getBooleanExtra("isShareChecked", false);
                    if (shareChecked) {
                        mShareStatus.setText(getString(R.string.open));
                    } else {
                        mShareStatus.setText(getString(R.string.close));
                    }
                }
                break;
        }
    }

    /**
     * Inner receiver, so it can write this activity's views and its brief field directly.
     * Heartbeats refresh the battery text; connection-built events switch the view and reload on
     * success.
     */
    class HSEventNoticeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            switch (action) {
                case "com.histor.eventNoticeConnection.heartBeat":
                        // The heartbeat bundle must carry an eventBean, and its brief is stored so
                        // setOfflineView can use it as a non-empty marker.
                        HSEventBean eventBean = (HSEventBean) bundle.get("eventBean");
                        brief = eventBean.getBrief();
                        // Uses the same mapping as elsewhere: "101" shows 100%, "-1" shows
                        // charging, and any other brief is shown as a percent.
                        if (brief.equals("101")) {
                            brief = "100";
                            mBatteryPercentText.setText(getString(R.string.electric_quantity) + brief + "%");
                        } else if (brief.equals("-1")){
                            mBatteryPercentText.setText(getString(R.string.charging));
                        }else{
                            mBatteryPercentText.setText(getString(R.string.electric_quantity) + brief + "%");
                        }
                        setIconByPercent(brief);
                        break;
                    case "com.histor.eventNoticeConnection.longConnectionBuild":
                        // A built connection enables the rows and reloads every value. A lost
                        // connection shows the offline look without making any request.
                        boolean isLongConnectionBuild = bundle.getBoolean("isLongConnectionBuild");
                        setOfflineView(isLongConnectionBuild);
                        if(isLongConnectionBuild){
                            loadByNet();
                        }
                        break;
                }
        }
    }
}
