/*
 * Offers three ways to connect the device being added: wired setup, wireless setup, or typing an
 * IP address. One shared click listener dispatches by view id to the matching screen. The wireless
 * path checks Wi-Fi at tap time and falls back to the no-Wi-Fi screen. When the adding device's
 * wifi value is not "y", the wireless row is removed and the tip is hidden, leaving the other two
 * choices. Analytics are reported on resume and pause, and resume sets bottom progress to step 1.
 */
package com.jalvora.histor.ui.activities.h100;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalvora.histor.R;
import com.jalvora.histor.login.HSConfigureIPV3Activity;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.umeng.analytics.MobclickAgent;

public class HSConnectChoiceActivity2 extends HSHDeviceGuideBaseActivity {

    private RelativeLayout rlWiredConnect;

    private RelativeLayout rlWirelessConnect;

    private RelativeLayout rlInputIP;

    private LinearLayout llTip;

    private HSWIFIUtil mHSWIFIUtil;

    /**
     * Shared by all three rows; a click from a view with any other id falls through with no
     * action.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_wired_connect) {
                gotoHSWiredConfigureActivity();
            } else if (id == R.id.rl_wireless_connect) {
                gotoHSWirelessConfigureActivity();
            } else if (id == R.id.rl_input_ip) {
                gotoHSConfigIpActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity2_connect_choice);
        setCenterTitle(getString(R.string.choose_connect_way));
        initView();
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
        rlInputIP = findViewById(R.id.rl_input_ip);
        llTip = (LinearLayout) findViewById(R.id.star_tip);
        rlWiredConnect.setOnClickListener(onClickListener);
        rlWirelessConnect.setOnClickListener(onClickListener);
        rlInputIP.setOnClickListener(onClickListener);
        // The row uses GONE so the layout closes its gap, while the tip uses INVISIBLE so it keeps
        // its space.
        if (!hasWifiChoice()){
            rlWirelessConnect.setVisibility(View.GONE);
            llTip.setVisibility(View.INVISIBLE);
        }
    }

    private void gotoHSWiredConfigureActivity() {
        startActivity(new Intent(this, HSWiredConfigureActivity.class));
    }

    private void gotoHSWirelessConfigureActivity() {
        if (mHSWIFIUtil.isConnectWifi()){
            startActivity(new Intent(this, HSWirelessConfigureActivity.class));
        }else {
            startActivity(new Intent(this, HSNoWifiActivity.class));
        }

    }

    private void gotoHSConfigIpActivity() {
        startActivity(new Intent(this, HSConfigureIPV3Activity.class));
    }


    /**
     * Only the exact lowercase string "y" counts as having a Wi-Fi choice; null, "Y" or any other
     * value gives false, because equals is called on the literal.
     */
    private boolean hasWifiChoice(){
        return "y".equals(HSDeviceInfo.ADDING_DEVICE.getWifi());
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }
}
