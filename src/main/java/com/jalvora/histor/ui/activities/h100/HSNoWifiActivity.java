/*
 * Guide step shown when Wi-Fi is off. It offers a button that opens the system Wi-Fi settings, and
 * each time the screen resumes it checks the Wi-Fi state; once Wi-Fi is enabled or enabling, it
 * moves to the wireless configuration step and closes itself.
 */
package com.jalvora.histor.ui.activities.h100;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.jalvora.histor.R;
import com.umeng.analytics.MobclickAgent;

public class HSNoWifiActivity extends HSHDeviceGuideBaseActivity {
    private Button btnSetWifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_wifi);
        setCenterTitle(getString(R.string.wireless_config));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        //进度条
        setBottomProgress(1);
        // Checking in onResume covers the return from system settings, so turning Wi-Fi on there
        // moves the guide forward without another tap.
        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int wifiState = mWifiManager.getWifiState();
        if (wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING) {
            startActivity(new Intent(this, HSWirelessConfigureActivity.class));
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        btnSetWifi = (Button) findViewById(R.id.btn_set_wifi);
        btnSetWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSetWifi();
            }
        });

    }

    private void gotoSetWifi(){
        // Opens the platform Wi-Fi settings screen; this activity stays underneath, and onResume
        // runs when the user comes back.
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }


    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }
}
