/*
 * Shown when the guide fails to connect to the device, and offers two ways on. The reconnect
 * button starts the device connect screen again. The enter-IP link opens the manual IP
 * configuration screen with the boolean extra "whiteLight" set to true. The tip text is chosen
 * through the per-device string helper, and resume reports analytics and sets bottom progress to
 * step 0.
 */
package com.jalvora.histor.ui.activities.h100;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.login.HSConfigureIPV3Activity;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.umeng.analytics.MobclickAgent;

public class HSGuideWhiteLightConnectFailActivity extends HSHDeviceGuideBaseActivity {
    private Button btnReconnet;
    private TextView tvEnterIp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_light_connect_fail);
        setCenterTitle(getString(R.string.search_device));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        setBottomProgress(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // The tip comes from the device-aware string helper rather than a fixed resource, with -1
        // passed as its second argument.
        TextView textView = findViewById(R.id.tv_device_tip);
        textView.setText(StringDeviceUitl.getStringByDevice(
                R.string.connect_fail_tip,
                -1
        ));
        btnReconnet = findViewById(R.id.btn_reconnect);
        tvEnterIp = findViewById(R.id.tv_enter_ip);
        tvEnterIp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(HSGuideWhiteLightConnectFailActivity.this, HSConfigureIPV3Activity.class);
                i.putExtra("whiteLight", true);
                startActivity(i);
            }
        });
        btnReconnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoReconnect();
            }
        });
    }

    /**
     * Starts a new connect screen without finishing this one, so this failure screen stays on the
     * back stack beneath it.
     */
    private void gotoReconnect() {
        startActivity(new Intent(this, HSHDeviceConnectActivity.class));
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }
}
