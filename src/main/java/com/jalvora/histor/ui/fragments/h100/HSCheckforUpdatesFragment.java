/*
 * Shows the current firmware version and opens the update flow that fits the device named in
 * HSSettingBaseActivity.mDevice. For W100 the version comes from shared preferences. For H100, a
 * cached value from the stored device record is shown at once. It is then refreshed by a
 * get_sys_info request whose result reaches the text view through the handler. A separate
 * get_current_wifi request fills isWifiMode, which the click handler reads on the newer-W100 path
 * to pick between the manual update screen and the Wi-Fi setting screen.
 */
package com.jalvora.histor.ui.fragments.h100;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSSettingBaseActivity;
import com.jalvora.histor.ui.activities.w100.HSNewWifiSettingActivity;
import com.jalvora.histor.ui.activities.w100.HSRouterWifiActivity;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.utils.UpdateUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HSCheckforUpdatesFragment extends Fragment {

    /**
     * Message code on which the handler redraws tvVersion from firmwareVersion.
     */
    public static final int VERSION = 11;

    private View rootView;

    private RelativeLayout rlManualUpdate;

    private ImageView ivImg;
    private TextView tvVersion;

    /**
     * Shared between the request callback and the handler: it is written before VERSION is posted
     * and read when that message is handled.
     */
    private String firmwareVersion;

    /**
     * -1 means unknown (no reply yet, no saved gateway, or the request failed). 1 means the
     * gateway reported a non-empty SSID, and 0 means it did not.
     */
    private int isWifiMode = -1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A message can be handled after the fragment has been removed; in that case tvVersion
            // is not touched.
            if (isDetached() || !isAdded()) {
                return;
            }

            switch (msg.what) {
                case VERSION:
                    tvVersion.setText(firmwareVersion);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and reused, and it is detached from any old parent so it
        // can be returned into a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_check_for_updates, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs for every device type, though only the W100 click path reads the isWifiMode it
        // sets.
        loadCurrentWlan();
        rlManualUpdate = (RelativeLayout) rootView.findViewById(R.id.rlManualUpdate);
        rlManualUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mDevice must be non-null here, since equals is called on it. Any value other
                // than W100 or H100 makes the tap do nothing.
                if (HSSettingBaseActivity.mDevice.equals("W100")) {
                    // HSW100Util decides, from the activity and the given version string, which of
                    // the two W100 flows applies.
                    Boolean flag = HSW100Util.isNewW100Version(getActivity(), "V1.0.5");
                    if (flag) {
                        // While isWifiMode is still -1, neither branch matches and the tap does
                        // nothing.
                        if (isWifiMode == 1) {
                            startActivity(HSSettingBaseActivity.createIntent(getActivity(), R.string.manual_update, "W100"));
                        } else if (isWifiMode == 0) {
                            Intent intent = new Intent(getActivity(), HSNewWifiSettingActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        // For older W100 firmware the choice depends on UpdateUtil.isW100Router
                        // instead of isWifiMode.
                        if (UpdateUtil.isW100Router()) {
                            startActivity(HSSettingBaseActivity.createIntent(getActivity(), R.string.manual_update, "W100"));
                        } else {
                            Intent intent = new Intent(getActivity(), HSRouterWifiActivity.class);
                            intent.putExtra("currentWifiSsid", "");
                            startActivity(intent);
                        }
                    }
                } else if (HSSettingBaseActivity.mDevice.equals("H100")) {
                    startActivity(HSSettingBaseActivity.createIntent(getActivity(), R.string.manual_update, "H100"));
                }
            }
        });
        ivImg = (ImageView) rootView.findViewById(R.id.iv_img);
        tvVersion = (TextView) rootView.findViewById(R.id.tv_version);
        if (HSSettingBaseActivity.mDevice.equals("W100")) {
            ivImg.setImageResource(R.mipmap.cg_update_dev_w100);
            // The W100 version is only read from preferences here; nothing in this fragment
            // refreshes it.
            firmwareVersion = (String) SharedPreferencesUtil.getParam(HSApplication.mContext, "firmwareVersion", "");
        } else if (HSSettingBaseActivity.mDevice.equals("H100")) {
            if (StringDeviceUitl.isH90Device()) {
                ivImg.setImageResource(R.mipmap.h90_update_dev);
            } else {
                ivImg.setImageResource(R.mipmap.cg_update_dev);
            }
            // The cached version is shown at once. If there is no stored record, firmwareVersion
            // stays null until getH100FirmareVersion replaces it.
            HSDeviceBean device = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
            if (device != null) {
                firmwareVersion = device.getFirmwareVersion();
            }
            getH100FirmareVersion();

        }

        tvVersion.setText(firmwareVersion);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CheckforUpdatesFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CheckforUpdatesFragment");
    }

    private void loadCurrentWlan() {
        // Gateway and token come from shared preferences. With no gateway saved, the request is
        // skipped and isWifiMode stays -1.
        String saveGateWay = (String) SharedPreferencesUtil.getParam(getActivity(), "saveGateway", "");
        String accessToken = (String) SharedPreferencesUtil.getParam(getActivity(), "w100AccessToken", "");
        if (saveGateWay == null || saveGateWay.length() <= 0) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("action", "get_current_wifi");

        HSOkHttp.getInstance().get(saveGateWay + "/rest/1.0/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // A missing ssid key and an empty ssid both give 0.
                    if (response.has("ssid") && !response.getString("ssid").equals("")) {
                        isWifiMode = 1;
                    } else {
                        isWifiMode = 0;
                    }
                } catch (JSONException e) {
                    // On a parse error isWifiMode keeps its previous value.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String res) {
                // Reset to unknown, so a later tap on the newer-W100 path does nothing.
                isWifiMode = -1;
                HSW100Util.responseFailureProc(HSApplication.mContext, statusCode, res);
            }
        });

    }

    public void getH100FirmareVersion() {
        // Token and gateway are both required. Without either, no request is sent and the cached
        // version stays on screen.
        String deviceIp = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String token = ToolUtils.getH100Token();
        if (ToolUtils.isEmpty(token) || TextUtils.isEmpty(deviceIp)) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("access_token", token);
        params.put("action", "get_sys_info");

        HSH100OKHttp.getInstance().get(deviceIp + "/rest/1.0/config",
                params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.e("cym onSuccess: ", response.toString());
                        try {
                            String version = response.getString("version");
                            // Only a version containing an underscore is accepted. Any other
                            // value, for example one with no underscore at all, leaves the field,
                            // the stored record and the shown text unchanged.
                            if (version != null && version.contains("_")) {
                                firmwareVersion = version;
                                // Saving to the record lets the next visit show this version
                                // before its own request returns.
                                HSDeviceBean device = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
                                if (device != null) {
                                    device.setFirmwareVersion(version);
                                    HSDeviceInfo.updateDevice(device);
                                }
                                // The text is set through the handler rather than here, and the
                                // handler skips it if the fragment is no longer added.
                                if (handler != null) {
                                    Message msg = new Message();
                                    msg.what = VERSION;
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String res) {
                        Log.e("cym onFailure: ", statusCode + " " + res);
                        // Failure handling by status code is left to HSH100Util; the cached
                        // version stays shown.
                        HSH100Util.responseFailureProc(getActivity(), statusCode);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any VERSION message still queued, so none is handled after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
