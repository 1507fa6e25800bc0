/*
 * Connects a device to the phone's current Wi-Fi network and waits for it to show up on the local
 * network. A connect tap starts the EZOpenSDK Wi-Fi configuration on a worker thread, and a
 * Handler loop of SADP searches on the UI thread. Each SADP message runs a search and schedules
 * SADP_SEARCH_FAIL three seconds later. That message stops the search and either retries after two
 * seconds or, once the time counter reaches zero, stops configuration and opens the failure
 * screen. A SADP_SEARCH_SUCCESS message stops both and opens the password screen. The flags
 * isConnecting and isSadpSearched and the counter time are shared by the click handler, the
 * Handler, the text watcher and onResume, and the pending device in HSDeviceInfo.ADDING_DEVICE is
 * carried through the saved instance state.
 */
package com.jalvora.histor.ui.activities.h100;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.SadpInfoBean;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.h100.SadpConnect;
import com.jalvora.histor.login.HSSetPwdV4Activity;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.utils.DotLoadingTextView;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.videogo.openapi.EZOpenSDK;

public class HSWirelessConfigureActivity extends HSHDeviceGuideBaseActivity {

    private Button btnConnect;
    private EditText etWifiName;
    private EditText etWifiPassWord;
    private HSWIFIUtil hswifiUtil;
    private DotLoadingTextView tvDot;
    private TextView tvConnect;
    private ImageView imgDelPwd;
    private EZOpenSDK mEZOpenSDK;
    private String serialNo;
    /**
     * True from a connect tap until the Handler reports success or failure. While it is set,
     * onResume keeps the loading state and the password watcher keeps the connect button disabled.
     */
    private boolean isConnecting;
    /**
     * Remaining SADP rounds. A round is a 3-second search plus, if it fails, a 2-second pause, so
     * the 12 rounds set in gotoConnect give up after about 12 × 3 + 11 × 2 = 58 seconds without a
     * find.
     */
    private int time = 12;
    /**
     * Set when the first success is handled. The SADP_SEARCH_FAIL timeouts scheduled in every
     * round are not cancelled, so this flag makes the late ones return at once.
     */
    private boolean isSadpSearched;
    private LinearLayout content;
    /**
     * Offset applied when the keyboard opened, kept so the close callback scrolls back by exactly
     * the same amount.
     */
    private int keyboardOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_configure);
        setCenterTitle(getString(R.string.wireless_config));
        mEZOpenSDK = EZOpenSDK.getInstance();
        hswifiUtil = new HSWIFIUtil(getBaseContext());
        // Falls back to a single space when no serial number is stored.
        serialNo = (String) SharedPreferencesUtil.getParam(getBaseContext(), "h100SerialNum", " ");
        initView();
        // The keyboard starts hidden; dispatchTouchEvent switches the mode to adjust-resize on the
        // first touch.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adding device is held in a static field, which does not survive a process restart,
        // so it is also put into the saved state.
        outState.putSerializable("adding_device", HSDeviceInfo.ADDING_DEVICE);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        HSDeviceBean h100Device = (HSDeviceBean) savedInstanceState.getSerializable("adding_device");
        // Only a bean with both a model and a serial number replaces the current adding device; a
        // missing or incomplete one leaves it as it is.
        if (h100Device != null && !TextUtils.isEmpty(h100Device.getModel()) && !TextUtils.isEmpty(h100Device.getSn())) {
            HSDeviceInfo.ADDING_DEVICE = h100Device;
        }
    }

    private void initView() {

        tvConnect = (TextView) findViewById(R.id.tv_connect_status);
        img = (ImageView) findViewById(R.id.img);
        tvDot = (DotLoadingTextView) findViewById(R.id.tv_dot);
        etWifiName = (EditText) findViewById(R.id.et_wifi_name);
        // The network name is taken from the phone's current connection and locked, so the device
        // is configured for the network the phone is on.
        etWifiName.setText(new HSWIFIUtil(this).getCurrentWifiName());
        etWifiName.setEnabled(false);
        etWifiPassWord = (EditText) findViewById(R.id.et_wifi_password);
        btnConnect = (Button) findViewById(R.id.btn_connect);
        content = (LinearLayout) findViewById(R.id.content);
        AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.h100_wifi_config);
        img.setImageDrawable(drawable);
        drawable.start();
        CheckBox cbShowPassword = (CheckBox) findViewById(R.id.cb_show_password);
        imgDelPwd = (ImageView) findViewById(R.id.img_del_pwd);
        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching the transformation method can move the cursor, so its position is
                // saved here and restored after the switch.
                int selectionEnd = etWifiPassWord.getSelectionEnd();
                if (isChecked) {
                    etWifiPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etWifiPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etWifiPassWord.setSelection(selectionEnd);
            }
        });
        imgDelPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etWifiPassWord.setText("");
                imgDelPwd.setVisibility(View.GONE);
            }
        });
        etWifiPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text hides the clear icon and returns early, leaving
                // the connect button in whatever state it already had.
                if (s.toString().trim().length() == 0) {
                    imgDelPwd.setVisibility(View.GONE);
                    return;
                } else {
                    imgDelPwd.setVisibility(View.VISIBLE);
                }
                // A non-blank password enables the connect button unless a connection attempt is
                // running.
                if (s.toString().equals(etWifiPassWord.getText().toString()) && !isConnecting) {
                    btnConnect.setEnabled(true);
                } else {
                    btnConnect.setEnabled(false);
                }
            }
        });
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoConnect();
            }
        });
    }

    private void gotoConnect() {
        // The UI is locked and the counters are reset before the first SADP message is sent, so
        // the Handler starts with a fresh round count and a cleared success flag.
        loadStart();
        isConnecting = true;
        time = 12;
        isSadpSearched = false;
        handler.sendEmptyMessage(FileConstants.SADP);
        // The SDK call runs off the UI thread. Its listener only logs, so discovery is judged only
        // by the SADP messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mEZOpenSDK.startConfigWifi(HSWirelessConfigureActivity.this,
                            etWifiName.getText().toString(), etWifiPassWord.getText().toString(), new DeviceDiscoveryListener() {
                                @Override
                                public void onDeviceFound(DeviceInfo deviceInfo) {
                                    KLog.e("mEZOpenSDK", deviceInfo);

                                }

                                @Override
                                public void onError(String s, int i) {
                                    KLog.e("mEZOpenSDK", s, i);
                                }

                                @Override
                                public void onDeviceLost(DeviceInfo deviceInfo) {
                                    KLog.e("mEZOpenSDK", deviceInfo);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failing SDK call sets the rounds to zero, so the next SADP_SEARCH_FAIL message drops
                    // time below 1 and opens the failure screen.
                    time = 0;
                }
            }
        }).start();
    }

    private void loadStart() {
        etWifiPassWord.setEnabled(false);
        imgDelPwd.setClickable(false);
        tvDot.startLoading();
        tvConnect.setText(R.string.h100_net_connect);
        btnConnect.setEnabled(false);
    }

    /**
     * Unlocks the password field but leaves the connect button disabled; the next password edit or
     * onResume enables it again.
     */
    private void loadFinish() {
        etWifiPassWord.setEnabled(true);
        imgDelPwd.setClickable(true);
        tvDot.stopLoading();
        btnConnect.setEnabled(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        setBottomProgress(1);
        // While an attempt is running the loading UI is kept. Otherwise, for example when coming
        // back from the failure or password screen, the idle text and controls are restored.
        if (isConnecting)
            return;
        tvConnect.setText(R.string.device_connect_wifi);
        etWifiPassWord.setEnabled(true);
        imgDelPwd.setClickable(true);
        btnConnect.setEnabled(true);
        etWifiPassWord.setEnabled(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops configuration and search, and clears pending messages so no delayed SADP or
        // SADP_SEARCH_FAIL runs after the activity is gone.
        mEZOpenSDK.stopConfigWiFi();
        tvDot.stopLoading();
        SadpConnect.getInstance().stopSadp();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickLeft() {
        finish();
    }

    @Override
    public void onTopBarClickRight() {
        Intent intent = new Intent(HSWirelessConfigureActivity.this, HSMainActivity.class);
        // Clearing the task removes this guide flow from the back stack under the main screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every touch, replacing the always-hidden mode set in onCreate with
        // adjust-resize.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onActivitySoftKeyboardOpened(int keyboardHeight) {
        // The content scrolls by the keyboard height less 300. An 800 keyboard scrolls it up by
        // 500, and a keyboard under 300 gives a negative offset that scrolls it down.
        keyboardOffset = keyboardHeight - 300;
        content.scrollBy(0, keyboardOffset);
    }

    @Override
    public void onActivitySoftKeyboardClosed() {
        content.scrollBy(0, -keyboardOffset);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FileConstants.SADP:
                    // Each round starts a new search with this Handler and arms a 3-second failure
                    // timeout. If a SADP_SEARCH_SUCCESS arrives first, that timeout does nothing
                    // because of isSadpSearched.
                    SadpConnect.getInstance().searchDeviceBySadp(HSWirelessConfigureActivity.this, handler);
                    handler.sendEmptyMessageDelayed(FileConstants.SADP_SEARCH_FAIL, 3000);
                    break;
                case FileConstants.SADP_SEARCH_FAIL:
                    if (isSadpSearched)
                        return;
                    SadpConnect.getInstance().stopSadp();
                    // After gotoConnect sets 12, the twelfth failed round brings time to 0 and
                    // ends the attempt. If the SDK thread has already set time to 0, the next
                    // failure gives -1 and also ends it.
                    time--;
                    if (time <= 0) {
                        mEZOpenSDK.stopConfigWiFi();
                        isConnecting = false;
                        loadFinish();
                        startActivity(new Intent(HSWirelessConfigureActivity.this, HSWiredlessConfigureFailActivity.class));
                        return;
                    }
                    handler.sendEmptyMessageDelayed(FileConstants.SADP, 2000);
                    break;
                case FileConstants.SADP_SEARCH_SUCCESS:
                    // Configuration and search are stopped on every success message, before the
                    // guard is checked.
                    mEZOpenSDK.stopConfigWiFi();
                    SadpConnect.getInstance().stopSadp();
                    // The guard makes sure the password screen opens once, even if several SADP_SEARCH_SUCCESS
                    // messages arrive.
                    if (!isSadpSearched) {
                        // Message SADP_SEARCH_SUCCESS carries the found device as a SadpInfoBean in obj. A null
                        // bean leaves the build version null.
                        SadpInfoBean sadpInfoBean = (SadpInfoBean) msg.obj;
                        String buildVersion = null;
                        if (sadpInfoBean != null) {
                            buildVersion = sadpInfoBean.getBuildVersion();
                        }
                        isSadpSearched = true;
                        isConnecting = false;
                        loadFinish();
                        Intent intent = new Intent(HSWirelessConfigureActivity.this, HSSetPwdV4Activity.class);
                        // supportDeviceName tells the password screen whether
                        // HSH100Util.isSupportVersion accepts the found build version against the
                        // fixed build string.
                        intent.putExtra("supportDeviceName", HSH100Util.isSupportVersion(buildVersion, "V1.7.5_Build_180807"));
                        startActivity(intent);
                    }
                    break;
            }
        }
    };
}
