/*
 * Reuses the format screen's disk list but changes what a tap does. A disk whose status is
 * "umounting" is ignored; any other disk opens a confirmation dialog, and confirming sends
 * safe_eject_disk with that disk's uuid. The token and gateway are chosen once in onCreate: from
 * saved W100 preferences when the "isW100Device" extra is true, otherwise from the H100 device
 * manager. On success the activity is recreated, so the screen is rebuilt from onCreate.
 */
package com.jalvora.histor.ui.activities.w100;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSDiskList;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists the disks as the format screen does ("isW100Device" picks the W100 or H100 gateway), and
 * safely ejects the tapped one.
 */
public class HSSafeEjectDiskSettingActivity extends HSFormatSettingActivity {
    /**
     * False when the extra is absent, so the H100 token and gateway are the default.
     */
    private boolean isW100Device;
    private String token;
    private String saveGateway;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.safe_eject));
        // Read after super.onCreate, so anything the parent does during its own onCreate runs
        // before token and saveGateway are set.
        isW100Device = getIntent().getBooleanExtra("isW100Device", false);
        if (isW100Device) {
            token = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
            saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
        } else {
            token = ToolUtils.getH100Token();
            saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final HSDiskList.DiskListBean disk = (HSDiskList.DiskListBean) parent.getItemAtPosition(position);
        // A disk already being unmounted gets no dialog, so a second eject cannot be started for
        // it from here.
        if ("umounting".equals(disk.getStatus())) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.confirm_the_eject));
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                eject(disk);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void eject(final HSDiskList.DiskListBean disk) {
        // An empty gateway, for example a W100 preference that was never saved and falls back to
        // "", ends the eject with no request and no message.
        if (saveGateway == null || saveGateway.length() == 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("action", "safe_eject_disk");
        params.put("disk_uuid", disk.getDisk_uuid());
        HSOkHttp.getInstance().get(saveGateway + "/rest/1.1/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                int code = response.optInt("code", 0);
                // As for the box's disk manager, 0 and -1 both mean ejected.
                if (code == 0 || code == -1) {
                    ToastUtil.showShortToast(String.format(getString(R.string.eject_success), disk.getDisk_name()));
                    recreate();
                } else if (isW100Device) {
                    HSW100Util.responseFailureProc(HSApplication.mContext, code);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                // The network toast is shown on both paths, before the device-specific handler
                // runs.
                ToastUtil.showShortToast(R.string.network_anomaly);
                if (isW100Device) {
                    HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, response);
                } else {
                    HSH100Util.responseFailureProc(HSSafeEjectDiskSettingActivity.this, statusCode);
                }
            }
        });
    }
}
