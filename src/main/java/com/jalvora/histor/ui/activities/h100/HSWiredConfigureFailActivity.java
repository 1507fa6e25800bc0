/*
 * Shown when the wired SADP search times out, it offers three ways on: enter the device IP by
 * hand, run the search again, or switch to wireless setup. The wireless option appears only when
 * the device being added reports Wi-Fi support, and it opens HSWirelessConfigureActivity if the
 * phone is on Wi-Fi, otherwise HSNoWifiActivity. None of the actions finish this screen, so it
 * stays on the back stack under whatever it opens.
 */
package com.jalvora.histor.ui.activities.h100;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.umeng.analytics.MobclickAgent;

public class HSWiredConfigureFailActivity extends HSHDeviceGuideBaseActivity {
//连接失败

    private TextView tvEnterIp;
    private Button btnReconnet;
    private TextView tvWirelessConnect;
    private View line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wired_connect_fail);
        setCenterTitle(getString(R.string.search_device));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        setBottomProgress(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        TextView tvTip = (TextView) findViewById(R.id.tv_device_tip);
        // The tip text is chosen through StringDeviceUitl for the current device.
        tvTip.setText(StringDeviceUitl.getStringByDevice(R.string.connect_fail_tip, -1));

        btnReconnet = (Button) findViewById(R.id.btn_reconnect);
        tvWirelessConnect = (TextView)findViewById(R.id.tv_wireless_connect);
        tvEnterIp = (TextView) findViewById(R.id.tv_enter_ip);
        line = findViewById(R.id.line);
        // Without Wi-Fi support, the wireless link and its separator line are both hidden.
        if (!hasWifiChoice()) {
            tvWirelessConnect.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        tvEnterIp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HSWiredConfigureFailActivity.this, HSWiredConfigureIPActivity.class));
            }
        });

        btnReconnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoReconnect();
            }
        });

        tvWirelessConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoHSWirelessConfigureActivity();
            }
        });
    }

    private boolean hasWifiChoice() {
        String isHasWifi = HSDeviceInfo.ADDING_DEVICE.getWifi();
        // Only the exact value "y" counts; null, "Y" or any other value hides the wireless option.
        return "y".equals(isHasWifi);
    }


    private void gotoReconnect() {
        // Retry opens a fresh search screen, which restarts SADP and its timeout.
        startActivity(new Intent(this, HSWiredConfigureActivity.class));
    }

    private void gotoHSWirelessConfigureActivity() {

        HSWIFIUtil wifiUtil = new HSWIFIUtil(this);
        // The phone's own Wi-Fi state decides the target screen at the moment of the click.
        if (wifiUtil.isConnectWifi()) {
            startActivity(new Intent(this, HSWirelessConfigureActivity.class));
        } else {
            startActivity(new Intent(this, HSNoWifiActivity.class));
        }
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }
}
