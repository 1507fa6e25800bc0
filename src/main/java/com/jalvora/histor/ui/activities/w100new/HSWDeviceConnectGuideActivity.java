/*
 * Guides the user onto the W100's Wi-Fi and then finds the device on that network with a SADP
 * search. The next button starts a timer that checks the connected SSID once a second. When the
 * SSID changes to one that contains the stored serial number, or to a "DIRECT-" name when no
 * serial is stored, a SADP search collects found devices into infoList for SEARCH_TIME. A device
 * whose serial appears in the SSID and whose IPv4 address equals the Wi-Fi gateway is saved to
 * shared preferences, and the flow moves on to login or Wi-Fi password setup. A failed search may
 * fall back to a logout request against W100_AP, and a W100_LOGIN_SUCCESS event jumps to the main
 * screen.
 */
package com.jalvora.histor.ui.activities.w100new;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.SadpInfoBean;
import com.jalvora.histor.h100.SadpConnect;
import com.jalvora.histor.login.HSCaptureV3Activity;
import com.jalvora.histor.network.response.HSW100OKHttps;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.hikvision.sadp.DeviceFindCallBack;
import com.hikvision.sadp.SADP_DEVICE_INFO;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * setCenterTitle, setBottomProgress and the top-bar callbacks overridden below are inherited from
 * HSHDeviceGuideBaseActivity.
 */
public class HSWDeviceConnectGuideActivity extends HSHDeviceGuideBaseActivity {
    // The W100's own access-point address; the setting histor.w100.ap points it elsewhere.
    private static final String W100_AP = System.getProperty("histor.w100.ap", "192.168.145.1");

    private TextView tvTip;
    private Button btnNext;
    private LinearLayout llError;

