/*
 * Screen shown when the manual network scan fails, with three ways forward. Reconnect restarts the
 * network scan. Capture opens the QR-code scanner once camera and storage permissions are held.
 * Enter IP opens manual IP configuration. Each choice that opens another screen finishes this one.
 */
package com.jalvora.histor.login;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.utils.PermissionUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * @category 手动配置connect Device Onclick Fail界面
 */
public class HSNetScanFailV3Activity extends HSHDeviceGuideBaseActivity {

    private Button btnReconnet;
    /**
     * Request code that marks the camera and storage permission request made by gotoCapture.
     */
    private static final int PERMISSION_SCAN = 0x115;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h100_manual_search_fail);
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
        tvTip.setText(R.string.net_scan_fail_tip);

        btnReconnet = (Button) findViewById(R.id.btn_reconnect);
        btnReconnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoReconnect();
            }
        });

        TextView tvCapture = (TextView) findViewById(R.id.tv_capture);
        tvCapture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCapture();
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

    /**
     * Retrying starts a fresh network scan screen and closes this one.
     */
    private void gotoReconnect() {
        startActivity(new Intent(this, HSNetScanV3Activity.class));
        finish();
    }

    private void gotoCapture() {
        // From API 23 the permissions are checked at run time. If both are held, the scanner opens
        // and this screen finishes. If not, both permissions are requested, and this method does
        // not open the scanner.
        if (Build.VERSION.SDK_INT >= 23) {
            if (PermissionUtil.hasPermission(this, Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startActivity(new Intent(this, HSCaptureV3Activity.class));
                finish();
            } else {
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(perms, PERMISSION_SCAN);
            }
        } else {
            // Below API 23 the permissions are granted at install time, so the scanner opens
            // directly.
            startActivity(new Intent(this, HSCaptureV3Activity.class));
            finish();
        }
    }

    /**
     * Manual IP entry replaces this screen as well.
     */
    private void gotoEnterIp() {
        startActivity(new Intent(this, HSConfigureIPV3Activity.class));
        finish();
    }
}
