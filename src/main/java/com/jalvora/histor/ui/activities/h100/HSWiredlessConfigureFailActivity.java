/*
 * Shown when the wireless device search fails, offering three ways on. The user can retry the
 * wireless setup, switch to the wired setup, or enter the device's IP address for the wireless
 * path. Retrying replaces this screen with the wireless setup activity, while the other two open
 * their screens on top, so back returns here.
 */
package com.jalvora.histor.ui.activities.h100;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.umeng.analytics.MobclickAgent;

public class HSWiredlessConfigureFailActivity extends HSHDeviceGuideBaseActivity {

    private Button btnReconnect;
    private TextView tvWiredConnect;
    private TextView tvIP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wireless_connect_fail);
        setCenterTitle(getString(R.string.search_device));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reports the same guide step, 1, as the IP entry screens.
        setBottomProgress(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        btnReconnect = (Button)findViewById(R.id.btn_reconnect);
        tvWiredConnect = (TextView) findViewById(R.id.tv_wired_connect);
        tvIP = (TextView) findViewById(R.id.tv_ip);
        btnReconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoReconnect();
            }
        });

        tvWiredConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoHSWiredConfigureActivity();
            }
        });

        tvIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoIPActivity();
            }
        });
    }

    private void gotoIPActivity(){
        // Opens the wireless IP entry screen, not the wired one, keeping the user on the wireless
        // path.
        Intent intent = new Intent(HSWiredlessConfigureFailActivity.this, HSWirelessConfigureIPActivity.class);
        startActivity(intent);
    }

    private void gotoHSWiredConfigureActivity(){
        Intent intent = new Intent(this, HSWiredConfigureActivity.class);
        startActivity(intent);
    }

    private void gotoReconnect(){
        Intent intent = new Intent(this, HSWirelessConfigureActivity.class);
        // finish() removes this fail screen, so backing out of the retried setup does not land on
        // it again.
        startActivity(intent);
        finish();
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }
}