    //无线网名称
    private String currentSsid;
    //设备列表
    private List<SadpInfoBean> infoList = new ArrayList<SadpInfoBean>();
    /**
     * wifiTimer is the repeating SSID poll and sadpTimer is the one-shot search deadline;
     * stopTimeTask cancels both and sets them to null.
     */
    private Timer wifiTimer;
    private Timer sadpTimer;
    /**
     * Milliseconds the SADP search listens before infoList is judged.
     */
    private final int SEARCH_TIME = 3000;
    /**
     * Chooses what the next button does: true opens QR capture and finishes, false opens the
     * system Wi-Fi settings. Only the search-fail and logout-failure paths change it.
     */
    private Boolean isReconnect = false;
    private int failCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w100_connect_guide);
        setCenterTitle(getString(R.string.connect_w100));
        initView();
        // Needed for onEventMainThread to receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);

    }

    private void initView() {
        tvTip = (TextView) findViewById(R.id.tv_tip);
        btnNext = (Button) findViewById(R.id.btn_next);
        llError = (LinearLayout) findViewById(R.id.ll_error);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Polling restarts on every click, so it is already running when the user comes
                // back from Wi-Fi settings. On the QR branch, finish() makes later ticks return
                // early through isFinishing.
                initData();
                if (isReconnect) {
                    startActivity(new Intent(HSWDeviceConnectGuideActivity.this, HSCaptureV3Activity.class));
                    finish();
                } else {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        // Cancels earlier timers so that repeated clicks never leave several polls running at
        // once.
        stopTimeTask();
        wifiTimer = new Timer();
        // The first tick comes after 1000 ms, then one every 1000 ms. The work hops to the UI
        // thread because it touches views.
        wifiTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isFinishing()){
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        String ssid = wifiInfo.getSSID();
                        // Only a change of SSID triggers the checks. onResume clears currentSsid,
                        // so the first tick after returning re-checks even an unchanged network.
                        if (currentSsid == null || !currentSsid.equals(ssid)){
                            currentSsid = ssid;
                            HSWIFIUtil wifiUtil = new HSWIFIUtil(HSWDeviceConnectGuideActivity.this);
                            // This result only toggles the error banner; the SSID checks below run
                            // either way.
                            Boolean isWifi = wifiUtil.isConnectWifi();
                            if (!isWifi){
                                llError.setVisibility(View.VISIBLE);
                                tvTip.setText(R.string.network_anomaly);
                            }else{
                                llError.setVisibility(View.GONE);
                            }
                            // The match loop in searchW100BySadp writes this key when a device is
                            // matched.
                            String serialNo = (String) SharedPreferencesUtil.getParam(HSWDeviceConnectGuideActivity.this, "serialNum", "");
                            KLog.e("serialNum---"+serialNo);
                            if (!TextUtils.isEmpty(serialNo)){
                                // With a known serial, the SSID must contain it and be exactly 18
                                // characters long; any other SSID shows the error and starts no
                                // search.
                                if (ssid.contains(serialNo) && ssid.length() == 18){
                                    //sadp搜索
                                    searchW100BySadp();
                                }else{
                                    llError.setVisibility(View.VISIBLE);
                                    tvTip.setText(R.string.network_anomaly);
                                }
                            }else{
                                // Without a stored serial, any 18-character SSID that contains
                                // "DIRECT-" is accepted.
                                if (ssid.contains("DIRECT-") && ssid.length() == 18){
                                    //sadp搜索
                                    searchW100BySadp();
                                }else{
                                    llError.setVisibility(View.VISIBLE);
                                    tvTip.setText(R.string.network_anomaly);
                                }
                            }
                        }
                    }
                });

            }
        }, 1000, 1000);

    }

    /**
     * 使用sadp方式搜索w100设备
     */
    private void searchW100BySadp() {
        KLog.e("dev searchW100BySadp");
        llError.setVisibility(View.GONE);
        // The button stays disabled while the search runs; showSearchSuccess or showSearchFail
        // enables it again.
        btnNext.setText(getString(R.string.connecting));
        btnNext.setEnabled(false);
        // Drops devices from an earlier search so that stale entries cannot match.
        infoList.clear();
        // The callback appends each reported device to infoList, which the deadline task reads.
        SadpConnect.searchDeviceBySadp(new SadpSearchCallback());
        sadpTimer = new Timer();
        // One-shot deadline after SEARCH_TIME. SADP is stopped before infoList is read, so no
        // results arrive during the check.
        sadpTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isFinishing()){
                    return;
                }
                SadpConnect.getInstance().stopSadp();
                if (infoList.size() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSearchFail();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                            String ssid = wifiInfo.getSSID();
                            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                            String gateWay = HSW100Util.intToIp(dhcpInfo.gateway);
                            boolean found = false;
                            for (int i = 0; i < infoList.size(); i++) {
                                // The serial must be a substring of the SSID and the gateway must
                                // equal the device's IPv4 string. The first match wins because of
                                // the break.
                                if (ssid.contains(infoList.get(i).getSerialNo()) && gateWay.equals(infoList.get(i).getIpAddress())){
                                    KLog.e(infoList.get(i).getSerialNo()+" "+infoList.get(i).getIpAddress()+" "+infoList.get(i).getIsActivated());
                                    SharedPreferencesUtil.setParam(HSWDeviceConnectGuideActivity.this, "saveGateway", "http://" + gateWay + ":80");
                                    SharedPreferencesUtil.setParam(HSWDeviceConnectGuideActivity.this, "saveGatewayHttp", "http://" + gateWay + ":80");
                                    SharedPreferencesUtil.setParam(HSWDeviceConnectGuideActivity.this, "saveGatewayHttps", "https://" + gateWay + ":20443");
                                    SharedPreferencesUtil.setParam(HSWDeviceConnectGuideActivity.this, "serialNum", infoList.get(i).getSerialNo());
                                    SharedPreferencesUtil.setParam(HSWDeviceConnectGuideActivity.this, "w100isActivated", infoList.get(i).getIsActivated());
                                    found = true;
                                    showSearchSuccess(infoList.get(i).getIsActivated());
                                    break;
                                }
                            }
                            // Devices were found, but none matched the SSID and gateway; this also
                            // counts as a failure.
                            if (!found) {
                                showSearchFail();
                            }
                        }
                    });

                }

            }
        }, SEARCH_TIME);

    }

    /**
     * The success text is shown just before leaving. An activated device goes to user-login
     * selection, otherwise to the Wi-Fi password screen. Both paths finish, so Back does not
     * return here.
     */
    private void showSearchSuccess(Boolean isActivated) {
        isReconnect = false;
        llError.setVisibility(View.VISIBLE);
        tvTip.setText(R.string.search_success);
        btnNext.setText(getString(R.string.connect));
        btnNext.setEnabled(true);
        if (isActivated){
            //已经激活设备
            startActivity(new Intent(HSWDeviceConnectGuideActivity.this, HSWDeviceSelectUserLoginActivity.class));
            finish();
        }else{
            //未激活设备
            startActivity(new Intent(HSWDeviceConnectGuideActivity.this, HSWDeviceModifyWiFiPwdActivity.class));
            finish();
        }
    }

    /**
     * sadp搜索失败
     */
    private void showSearchFail() {
        // With no stored serial, the button switches to QR capture. With a serial, judgeIsW100Wifi
        // decides between sending the logout request and offering a reconnect.
        llError.setVisibility(View.VISIBLE);
        String serialNo = (String) SharedPreferencesUtil.getParam(HSWDeviceConnectGuideActivity.this, "serialNum", "");
        if (TextUtils.isEmpty(serialNo)){
            isReconnect = true;
            tvTip.setText(R.string.old_w100_add_tip);
            btnNext.setText(getString(R.string.add_device_by_qrcode));
            btnNext.setEnabled(true);
        }else{
            if (HSW100Util.judgeIsW100Wifi(this, serialNo)){
                logout();
            }else{
                isReconnect = false;
                tvTip.setText(R.string.search_w100_fail);
                btnNext.setText(getString(R.string.reconnect));
                btnNext.setEnabled(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Forces the next poll tick to re-evaluate the SSID after returning from Wi-Fi settings.
        currentSsid = null;
        // Sets the bottom progress to 0 each time this screen resumes.
        setBottomProgress(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRight() {
        Intent intent = new Intent(this, HSMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops SADP and cancels both timers so that no search or tick runs after destruction,
        // then unregisters the receiver that onCreate registered.
        SadpConnect.getInstance().stopSadp();
        stopTimeTask();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
        // Any String posted on the default bus arrives here; only "W100_LOGIN_SUCCESS" acts. It
        // opens the main screen in a cleared task.
        if ("W100_LOGIN_SUCCESS".equals(message)) {
            startActivity(new Intent(HSWDeviceConnectGuideActivity.this, HSMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }
    }

    /**
     * Nulls the fields after cancelling, so a second call does nothing.
     */
    private void stopTimeTask(){
        if (wifiTimer != null) {
            wifiTimer.cancel();
            wifiTimer = null;
        }
        if (sadpTimer != null) {
            sadpTimer.cancel();
            sadpTimer = null;
        }
    }

    /**
     * Receives one SADP report per found device and turns it into a SadpInfoBean in infoList.
     */
    private class SadpSearchCallback implements DeviceFindCallBack {

        public SadpSearchCallback() {
        }


        @Override
        public void fDeviceFindCallBack(SADP_DEVICE_INFO sadpDeviceInfo) {
            saveInfo(sadpDeviceInfo);
        }

        private void saveInfo(SADP_DEVICE_INFO sadpDeviceInfo) {
            SadpInfoBean sadpInfoBean = new SadpInfoBean();
            // Duplicate reports of the same device are not filtered; each one adds another entry.
            sadpInfoBean.setIsActivated(sadpDeviceInfo.byActivated);
            sadpInfoBean.setModel(bytesToString(sadpDeviceInfo.szDevDesc));
            sadpInfoBean.setIpAddress(bytesToString(sadpDeviceInfo.szIPv4Address));
            sadpInfoBean.setSerialNo(bytesToString(sadpDeviceInfo.szSerialNO));
            infoList.add(sadpInfoBean);
        }

        /**
         * Decodes UTF-8 bytes up to the first zero byte, for example {'1','9','2',0,...} gives
         * "192". When there is no zero byte, the whole array is decoded.
         */
        private String bytesToString(byte[] tmp) {
            // Stays null, and is returned as null, if decoding throws.
            String tmp1 = null;
            try {
                int len = searchByte(tmp, (byte) 0);
                if (len < 0) {
                    len = tmp.length;
                }
                tmp1 = new String(tmp, 0, len, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                KLog.e("devlog", "ip转化异常");
            }
            return tmp1;
        }

        /**
         * Linear scan that returns the index of the first byte equal to b, or -1 if none is.
         */
        private int searchByte(byte[] data, byte b) {
            for (int i = 0, len = data.length; i < len; i++) {
                if (data[i] == b) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * Asks the device's HTTPS service to log out, and the reply or error picks the next screen. It
     * is called from showSearchFail when the phone is judged to be on the W100 Wi-Fi.
     */
    public void logout() {
        llError.setVisibility(View.GONE);
        btnNext.setText(getString(R.string.connecting));
        btnNext.setEnabled(false);
        String base = "https://" + W100_AP + ":20443";
        if (base == null || base.length() == 0) {
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("access_token", "123");
        params.put("action", "logout");
        String url = base + "/rest/1.1/login";
        // A GET request with the params sent as access_token and action=logout.
        HSW100OKHttps.getInstance().get(url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("dev logout", "success: =====" + statusCode + "response" + response.toString());
                // A response without "code" changes nothing, and the button stays disabled with
                // the connecting label.
                if (response.has("code")) {
                    int code = 0;
                    try {
                        code = (int) response.get("code");
                        // The gateway keys are pointed at W100_AP whatever code came back.
                        SharedPreferencesUtil.setParam(HSWDeviceConnectGuideActivity.this, "saveGateway", "http://" + W100_AP + ":80");
                        SharedPreferencesUtil.setParam(HSWDeviceConnectGuideActivity.this, "saveGatewayHttp", "http://" + W100_AP + ":80");
                        SharedPreferencesUtil.setParam(HSWDeviceConnectGuideActivity.this, "saveGatewayHttps", "https://" + W100_AP + ":20443");
                        // Code -1100 leads to the Wi-Fi password screen; any other code leads to
                        // user-login selection.
                        if (code == -1100) {
                            startActivity(new Intent(HSWDeviceConnectGuideActivity.this, HSWDeviceModifyWiFiPwdActivity.class));
                            finish();
                        } else {
                            startActivity(new Intent(HSWDeviceConnectGuideActivity.this, HSWDeviceSelectUserLoginActivity.class));
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.e("dev restart_wifi", "onFailure: =====" + statusCode + "error_msg" + error_msg);
                // Only errors whose message contains "404" take the device-login path; every other
                // error shows the network-anomaly text with a reconnect button.
                if (error_msg.contains("404")){
                    String serialNo = (String) SharedPreferencesUtil.getParam(HSWDeviceConnectGuideActivity.this, "serialNum", "");
                    if (TextUtils.isEmpty(serialNo)){
                        isReconnect = true;
                        tvTip.setText(R.string.old_w100_add_tip);
                        btnNext.setText(getString(R.string.add_device_by_qrcode));
                        btnNext.setEnabled(true);
                        llError.setVisibility(View.VISIBLE);
                    }else{
                        if (HSW100Util.judgeIsW100Wifi(HSWDeviceConnectGuideActivity.this, serialNo)){
                            // These stored values are read, but login is attempted only when
                            // w100AccessToken is empty.
                            String identity = (String) SharedPreferencesUtil.getParam(HSWDeviceConnectGuideActivity.this, "identity", "");
                            String drCode = (String) SharedPreferencesUtil.getParam(HSWDeviceConnectGuideActivity.this, "randomCode", "");
                            String w100AccessToken = (String) SharedPreferencesUtil.getParam(HSWDeviceConnectGuideActivity.this, "w100AccessToken", "");
                            Boolean isFirst = (Boolean) SharedPreferencesUtil.getParam(HSWDeviceConnectGuideActivity.this,"adminCreated",false);
                            if (w100AccessToken.length() == 0) {
                                // An identity other than "0" triggers userLogin with randomCode.
                                // Identity "0" triggers createRoot only while adminCreated is
                                // false.
                                if (!identity.equals("0")) {
                                    HSW100Util.userLogin(HSWDeviceConnectGuideActivity.this, drCode);
                                } else {
                                    KLog.e("tst", "onClick adminCreated: " + isFirst);
                                    if (!isFirst) {
                                        HSW100Util.createRoot(HSWDeviceConnectGuideActivity.this, drCode);
                                    }
                                }
                            }
                        }else{
                            // Unlike the other failure branches, this one leaves the tip text
                            // unchanged.
                            isReconnect = false;
                            btnNext.setText(getString(R.string.reconnect));
                            btnNext.setEnabled(true);
                            llError.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    isReconnect = false;
                    tvTip.setText(R.string.network_anomaly);
                    btnNext.setText(getString(R.string.reconnect));
                    btnNext.setEnabled(true);
                    llError.setVisibility(View.VISIBLE);
                }
            }
        });
    }


}
