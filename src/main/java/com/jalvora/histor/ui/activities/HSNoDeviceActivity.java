/*
 * Offers two ways forward: scanning a QR code and scanning the network. On API 23 and later the QR
 * path first needs camera and storage permission, and it asks for them if missing. The network
 * scan runs only on Wi-Fi; without Wi-Fi a dialog leads to the system Wi-Fi settings. Pressing
 * back twice within two seconds ends the process.
 */
package com.jalvora.histor.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.HSCaptureV3Activity;
import com.jalvora.histor.login.HSNetScanV3Activity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.PermissionUtil;
import com.umeng.analytics.MobclickAgent;

public class HSNoDeviceActivity extends Activity {

    /**
     * Annotations, onViewClicked and the binding use the same R.id values; R2 lacks these ids.
     */
    @BindView(R.id.iv_device_logo)
    ImageView ivDeviceLogo;
    @BindView(R.id.btn_qr_code)
    Button btnQrCode;
    @BindView(R.id.rl_no_device)
    RelativeLayout rlNoDevice;
    @BindView(R.id.btn_net_scan)
    Button btnNetScan;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_device);
        // Must follow setContentView, because the bindings look the views up in the layout set
        // there.
        ButterKnife.bind(this);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.btn_qr_code, R.id.rl_no_device, R.id.btn_net_scan})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_qr_code) {
            //扫描二维码
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtil.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    startActivity(new Intent(HSNoDeviceActivity.this, HSCaptureV3Activity.class));
                } else {
                    // The outcome comes back to onRequestPermissionsResult under PERMISSION_SCAN.
                    requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_SCAN);
                }
            } else {
                startActivity(new Intent(HSNoDeviceActivity.this, HSCaptureV3Activity.class));
            }
        } else if (id == R.id.rl_no_device) {
            // 点击空白区域不做处理
        } else if (id == R.id.btn_net_scan) {
            goToNetScan();
        }
    }

    private void goToNetScan() {
        HSWIFIUtil hswifiUtil = new HSWIFIUtil(this);
        // Without Wi-Fi the scan does not start, and the user is offered the settings screen
        // instead.
        if (hswifiUtil.isConnectWifi()) {
            startActivity(new Intent(this, HSNetScanV3Activity.class));
        } else {
            showOpenWifiDialog();
        }
    }

    private void showOpenWifiDialog() {
        new CustomDialog.Builder(this)
                .setMessage(R.string.open_wifi_tip)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegTextColor(ContextCompat.getColor(this, R.color.C919bb0))
                .setPositiveButton(getString(R.string.go_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system Wi-Fi settings, and then the dialog closes.
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Request code that links the permission request above to its result.
     */
    private static final int PERMISSION_SCAN = 0x115;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Checks both permissions again instead of reading grantResults. If either is refused,
        // nothing happens and the user stays on this screen.
        if (PERMISSION_SCAN == requestCode && PermissionUtil.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//为本APP申请的相机权限
            startActivity(new Intent(HSNoDeviceActivity.this, HSCaptureV3Activity.class));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms with mExitTime 0 differs by 10000, so the toast shows
            // and mExitTime becomes 10000. A press at 11500 differs by 1500 and exits, while one
            // at 12500 differs by 2500 and shows the toast again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                MobclickAgent.onEvent(HSApplication.mContext, "safe_withdrawing");
                Toast.makeText(this, getString(R.string.exit_app_tip), Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                // Ends the whole process, not only this activity.
                System.exit(0);
            }
            // Not calling super keeps the default back handling from closing the screen on the
            // first press.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
