/*
 * Screen shown when the QR-code device search fails, with three ways forward. Reconnect restarts
 * the search and keeps the caller's "open_tutk" value. Network scan opens the local scan if Wi-Fi
 * is connected, and otherwise offers a dialog that leads to the system Wi-Fi settings. Enter IP
 * opens manual IP configuration. Each choice that opens another screen also finishes this one.
 */
package com.jalvora.histor.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.umeng.analytics.MobclickAgent;

/**
 * @category H90型号二维码登陆扫描路由器失败界面
 */
public class HSH90QrCodeNetScanFailActivity extends HSHDeviceGuideBaseActivity {

    private Button btnReconnet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h90_qrcode_netscan_fail);
        setCenterTitle(getString(R.string.search_device));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        TextView tvTip = (TextView) findViewById(R.id.tv_device_tip);
        // The tip is built by StringDeviceUitl from connect_fail_tip and the argument -1.
        tvTip.setText(StringDeviceUitl.getStringByDevice(R.string.connect_fail_tip, -1));

        btnReconnet = (Button) findViewById(R.id.btn_reconnect);
        btnReconnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoReconnect();
            }
        });

        TextView tvNetScan = (TextView) findViewById(R.id.tv_net_scan);
        tvNetScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNetScan();
            }
        });

        TextView tvEnterIp = (TextView) findViewById(R.id.tv_enter_ip);
        tvEnterIp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoEnterIp();
            }
        });
    }

    private void gotoReconnect() {
        Intent intent = new Intent(this, HSH90QrCodeNetScanActivity.class);
        // Forwards "open_tutk" with the same default of true that the search screen uses, so a
        // retry keeps the caller's fallback setting.
        intent.putExtra("open_tutk", getIntent().getBooleanExtra("open_tutk", true));
        startActivity(intent);
        finish();
    }

    private void gotoNetScan() {
        // The network scan needs Wi-Fi. Without it this screen stays open and shows the dialog
        // instead.
        if (new HSWIFIUtil(this).isConnectWifi()) {
            startActivity(new Intent(this, HSNetScanV3Activity.class));
            finish();
        } else {
            showOpenWifiDialog();
        }
    }

    private void showOpenWifiDialog() {
        //未连接WiFi, 显示对话框提示用户链接WiFi
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // Both dialog buttons dismiss it, and neither one finishes this screen, so the user can
        // come back from settings and tap again.
        builder.setMessage(R.string.h100_open_wifi_tip);

        builder.setNegativeButton(getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton(getString(R.string.go_setting),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system Wi-Fi settings page.
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);

                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }

    /**
     * Manual IP entry replaces this screen in the same way the other choices do.
     */
    private void gotoEnterIp() {
        startActivity(new Intent(this, HSConfigureIPV3Activity.class));
        finish();
    }
}
