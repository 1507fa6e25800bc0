/*
 * Lists the storage disks reported by a W100 or H100 device and formats the one the user confirms.
 * The boolean "isW100Device" extra decides where the token and gateway come from and which helper
 * handles failures. Both device kinds use the same REST paths. onResume reloads the list through
 * getDiskInformation(), the adapter draws rows from mDiskList, and a row click opens a
 * confirmation dialog whose confirm button calls formatDevice() with the clicked position. Disks
 * with status "umounted" are left out, and disks with status "umounting" are shown disabled with a
 * formatting suffix and ignore clicks.
 */
package com.jalvora.histor.ui.activities.w100;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSDiskList;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UmAppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * W100、H100 格式化设备页面
 */

public class HSFormatSettingActivity extends HSWDeviceSettingBaseActivity implements AdapterView.OnItemClickListener {

    private ListView mExternalDeviceList;
    /**
     * Backing list shared by the adapter and the click handler. The list positions are the indexes
     * used by onItemClick and formatDevice.
     */
    private List<HSDiskList.DiskListBean> mDiskList = new ArrayList<>();
    private ExternalDeviceListAdapter externalDeviceListAdapter;
    private String token;
    /**
     * True selects the W100 token and gateway from shared preferences plus W100 failure handling.
     * False selects the H100 token, gateway and helper.
     */
    private boolean isW100Device;
    private String saveGateway;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.formatting_device));

        // A missing extra defaults to false, which means the H100 path.
        isW100Device = getIntent().getBooleanExtra("isW100Device", false);
        if (isW100Device) {
            token = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
            saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
        } else {
            token = ToolUtils.getH100Token();
            // Uses the HTTP form of the H100 gateway, because the requests below are plain HTTP
            // REST calls.
            saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        }

        mExternalDeviceList = (ListView) findViewById(R.id.external_device_list);
        mExternalDeviceList.setOnItemClickListener(this);
        // The adapter reads mDiskList directly, so any change shows up only after
        // notifyDataSetChanged().
        externalDeviceListAdapter = new ExternalDeviceListAdapter();
        mExternalDeviceList.setAdapter(externalDeviceListAdapter);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_format_setting;
    }

    @Override
    protected void setBackBtnClick() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reloads the disk list every time the screen comes to the foreground.
        getDiskInformation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void getDiskInformation() {
        // With no gateway, no request is made and the list keeps whatever it held before.
        if(saveGateway!=null && saveGateway.length() >0 ) {
            // The list is cleared before the request so a reload never appends duplicates. The
            // adapter is notified after the clear and again on success.
            if (mDiskList.size() > 0) {
                mDiskList.clear();
                externalDeviceListAdapter.notifyDataSetChanged();
            }
            Map<String, String> headers = new HashMap<>();
            headers.put("access_token", token);
            headers.put("action", "get_space");
            // Asks the device's quota endpoint for its disk list, using the get_space action.
            HSOkHttp.getInstance().get(saveGateway+"/rest/1.0/quota", headers, new GsonResponseHandler<HSDiskList>() {
                @Override
                public void onSuccess(int statusCode, HSDiskList response) {
                    List<HSDiskList.DiskListBean> diskList = response.getDisk_list();
                    // The "no external device" toast shows only when the device reports no disks
                    // at all. If it reports two disks and both are "umounted", no toast appears
                    // and the list stays empty.
                    if (diskList.size() > 0) {
                        for (int i = 0; i < diskList.size(); i++) {
                            // Only the exact status "umounted" is skipped. "umounting" disks are
                            // kept so they can be shown as formatting.
                            if (diskList.get(i).getStatus().equals("umounted")) {
                                continue;
                            }
                            mDiskList.add(diskList.get(i));
                        }
                        externalDeviceListAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(HSFormatSettingActivity.this, getString(R.string.no_external_edevice), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, String response) {
                    // The W100 helper receives the status code and response body, while the H100
                    // helper receives this activity and the status code.
                    if (isW100Device)
                        HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, response);
                    else
                        HSH100Util.responseFailureProc(HSFormatSettingActivity.this, statusCode);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Rows whose disk is still "umounting" do nothing when clicked.
        if (!mDiskList.get(position).getStatus().equals("umounting")) {
            String formatMsg = getString(R.string.format_message) + getDiskName(mDiskList.get(position));
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(getString(R.string.format));
            builder.setMessage(formatMsg);
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog holds the position from click time. formatDevice reads the disk
                    // at that index only when confirm is pressed.
                    formatDevice(dialog, position);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        }
    }

    private String getDiskName(HSDiskList.DiskListBean diskListBean) {
        // Builds the name shown in the confirmation dialog. Types are upper-cased, so "ssd" and
        // "SSD" are treated the same.
        String diskName = "";
        String diskNewName = diskListBean.getDisk_name();
        String diskType = diskListBean.getDisk_type().toUpperCase();
        int disName_length = 0;
        if (diskNewName != null) {
            disName_length = diskNewName.length();
        }
        // A null or empty disk_name falls back to a label built from the type or the path.
        if (disName_length == 0) {
            if (diskType.equals("SSD")) {
                // Here an unnamed SSD uses the w100_ssd string, while the list row uses
                // internal_storage.
                diskName = HSApplication.mContext.getString(R.string.w100_ssd) + "(" + diskType + ")";
            } else {
                String diskPath = diskListBean.getDisk_path();
                // Takes the last path segment in upper case. For example, path "/mnt/usb/sda1"
                // with type "hdd" gives "SDA1(HDD)", and a disk named "Backup" gives
                // "Backup(HDD)".
                diskName = diskPath.substring(diskPath.lastIndexOf("/") + 1, diskPath.length()).toUpperCase();
                diskName = diskName + "(" + diskType + ")";
            }

        } else {
            diskName = diskNewName + "(" + diskType + ")";
        }
        return diskName;
    }

    private void formatDevice(DialogInterface dialog, int position) {
        // With no gateway, confirming the dialog sends nothing and shows nothing.
        if(saveGateway!=null && saveGateway.length() >0 ) {
            Map<String, String> headers = new HashMap<>();
            headers.put("access_token", token);
            headers.put("action", "format");
            // The target disk is sent as a header, identified by the UUID of the list entry at the
            // clicked position.
            headers.put("disk_uuid", mDiskList.get(position).getDisk_uuid());
            // This is a GET to the config endpoint, with the format action carried in the headers.
            HSOkHttp.getInstance().get(saveGateway+"/rest/1.0/config", headers, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    Log.d("jwfformat", "onSuccess:statusCode " + statusCode + "  response" + response.toString());
                    // A response without a "code" key shows no toast at all.
                    if (response.has("code")) {
                        try {
                            int code = (int) response.get("code");
                            // Only code 0 counts as success. The list is not reloaded here and
                            // refreshes only on the next onResume.
                            if (code == 0) {
                                Toast.makeText(HSFormatSettingActivity.this, getString(R.string.formatting_success), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(HSFormatSettingActivity.this, getString(R.string.formatting_fail), Toast.LENGTH_LONG).show();
                                // Only W100 devices pass a non-zero code to their failure helper.
                                if (isW100Device)
                                    HSW100Util.responseFailureProc(HSApplication.mContext, code);
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int errorCode, String response) {
                    Log.d("jwfformat", "onFailure:statusCode " + errorCode + "  response" + response.toString());
                    // The analytics event is reported for both device kinds, and the
                    // network-anomaly toast follows.
                    UmAppUtil.onEventH100Api("format", errorCode, response);
                    Toast.makeText(HSFormatSettingActivity.this, getString(R.string.network_anomaly), Toast.LENGTH_LONG).show();
                    // Only H100 devices pass the error code to the H100 failure helper.
                    if (!isW100Device)
                        HSH100Util.responseFailureProc(HSFormatSettingActivity.this, errorCode);
                }
            });
        }
    }

    /**
     * Draws one row per entry in mDiskList, reading the list directly at every call.
     */
    class ExternalDeviceListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDiskList.size();
        }

        @Override
        public Object getItem(int i) {
            return mDiskList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is just the position.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View viewList = convertView;
            if (viewList == null) {
                // A new row is inflated only when no recycled view is passed in. It is inflated
                // without a parent.
                viewList = LayoutInflater.from(HSFormatSettingActivity.this).inflate(R.layout.external_device_list_item, null);
            }
            TextView mExternalDeviceName = (TextView) viewList.findViewById(R.id.external_device_name);
            // recycled rows may still be disabled from an earlier "umounting" item
            mExternalDeviceName.setEnabled(true);

            // Follows the same naming rules as getDiskName, except that an unnamed SSD uses
            // internal_storage and "umounting" disks get a suffix.
            String diskNewName = mDiskList.get(position).getDisk_name();
            String diskType = mDiskList.get(position).getDisk_type().toUpperCase();
            String diskStatus = mDiskList.get(position).getStatus();
            int disName_length = 0;
            if (diskNewName != null) {
                disName_length = diskNewName.length();
            }
            if (disName_length == 0) {
                if (diskType.equals("SSD")) {
                    // A disk that is being unmounted gets the formatting suffix and a disabled
                    // label, whatever way its name was derived.
                    if (diskStatus.equals("umounting")) {
                        mExternalDeviceName.setText(getString(R.string.internal_storage) + "(" + diskType + ")" + getString(R.string.formatting));
                        mExternalDeviceName.setEnabled(false);
                    } else {
                        mExternalDeviceName.setText(getString(R.string.internal_storage) + "(" + diskType + ")");
                    }

                } else {
                    String diskPath = mDiskList.get(position).getDisk_path();
                    String diskName = diskPath.substring(diskPath.lastIndexOf("/") + 1, diskPath.length()).toUpperCase();
                    if (diskStatus.equals("umounting")) {
                        mExternalDeviceName.setText(diskName + "(" + diskType + ")" + getString(R.string.formatting));
                        mExternalDeviceName.setEnabled(false);
                    } else {
                        mExternalDeviceName.setText(diskName + "(" + diskType + ")");
                    }
                }
            } else {
                if (diskStatus.equals("umounting")) {
                    mExternalDeviceName.setText(diskNewName + "(" + diskType + ")" + getString(R.string.formatting));
                    mExternalDeviceName.setEnabled(false);
                } else {
                    mExternalDeviceName.setText(diskNewName + "(" + diskType + ")");
                }
            }
            return viewList;
        }
    }
}
