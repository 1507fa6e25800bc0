/*
 * Settings screen for a device's hardware and system options. It shows a pilot-lamp switch, a
 * switch for a locally stored Wi-Fi transfer preference, and rows that open other screens or ask
 * for confirmation before restart or shutdown. onCreate stores the access token and HTTP gateway
 * in fields, then wires the views and hides admin-only rows, then asks the device for its lamp
 * state. Lamp and power changes are sent as GET requests to the gateway's "/rest/1.1/config" path
 * with an access_token and an action parameter. Each request is skipped when the gateway string is
 * empty.
 */
package com.jalvora.histor.ui.activities.h100;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.jalvora.histor.R;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSSettingBaseActivity;
import com.jalvora.histor.ui.activities.w100.HSFormatSettingActivity;
import com.jalvora.histor.ui.activities.w100.HSSafeEjectDiskSettingActivity;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HSHardwareAndDeviceActivity extends BaseActivity{
    /**
     * Token read once in onCreate and sent with the lamp requests; shutDown reads its own token
     * instead of using this one.
     */
    private String h100Token;
    /**
     * Base address for the lamp requests, read once in onCreate; an empty value makes setLightMode
     * and getLightMode return without sending anything.
     */
    private String saveGateway;
    private Switch switchDevicePilotLamp;
    private Switch switchWifiMessage;
    private RelativeLayout rlIndicator;
    private RelativeLayout rlShutdown;
    private RelativeLayout rlSafeUninstall;
    private RelativeLayout rlFormatting;
    private RelativeLayout rlRestartDevice;
    private RelativeLayout rlSettingTime;
    private RelativeLayout rlCheckUpdate;
    private RelativeLayout rlResetDefaults;
    private RelativeLayout rlAboutDevice;
    private RelativeLayout rlModifyDevieName;
    private LinearLayout layoutModify;

    /**
     * Lamp state to send: 1 for on, 0 for off. The switch listener sets it before setLightMode
     * reads it, and the success callback reads it again to set the switch.
     */
    private int light_mode;
    private int samba_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware_and_device);
        initBaseActivity();
        setCenterTitle(getString(R.string.hardware_and_system));
        setLeftBtn(R.mipmap.back,0);

        // Both fields must be set before getLightMode runs, because that request reads them.
        h100Token = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        initView();
        // Runs after initView, so the switch that the asynchronous response updates has already
        // been found.
        getLightMode();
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

    private void initView(){
        // The visibility checks below compare this name. A null name matches neither "admin" nor
        // "", so it takes the restricted branch.
        String userName = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN).getUserName();
        switchDevicePilotLamp = findView(R.id.switchDevicePilotLamp);
        switchWifiMessage = findView(R.id.switchWifiMessage);
        rlIndicator = findView(R.id.rlIndicator);
        rlRestartDevice = findView(R.id.rlRestartDevice);
        rlShutdown = findView(R.id.rlShutdown);
        rlSettingTime = findView(R.id.rlSettingTime);
        rlCheckUpdate = findView(R.id.rlCheckUpdate);
        rlResetDefaults = findView(R.id.rlResetDefaults);
        rlAboutDevice = findView(R.id.rlAboutDevice);
        rlFormatting = findView(R.id.rlFormatting);
        rlSafeUninstall = findView(R.id.rlSafeUninstall);
        rlModifyDevieName = findView(R.id.rlModifyDeviceName);
        layoutModify = findView(R.id.layout_modify);

        switchDevicePilotLamp.setOnCheckedChangeListener(onCheckedChangeListener);
        switchWifiMessage.setOnCheckedChangeListener(onCheckedChangeListener);
        rlFormatting.setOnClickListener(clickListener);
        rlSafeUninstall.setOnClickListener(clickListener);
        rlRestartDevice.setOnClickListener(clickListener);
        rlShutdown.setOnClickListener(clickListener);
        rlSettingTime.setOnClickListener(clickListener);
        rlCheckUpdate.setOnClickListener(clickListener);
        rlResetDefaults.setOnClickListener(clickListener);
        rlAboutDevice.setOnClickListener(clickListener);
        rlModifyDevieName.setOnClickListener(clickListener);
        // The switch shows the inverse of the stored flag: a checked switch means the preference
        // is false, matching the negation written back by the listener.
        switchWifiMessage.setChecked(!SharedPreferencesUtil.getInstance().isH100WifiUploadAndDownload());
        // Users other than "admin" lose the rename, lamp, restart, shutdown, time and update rows,
        // but keep formatting, safe eject, reset and about. An empty name is treated like "admin".
        if(!"admin".equals(userName) && !"".equals(userName)) {
            rlModifyDevieName.setVisibility(View.GONE);
            rlIndicator.setVisibility(View.GONE);
            rlRestartDevice.setVisibility(View.GONE);
            rlShutdown.setVisibility(View.GONE);
            rlSettingTime.setVisibility(View.GONE);
            rlCheckUpdate.setVisibility(View.GONE);
        } else {
            // On firmware older than the given build, renaming is unsupported, so its row and
            // layout are hidden while the other admin rows stay visible.
            if(!HSH100Util.isH100NewVersion(this,"V1.7.5_Build_180807")){//支持修改设备名称
                rlModifyDevieName.setVisibility(View.GONE);
                layoutModify.setVisibility(View.GONE);
            }
            rlIndicator.setVisibility(View.VISIBLE);
            rlRestartDevice.setVisibility(View.VISIBLE);
            rlShutdown.setVisibility(View.VISIBLE);
            rlSettingTime.setVisibility(View.VISIBLE);
            rlCheckUpdate.setVisibility(View.VISIBLE);
        }
    }
    /**
     * One listener serves both switches and branches on the view id.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            int id = compoundButton.getId();
            if(id == R.id.switchDevicePilotLamp){
                // Only a switch the user is pressing goes on. Calls to setChecked made by the
                // network callbacks or the cancel button leave it unpressed and return here, so
                // they never send a new request.
                if (!compoundButton.isPressed()) {
                    return;
                } else {
                    // Turning the lamp on is sent at once. Turning it off first asks for
                    // confirmation, and only the positive button sends the request.
                    if (b) {
                        light_mode = 1;
                        setLightMode();
                    } else {
                        // light_mode is set to 0 before the dialog opens. If the user cancels, it
                        // stays 0, but nothing is sent and the next user change overwrites it.
                        light_mode = 0;
                        new CustomDialog.Builder(HSHardwareAndDeviceActivity.this)
                                .setTitle(getString(R.string.tip))
                                .setMessage(getString(R.string.close_pilot_lamp_promt))
                                .setPositiveButton(getString(R.string.confirm),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                setLightMode();
                                                dialogInterface.dismiss();
                                            }
                                        }).setNegativeButton(getString(R.string.cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Cancelling puts the switch back to on, because the
                                                // user's tap had already unchecked it.
                                                switchDevicePilotLamp.setChecked(true);
                                                dialog.dismiss();
                                            }
                                        }).create().show();

                    }
                }
            } else if(id == R.id.switchWifiMessage){
                // Stores the negation of the switch, so checked becomes false in preferences, as
                // read back in initView.
                SharedPreferencesUtil.getInstance().setIsH100WifiUploadAndDownload(!b);

                if (b) {
                    // RESULT_OK is set only when the switch is turned on; turning it off does not
                    // clear a result set earlier.
                    setResult(RESULT_OK);
                }
            } else if(id == R.id.switchRestartDevice){

            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Restart is not requested here. Confirming opens the shared settings activity with
            // the restart string resource, which decides what to show.
            if (id == R.id.rlRestartDevice) {
                new CustomDialog.Builder(HSHardwareAndDeviceActivity.this)
                        .setMessage(getString(R.string.restart_confirm_message))
                        .setPositiveButton(getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        startActivity(HSSettingBaseActivity.createIntent(HSHardwareAndDeviceActivity.this, R.string.restart_device));
                                        dialogInterface.dismiss();
                                    }
                                }).setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                        }).create().show();

            } else if(id == R.id.rlShutdown){
                // The dialog is built only while the activity is not finishing, so it is never
                // attached to a closing window.
                if(!isFinishing()){
                    new CustomDialog.Builder(HSHardwareAndDeviceActivity.this)
                            .setMessage(getString(R.string.confirm_shutDown))
                            .setPositiveButton(getString(R.string.confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            shutDown();
                                            dialogInterface.dismiss();
                                        }
                                    }).setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                            }).create().show();

                }
            }else if (id == R.id.rlSafeUninstall){
                Intent intent = new Intent(HSHardwareAndDeviceActivity.this,HSSafeEjectDiskSettingActivity.class);
                // Both disk screens are shared with another device type; false tells them this is
                // not that device.
                intent.putExtra("isW100Device", false);
                startActivity(intent);
            }else if(id == R.id.rlFormatting){
                Intent intent = new Intent(HSHardwareAndDeviceActivity.this,HSFormatSettingActivity.class);
                intent.putExtra("isW100Device", false);
                startActivity(intent);
            }else if (id == R.id.rlSettingTime){
                startActivity(new Intent(HSHardwareAndDeviceActivity.this, HSTimeSettingActivity.class));
            }else if (id == R.id.rlCheckUpdate){
                // The extra "H100" argument tells the shared settings activity which device's
                // update flow to use.
                startActivity(HSSettingBaseActivity.createIntent(HSHardwareAndDeviceActivity.this, R.string.update,"H100"));
            }else if (id == R.id.rlResetDefaults){
                startActivity(new Intent(HSHardwareAndDeviceActivity.this, HSResetDefaultsActivity.class));
            }else if (id == R.id.rlAboutDevice){
                startActivity(HSSettingBaseActivity.createIntent(HSHardwareAndDeviceActivity.this, R.string.about_device));
            }else if (id == R.id.rlModifyDeviceName){
                startActivity(new Intent(HSHardwareAndDeviceActivity.this, HSModifyDeviceNameActivity.class));
            }
        }
    };
    /**
     * Sends a power request with power_mode "0". Unlike the lamp calls, it reads a fresh token and
     * gateway on each call, not the fields.
     */
    private void shutDown() {
        Map<String, String> maps = new HashMap<>();
        maps.put("access_token", ToolUtils.getH100Token());
        maps.put("action", "set_power");
        maps.put("power_mode", "0");
        String saveGatway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // Returns silently with no request and no message when no gateway is saved.
        if (ToolUtils.isEmpty(saveGatway)) {
            return;
        }
        String urlPath = saveGatway + "/rest/1.1/config";
        HSH100OKHttp.getInstance().get(urlPath, maps, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    int code = response.getInt("code");
                    // Only code 0 shows the shutdown toast. Any other code is ignored without
                    // feedback, and a missing "code" key is only printed as a stack trace.
                    if (code == 0) {
                        Toast.makeText(HSHardwareAndDeviceActivity.this, getString(R.string.device_shutdown), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Transport or HTTP failures are passed to the shared failure handler along with
                // the status code.
                HSH100Util.responseFailureProc(HSHardwareAndDeviceActivity.this,statusCode);
            }
        });

    }

    /**
     * set 指示灯
     */
    private void setLightMode() {
        // Builds the request from the current light_mode, so the caller must set that field first.
        Map map = new HashMap();
        map.put("access_token", h100Token);
        map.put("action", "set_light");
        map.put("light_mode", light_mode + "");
        if (ToolUtils.isEmpty(saveGateway)) {
            return;
        }
        String url_path = saveGateway + "/rest/1.1/config";
        HSH100OKHttp.getInstance().get((url_path), map,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, org.json.JSONObject response) {
                        try {
                            int code = response.getInt("code");
                            // On success the switch is set from light_mode, not from the response.
                            // Example: the user confirms off, light_mode is 0, the reply has code
                            // 0, so the switch is unchecked and false is stored under
                            // "isDevicePilotLampChecked".
                            if (code == 0){
                                if (light_mode == 1){
                                    switchDevicePilotLamp.setChecked(true);
                                }else if (light_mode == 0){
                                    switchDevicePilotLamp.setChecked(false);
                                }
                                // Saves the switch state after it has just been set, so the stored
                                // value matches what the device accepted.
                                SharedPreferencesUtil.setH100Param(HSHardwareAndDeviceActivity.this,"isDevicePilotLampChecked",switchDevicePilotLamp.isChecked());
                            }else{
                                // Setting the switch to its current value changes nothing. On an
                                // error code the switch keeps the user's tap, even though the
                                // device did not apply it.
                                switchDevicePilotLamp.setChecked(switchDevicePilotLamp.isChecked());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        HSH100Util.responseFailureProc(HSHardwareAndDeviceActivity.this,statusCode);
                    }
                });

    }

    /**
     * get指示灯
     */
    private void getLightMode() {
        // Asks the device for the current lamp state. It is sent once, from onCreate, to set the
        // switch's first position.
        Map map = new HashMap();
        map.put("access_token", h100Token);
        map.put("action", "get_light");
        if (ToolUtils.isEmpty(saveGateway)) {
            return;
        }
        String url_path = saveGateway + "/rest/1.1/config";
        HSH100OKHttp.getInstance().get((url_path), map,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, org.json.JSONObject response) {
                        try {
                            int code = response.getInt("code");
                            // light_status is read before code is checked. If an error reply has
                            // no light_status key, getInt throws, the catch prints the trace, and
                            // the switch is left unchanged.
                            int status = response.getInt("light_status");
                            if (code == 0) {
                                // Only 0 and 1 change the switch. Any other status leaves the
                                // switch as the layout set it.
                                if (status == 0){
                                    switchDevicePilotLamp.setChecked(false);
                                }else if (status == 1){
                                    switchDevicePilotLamp.setChecked(true);
                                }
                            } else  {
                                // Setting the switch to its own value does nothing; on an error
                                // code the switch keeps its current position.
                                switchDevicePilotLamp.setChecked(switchDevicePilotLamp.isChecked());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // Failures go to the same shared handler as the other requests, which
                        // receives this activity and the status code.
                        HSH100Util.responseFailureProc(HSHardwareAndDeviceActivity.this,statusCode);
                    }
                });

    }



    @Override
    public void onTopBarClickLeft() {
        // The back button only closes the screen. Any result set by the Wi-Fi switch reaches the
        // caller when it closes.
        finish();
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRight() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }
}
