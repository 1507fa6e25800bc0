/*
 * Offers two ways to add a device by hand: one row opens HSWDeviceConfirmOpenActivity, and the
 * other checks the phone's Wi-Fi and stored H100 state before opening HSNetScanV3Activity. The
 * H100 path asks HSWIFIUtil whether Wi-Fi is connected. Without a connection it shows a dialog
 * that can open the system Wi-Fi settings. With one, it starts the network scan only when there is
 * no stored H100 token and gateway. The top bar's right action clears the task and restarts
 * HSMainActivity, and resume and pause report to the analytics agent.
 */
package com.jalvora.histor.ui.activities.w100new;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.login.HSNetScanV3Activity;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.HSWIFIUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户选择手动添加
 *
 */

@Deprecated
public class HSManualAddDeviceActivity extends HSHDeviceGuideBaseActivity {

    /**
     * Two rows and a text link found in initView; they only carry click listeners.
     */
    private LinearLayout llW100;
    private LinearLayout llH100;
    private TextView tvQrcode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_add_device);
        setCenterTitle(getString(R.string.add_device));
        // initView must run after setContentView because findViewById searches the layout set
        // there; called earlier, every lookup returns null.
        initView();
        initData();
    }

    private void initData() {

    }


    private void initView() {
        llW100 = (LinearLayout) findViewById(R.id.ll_add_w100);
        llH100 = (LinearLayout) findViewById(R.id.ll_add_h100);
        tvQrcode = (TextView) findViewById(R.id.tv_qrcode);

        // The QR-code link just closes this screen.
        tvQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // W100手动添加点击
        llW100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The W100 row opens the confirm screen with no extras and without any Wi-Fi or
                // stored-device check.
                Intent intent = new Intent(HSManualAddDeviceActivity.this, HSWDeviceConfirmOpenActivity.class);
                startActivity(intent);
            }
        });

        // H100手动添加点击
        llH100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                h100ManualSearchClick();
            }
        });
    }

    private void h100ManualSearchClick() {
        HSWIFIUtil hsWIFIUtil = new HSWIFIUtil(HSManualAddDeviceActivity.this);
        boolean connectedWifi = hsWIFIUtil.isConnectWifi();
        // There are two gates. Without Wi-Fi the user is offered the system settings. With Wi-Fi,
        // a stored H100 blocks the scan with the delete_current_device toast, and only otherwise
        // does HSNetScanV3Activity start.
        if (connectedWifi) {
            if (!hasHDevice()) {
                startActivity(new Intent(this, HSNetScanV3Activity.class));
            } else {
                ToastUtil.showLongToast(R.string.delete_current_device);
            }
        } else {
            showOpenWifiDialog();
        }
    }

    private void showOpenWifiDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.h100_open_wifi_tip);
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(getString(R.string.go_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system Wi-Fi settings page, then dismisses the dialog.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private boolean hasHDevice() {
        // An H100 counts as present only when both the ToolUtils token and the stored saveGateway
        // value are non-empty. TextUtils.isEmpty treats null as empty, so a missing token or
        // gateway gives false and lets a new scan start.
        if (!TextUtils.isEmpty(ToolUtils.getH100Token()) && !TextUtils.isEmpty((String) SharedPreferencesUtil.getH100Param(HSManualAddDeviceActivity.this, "saveGateway", ""))) {
            return true;
        }
        return false;
    }

    private void showMustWifiConnectWarning() {
        // Shows the wifi_config text in DialogUtil's one-button dialog; the button closes it
        // through the static DialogUtil.dialog field.
        DialogUtil.showOneButtonDialog(HSManualAddDeviceActivity.this, getString(R.string.wifi_config), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.dialog.dismiss();
            }
        });

    }

    @Override
    public void onTopBarClickCenter() {
    }

    @Override
    public void onTopBarClickRight() {
        Intent intent = new Intent(this, HSMainActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the current task before
        // HSMainActivity starts, so Back cannot return here; finish() also ends this instance.
        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TASK | intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library can time this page; the
        // base guide's setBottomProgress gets 0 on every resume.
        MobclickAgent.onResume(this);
        setBottomProgress(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
