/*
 * Guides the user through reconnecting a W100 device to Wi-Fi, then finds it on the local network
 * with SADP discovery and, once it is found, makes it the current device and opens the main
 * screen. The connect button opens the system Wi-Fi settings and starts a repeating timer that
 * launches one W100 search at a time; the outcome arrives as messages on mHandler. initData and
 * sadpW100 offer a second route: poll the phone's SSID, run a generic SADP search into infoList,
 * and match results against the saved serial number. Both routes end in showSearchSuccess or
 * showSearchFail, and stopTimeTask cancels whichever timers are pending.
 */
package com.jalvora.histor.ui.activities.w100new;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.SadpInfoBean;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.SadpConnect;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.w100.HSEventManager;
import com.hikvision.sadp.DeviceFindCallBack;
import com.hikvision.sadp.SADP_DEVICE_INFO;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HSWDeviceModifyWiFiTipActivity extends HSHDeviceGuideBaseActivity {
    /**
     * Repeating timer, used either by the button's search loop or by the SSID poll in initData; a
     * new one replaces any old one only after stopTimeTask has cancelled it.
     */
    private Timer Timer;
    /**
     * One-shot timer that closes the sadpW100 search window after SEARCH_TIME.
     */
    private Timer sadpTimer;
    private TextView tvTitle;
    private TextView tvTitle2;
    private TextView tvTip;
    private Button btnConnect;
    /**
     * Wi-Fi name the device was told to join, read from the "ssid" extra in initData.
     */
    private String ssid;
    /**
     * Last SSID the poll saw, so each network change is acted on once and not on every tick.
     */
    private String currentSsid;
    private ImageView img;
    /**
     * Picks the wording and image: true means the phone must rejoin the home Wi-Fi, false means it
     * must rejoin the W100's own network.
     */
    private Boolean isStaMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w100_modify_pwd_tip);

        setCenterTitle(getString(R.string.connect_w100));
        setLeftBtn(0, 0);

        initView();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle2 = (TextView) findViewById(R.id.tv_title_2);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        btnConnect = (Button) findViewById(R.id.btn_connect);
        img = (ImageView) findViewById(R.id.img);
        // Clearing the foreground drawable leaves only the background set below visible.
        img.setImageResource(0);
        // If the extra is missing, this defaults to false, so the W100 network wording is shown.
        isStaMode = getIntent().getBooleanExtra("isStaMode", false);
        KLog.e("isStaMode===" + isStaMode);

        if (isStaMode) {
            tvTitle.setText(getString(R.string.phone_wifi_reconnect_title));
            tvTitle2.setText(getString(R.string.phone_wifi_reconnect_tip));
            img.setBackgroundResource(R.mipmap.g_home_wifi);
        } else {
            tvTitle.setText(getString(R.string.w100_wifi_reconnect_title));
            tvTitle2.setText(getString(R.string.w100_wifi_reconnect_tip));
            img.setBackgroundResource(R.mipmap.g_mo_wi_w100);
        }

        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling both timers first keeps repeated taps from stacking several search
                // loops.
                stopTimeTask();
                Timer = new Timer();
                // The first tick comes 1000 ms after the tap, then one every 3000 ms while the
                // user is in the settings screen. Ticks that find a search still running do
                // nothing.
                Timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer thread can fire after finish(), so it stops before touching
                        // views.
                        if (isFinishing()) return;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only one search runs at a time. The handler clears the flag on
                                // W100_SADP_SEARCH_SUCCESS or W100_SADP_SEARCH_FAIL.
                                if (!isSearchSadp) {
                                    isSearchSadp = true;
                                    KLog.e("开启sadp搜索W100");
                                    tvTip.setText("");
                                    btnConnect.setText(getString(R.string.connecting));
                                    btnConnect.setEnabled(false);
                                    // Results come back through mHandler. The W100_SADP_SEARCH_FAIL posted next
                                    // acts as a SEARCH_TIME timeout for this search.
                                    SadpConnect.searchW100DeviceBySadp(HSWDeviceModifyWiFiTipActivity.this, mHandler);
                                    // W100_SADP_SEARCH_FAIL: search failed
                                    mHandler.sendEmptyMessageDelayed(FileConstants.W100_SADP_SEARCH_FAIL, SEARCH_TIME);
                                }
                            }
                        });
                    }
                }, 1000l, (long) SEARCH_TIME);
                // The timer runs from the background while the system Wi-Fi settings screen is in
                // front.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onTopBarClickCenter() {

    }

    private void initData() {
        ssid = getIntent().getStringExtra("ssid");
        KLog.e("W100连接WiFi：" + ssid);

        Timer = new Timer();
        // Polls once a second, starting after one second, and hops to the UI thread to read the
        // connection and update views.
        Timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isFinishing()) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context
                                .WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        String c_ssid = wifiInfo.getSSID();
                        // A repeated SSID returns early, so a second search starts only after the
                        // network changes and changes back.
                        if (currentSsid != null && currentSsid.equals(c_ssid)) return;
                        currentSsid = c_ssid;
                        HSWIFIUtil wifiUtil = new HSWIFIUtil(HSWDeviceModifyWiFiTipActivity.this);
                        // The tip shows "no network" whenever Wi-Fi is down, and is cleared
                        // otherwise.
                        if (!wifiUtil.isConnectWifi()) {
                            tvTip.setText(R.string.no_network);
                        } else tvTip.setText("");
                        // contains rather than equals still matches when the system wraps the name
                        // in double quotes, e.g. "\"Home\"" contains "Home".
                        if (c_ssid.contains(ssid)) {
                            KLog.e("当前手机WiFi和W100连接WiFi一致---c_ssid:" + c_ssid + " ssid:" + ssid);
                            sadpW100();
                        }

                    }
                });
            }
        }, 1000l, 1000l);
    }

    /**
     * Filled by SadpSearchCallback during a search and read by sadpW100's timer once the window
     * closes; sadpW100 clears it before each search.
     */
    private List<SadpInfoBean> infoList = new ArrayList<>();

    /**
     * Runs one generic SADP search, waits SEARCH_TIME, stops discovery, and then checks the
     * collected devices against the serial number saved under "serialNum".
     */
    private void sadpW100() {
        tvTip.setText("");
        btnConnect.setText(getString(R.string.connecting));
        // Disabling the button stops a second search from starting while this window is open.
        btnConnect.setEnabled(false);

        infoList.clear();
        SadpConnect.searchDeviceBySadp(new SadpSearchCallback());
        sadpTimer = new Timer();
        sadpTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isFinishing()) return;
                SadpConnect.getInstance().stopSadp();
                // No reply at all within the window counts as a failed search.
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
                            String serialNum = (String) SharedPreferencesUtil.getParam(HSApplication.mContext,
                                    "serialNum", "");
                            KLog.e("serialNum---" + serialNum);
                            // Devices whose serial does not match each call showSearchFail, and
                            // the loop goes on. With results [A, B] and B saved, A shows the
                            // failure text first, then B leads to success and the loop stops.
                            for (int i = 0; i < infoList.size(); i++) {
                                if (!infoList.get(i).getSerialNo().equals(serialNum)) {
                                    showSearchFail();
                                    continue;
                                }
                                KLog.e(infoList.get(i).getSerialNo() + " " + infoList.get(i).getIpAddress() + " " +
                                        infoList.get(i).getIsActivated());

                                String ipStr = infoList.get(i).getIpAddress();
                                SharedPreferencesUtil.setParam(HSWDeviceModifyWiFiTipActivity.this, "saveGateway",
                                        "http://" + ipStr + ":80");
                                SharedPreferencesUtil.setParam(HSWDeviceModifyWiFiTipActivity.this, "saveGatewayHttp",
                                        "http://" + ipStr + ":80");
                                SharedPreferencesUtil.setParam(HSWDeviceModifyWiFiTipActivity.this, "saveGatewayHttps"
                                        , "https://" + ipStr + ":20443");


                                // Any old long connection is stopped first. A new one is built,
                                // with an event subscription when "identity" is "0", only while
                                // the app flag says none is online.
                                HSEventManager.getInstance().stopLongConnection();
                                if (!HSApplication.isW100NewLongConnectOnline) {
                                    HSEventManager.getInstance().buildLongConnection();
                                    String identity = (String) SharedPreferencesUtil.getParam
                                            (HSWDeviceModifyWiFiTipActivity.this, "identity", "");
                                    if (identity.equals("0")) {
                                        //订阅事件通知
                                        HSEventManager.getInstance().eventNoticeConnection();
                                    }
                                }


                                showSearchSuccess();
                                break;
                            }
                        }
                    });

                }
            }
        }, (long) SEARCH_TIME);
    }

    /**
     * Serves as the search window, the repeat period of the button's timer and the W100_SADP_SEARCH_FAIL timeout,
     * all 3000 ms.
     */
    private final int SEARCH_TIME = 3 * 1000;

    /**
     * Records the W100 as the current device in HSDeviceInfo, preferences and HSDeviceManager,
     * then restarts the app at the main screen.
     */
    private void showSearchSuccess() {
        tvTip.setText(R.string.search_success);
        btnConnect.setText(getString(R.string.connect));
        btnConnect.setEnabled(true);
        SadpConnect.stopW100Sadp();

        HSDeviceInfo.CURRENT_SN = "W100";
        SharedPreferencesUtil.setPersistentData(HSWDeviceModifyWiFiTipActivity.this, "currentSN", HSDeviceInfo
                .CURRENT_SN);
        HSDeviceBean bean = new HSDeviceBean();
        bean.setSn("W100");
        bean.setModel("W100");
        HSDeviceInfo.replaceDevice(bean);
        // HSDeviceManager gets a clone, not the bean given to replaceDevice. If cloning fails, the
        // error is only logged and the main screen still opens.
        try {
            HSDeviceBean hsDeviceBean = bean.clone();
            HSDeviceManager.getInstance().addDevice(hsDeviceBean);
            HSDeviceManager.getInstance().setCurrentDevice(hsDeviceBean);

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        Intent in = new Intent(HSWDeviceModifyWiFiTipActivity.this, HSMainActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity in the current task, so Back cannot return
        // to this setup flow.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        in.putExtra("is_from_w100_login", true);
        startActivity(in);
        HSWDeviceModifyWiFiTipActivity.this.finish();
    }

    /**
     * Puts the button back to a "reconnect" state and stops W100 discovery. The tip tells whether
     * Wi-Fi itself is down or the device just did not answer.
     */
    private void showSearchFail() {
        HSWIFIUtil wifiUtil = new HSWIFIUtil(HSWDeviceModifyWiFiTipActivity.this);
        if (!wifiUtil.isConnectWifi()) {
            tvTip.setText(R.string.no_network);
        } else tvTip.setText(R.string.connected_fail);
        btnConnect.setText(getString(R.string.reconnect));
        btnConnect.setEnabled(true);
        SadpConnect.stopW100Sadp();
    }

    @Override
    public void onTopBarClickLeft() {

    }

    @Override
    public void onTopBarClickRight() {
        // Leaves setup for the main screen and clears the task, the same way a successful search
        // does.
        Intent in = new Intent(HSWDeviceModifyWiFiTipActivity.this, HSMainActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);
        finish();
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops discovery and both timers so no callback or tick outlives the activity.
        SadpConnect.getInstance().stopSadp();
        stopTimeTask();

    }

    /**
     * Receives each device found by the generic SADP search, which may come on a thread other than
     * the UI thread, and turns its byte fields into a SadpInfoBean in infoList.
     */
    private class SadpSearchCallback implements DeviceFindCallBack {
        @Override
        public void fDeviceFindCallBack(SADP_DEVICE_INFO lpDeviceInfo) {
            saveInfo(lpDeviceInfo);
        }

        private void saveInfo(SADP_DEVICE_INFO info) {
            SadpInfoBean bean = new SadpInfoBean();
            bean.setIsActivated(info.byActivated);
            bean.setModel(bytesToString(info.szDevDesc));
            bean.setIpAddress(bytesToString(info.szIPv4Address));
            bean.setSerialNo(bytesToString(info.szSerialNO));
            infoList.add(bean);
        }

        /**
         * Device fields are fixed-size byte arrays ended by 0x00, and only the bytes before the
         * first 0x00 are decoded. Example: {'1','0',0,'7'} gives "10". With no 0x00, the whole array
         * is decoded.
         */
        private String bytesToString(byte[] src) {
            String targetStr = null;
            try {
                int len = searchByte(src, (byte) 0x00);
                if (len < 0) {
                    len = src.length;
                }
                targetStr = new String(src, 0, len, "UTF-8");
            } catch (Exception ex) {
                ex.printStackTrace();
                KLog.e("jdoe", "ip转化异常");
            }
            return targetStr;
        }

        /**
         * Linear scan that returns the index of the first byte equal to aim, or -1 if there is
         * none.
         */
        private int searchByte(byte[] data, byte aim) {
            int len = data.length;
            for (int i = 0; i < len; i++) {
                if (data[i] == aim) {
                    return i;
                }
            }
            return -1;
        }
    }

    private void stopTimeTask() {
        if (Timer != null) {
            Timer.cancel();
            Timer = null;
        }
        if (sadpTimer != null) {
            sadpTimer.cancel();
            sadpTimer = null;
        }
    }

    /**
     * True while a W100 search started by the button loop is in flight.
     */
    private boolean isSearchSadp;
    /**
     * Built without a Looper argument, so it binds to the thread that creates the activity, and
     * both cases below run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // search succeeded
                case FileConstants.W100_SADP_SEARCH_SUCCESS: {
                    KLog.e("sadp 搜索成功");
                    isSearchSadp = false;
                    // Repeats the long-connection restart that sadpW100 does on a serial match,
                    // then hands over to showSearchSuccess.
                    HSEventManager.getInstance().stopLongConnection();
                    if (!HSApplication.isW100NewLongConnectOnline) {
                        HSEventManager.getInstance().buildLongConnection();
                        String identity = (String) SharedPreferencesUtil.getParam
                                (HSWDeviceModifyWiFiTipActivity.this, "identity", "");
                        if (identity.equals("0")) {
                            //订阅事件通知
                            HSEventManager.getInstance().eventNoticeConnection();
                        }
                    }
                    showSearchSuccess();
                }
                break;
                // search failed
                case FileConstants.W100_SADP_SEARCH_FAIL: {
                    KLog.e("sadp 搜索失败");
                    isSearchSadp = false;
                    showSearchFail();
                }
                break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Zero progress on the base class's bottom progress display for this step.
        setBottomProgress(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed on to super.onKeyDown, so its default handling there is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
