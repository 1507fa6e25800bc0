/*
 * Shows the network-configuration step of the device setup guide as two tappable rows, wired and
 * wireless. Tapping wired opens the wired configuration screen. Tapping wireless first asks the
 * Wi-Fi helper whether the phone is on Wi-Fi, then opens either the wireless configuration screen
 * or the no-Wi-Fi screen. Each resume and pause is reported to the analytics agent, and resume
 * sets the guide's bottom progress to step 1.
 */
package com.jalvora.histor.ui.activities.h100;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvora.histor.R;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.umeng.analytics.MobclickAgent;

public class HSConnectChoiceActivity extends HSHDeviceGuideBaseActivity {

    private RelativeLayout rlWiredConnect;

    private RelativeLayout rlWirelessConnect;

    private HSWIFIUtil mHSWIFIUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_choice);
        setCenterTitle(getString(R.string.network_configuration));
        initView();
        // Created after the listeners are attached; it is only read when a row is clicked, and no
        // tap can be handled before onCreate returns.
        mHSWIFIUtil = new HSWIFIUtil(getBaseContext());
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
        rlWiredConnect = findViewById(R.id.rl_wired_connect);
        rlWirelessConnect = findViewById(R.id.rl_wireless_connect);

        rlWiredConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoHSWiredConfigureActivity();
            }
        });

        rlWirelessConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoHSWirelessConfigureActivity();
            }
        });
    }

    private void gotoHSWiredConfigureActivity() {
        startActivity(new Intent(this, HSWiredConfigureActivity.class));
    }

    private void gotoHSWirelessConfigureActivity() {
        // The Wi-Fi check is made at tap time rather than in onCreate, so a connection change
        // while this screen is open is picked up.
        if (mHSWIFIUtil.isConnectWifi()){
            startActivity(new Intent(this, HSWirelessConfigureActivity.class));
        }else {
            startActivity(new Intent(this, HSNoWifiActivity.class));
        }

    }

    /**
     * Left empty: the top bar's center and second right buttons do nothing on this screen.
     */
    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }
}
