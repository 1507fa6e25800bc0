/*
 * Lets the user reach the device by typing its IP address. A confirm tap locks the form and starts
 * a reachability check through HSW100Util, whose PingIPHandler reports back to handleResult. A
 * reachable address is stored along with four gateway URLs built from it, and the search is marked
 * finished. The saved light_status then picks the next screen: password setting for RED_LIGHT,
 * login with password entry for WHITE_LIGHT. The same preference sets the bottom progress in
 * onResume.
 */
package com.jalvora.histor.ui.activities.h100;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.HSLoginV3Activity;
import com.jalvora.histor.login.HSSetPwdV4Activity;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class HSWirelessConfigureIPActivity extends HSHDeviceGuideBaseActivity implements HSW100Util.PingIPInterface {

    private EditText etInputIP;
    private Button btnConfirm;
    /**
     * The light_status preference as read in onCreate; it is only used for the bottom progress.
     */
    private int lightStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wireless_connect_ip);
        setCenterTitle(getString(R.string.enter_ip_address));
        initView();
        // Read once here. Values other than RED_LIGHT and WHITE_LIGHT leave the bottom progress unchanged.
        lightStatus = (int) SharedPreferencesUtil.getH100Param(this, "light_status", 0);
        img = (ImageView) findViewById(R.id.img);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (lightStatus == HSHDeviceGuideActivity.RED_LIGHT) {
            setBottomProgress(1);
        } else if (lightStatus == HSHDeviceGuideActivity.WHITE_LIGHT) {
            setBottomProgress(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        etInputIP = (EditText) findViewById(R.id.et_input_ip);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        etInputIP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled once the field holds any text; nothing here checks that
                // the text is a valid address.
                if (!TextUtils.isEmpty(etInputIP.getText().toString())) {
                    btnConfirm.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot start another check before the result
                // arrives.
                btnConfirm.setEnabled(false);
                gotoHSH100SetPasswordActivity();
            }
        });
    }

    private void gotoHSH100SetPasswordActivity() {
        loadStart();
        // PingIPHandler is given this activity as its PingIPInterface, so the outcome arrives in
        // handleResult.
        HSW100Util.isHIpReachable(etInputIP.getText().toString(), 300, new HSW100Util.PingIPHandler(this));
    }

    private void loadStart() {
        etInputIP.setEnabled(false);
        btnConfirm.setEnabled(false);
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    public void handleResult(boolean isOnline) {
        if (!isOnline) {
            ToastUtil.showShortToast(getString(R.string.network_not_available));
            // Only the field is unlocked; the button stays disabled until the next edit re-enables
            // it through the text watcher.
            etInputIP.setEnabled(true);
            return;
        }
        String ipAddress = etInputIP.getText().toString();
        SharedPreferencesUtil.setH100Param(this, "h100IpAddress", ipAddress);
        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "saveGateway", "http://" + ipAddress + ":80");
        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "httpsSaveGateway", "https://" + ipAddress + ":20443");
        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "iQiySaveGateway", "http://" + ipAddress + ":46736");
        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "BTSaveGateway", "http://" + ipAddress + ":6800");
        // Set only after a successful check, once the IP and gateways above have been written.
        HSApplication.isH100SearchFinished = true;
        // light_status is read again here instead of using the field. Any value other than RED_LIGHT
        // or WHITE_LIGHT opens no screen.
        int light = (int) SharedPreferencesUtil.getH100Param(this, "light_status", 0);
        if (light == HSHDeviceGuideActivity.RED_LIGHT) {
            Intent intent = new Intent(this, HSSetPwdV4Activity.class);
            startActivity(intent);
        } else if (light == HSHDeviceGuideActivity.WHITE_LIGHT) {
            Intent intent = new Intent(HSWirelessConfigureIPActivity.this, HSLoginV3Activity.class);
            intent.putExtra("type", HSLoginV3Activity.ShareState.INPUT_PASSWORD);
            startActivity(intent);
        }
    }


}
