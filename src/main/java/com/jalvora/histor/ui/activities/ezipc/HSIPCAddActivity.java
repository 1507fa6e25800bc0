/*
 * Shows the device-type picker for adding a camera. Tapping the IPC or DVR row opens
 * HSIPCSearchActivity with the "device" extra set to IPC or DVR, and the IP button opens
 * HSIPCManuallyAddActivity for manual entry. The top-bar right action leaves for the device list
 * screen and closes this one. Each resume and pause is reported to the analytics agent, and each
 * resume sets the guide's bottom progress to 0. Two helper methods build the Wi-Fi dialogs: one
 * offers the system Wi-Fi settings, the other shows a one-button warning.
 */
package com.jalvora.histor.ui.activities.ezipc;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.HSIPCUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * @类名：HSIPCAddActivity
 * @功能描述 添加ipc设备
 */

public class HSIPCAddActivity extends HSHDeviceGuideBaseActivity {

    /**
     * Values put under the "device" extra, so the search screen receives 0 for the IPC row and 1
     * for the DVR row.
     */
    public static final int IPC = 0x0;
    public static final int DVR = 0x1;

    //手动添加
    private Button btnIP;
    private LinearLayout llIPC,llDVR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipc_add);
        setCenterTitle(getString(R.string.select_device_type));
        initView();
        initData();
    }

    private void initView() {

        llIPC = (LinearLayout) findViewById(R.id.ll_add_ipc);

        llDVR = (LinearLayout) findViewById(R.id.ll_add_dvr);

        btnIP = (Button) findViewById(R.id.btn_ip);
        btnIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HSIPCAddActivity.this, HSIPCManuallyAddActivity.class);
                startActivity(intent);
            }
        });

        llIPC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both rows start the same search screen and differ only in this extra.
                startActivity(new Intent(HSIPCAddActivity.this,HSIPCSearchActivity.class).putExtra("device",IPC));
            }
        });

        llDVR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HSIPCAddActivity.this,HSIPCSearchActivity.class).putExtra("device",DVR));
            }
        });

    }


    private void initData() {

    }

    /**
     * 打开wifi 弹框
     */
    private void showOpenWifiDialog() {
        // Cancel only dismisses; the positive button opens the system Wi-Fi settings page and then
        // dismisses, leaving this activity underneath.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.h100_open_wifi_tip);
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(getString(R.string.go_setting), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 提示：必须添加到wifi
     */
    private void showMustWifiConnectWarning() {
        DialogUtil.showOneButtonDialog(this, getString(R.string.wifi_config), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the static dialog field of DialogUtil, because the listener
                // gets no reference to the dialog it sits in.
                DialogUtil.dialog.dismiss();
            }
        });
    }


    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRight() {

        // finish() follows the jump so this picker does not stay on the back stack behind the
        // device list.
        HSIPCUtil.goToDeviceListManageActivity(this);
        finish();

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so the analytics agent can time each visit.
        MobclickAgent.onResume(this);
        // Done on every resume, so returning from a later guide step shows progress 0 again.
        setBottomProgress(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
