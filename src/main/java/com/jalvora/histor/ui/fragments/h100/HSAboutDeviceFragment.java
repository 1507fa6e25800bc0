/*
 * Shows the product model, serial number and firmware version of the current device, with a
 * picture chosen by whether it is an H90. The inflated view is kept and reused across view
 * recreations. Once the view exists, onViewCreated binds its widgets and starts a get_sys_info GET
 * on the gateway's config endpoint. The success callback fills the text views and writes the
 * firmware version back into the stored record for the current serial number.
 */
package com.jalvora.histor.ui.fragments.h100;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToolUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HSAboutDeviceFragment extends Fragment {

    private final String TAG = getClass().getSimpleName();

    private View rootView;

    private TextView tvProductName;
    private TextView tvSerialNumber;
    private TextView tvFirmwareVersion;
    private TextView tvWlanIP;
    private TextView tvAddress;

    private ImageView ivH100;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and reused. It is detached from its old parent first,
        // because a view that still has a parent cannot be added to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_about_decvice, container, false);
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
        // Widgets are looked up on the cached rootView, which is the same view passed in here.
        tvProductName = (TextView) rootView.findViewById(R.id.tvProductName);
        tvSerialNumber = (TextView) rootView.findViewById(R.id.tvSerialNumber);
        tvFirmwareVersion = (TextView) rootView.findViewById(R.id.tvFirmwareVersion);
        tvWlanIP = (TextView) rootView.findViewById(R.id.tvWlanIP);
        tvAddress = (TextView) rootView.findViewById(R.id.tvAddress);
        ivH100 = (ImageView) rootView.findViewById(R.id.iv_h100);

        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AboutDeviceFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AboutDeviceFragment");
    }

    private void initData() {
        if (StringDeviceUitl.isH90Device()) {
            ivH100.setImageResource(R.mipmap.h90_update_dev);
        } else {
            ivH100.setImageResource(R.mipmap.cg_update_dev);
        }
        String token = ToolUtils.getH100Token();
        String ip = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // Without a saved HTTP gateway address no request is made, and the text views keep
        // whatever the layout gives them.
        if (ToolUtils.isEmpty(ip)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", token);
        params.put("action", "get_sys_info");

        HSH100OKHttp.getInstance().get(ip + "/rest/1.0/config",
                params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        Log.e(TAG, "onSuccess: " + response.toString());
                        try {
                            // All seven keys are read before any view is updated. If one is
                            // missing, getString throws, the catch below prints it, and none of
                            // the three text views change.
                            String version = response.getString("version");
                            String product_model = response.getString("product_model");
                            String rcode = response.getString("rcode");
                            String serial_number = response.getString("serial_number");
                            String mac = response.getString("mac");
                            String AP_mac = response.getString("AP_mac");
                            String versionID = response.getString("versionID");

                            tvProductName.setText(product_model);
                            tvSerialNumber.setText(serial_number);
                            tvFirmwareVersion.setText(version);

                            // The stored record's version is what HSCheckforUpdatesFragment shows
                            // as its cached value before its own request returns.
                            HSDeviceBean device = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
                            if (device != null) {
                                device.setFirmwareVersion(version);
                                HSDeviceInfo.updateDevice(device);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String res) {
                        Log.e("cym onFailure: ", statusCode + " " + res);
                        // Failure handling by status code is left to HSH100Util; the views keep
                        // their current text.
                        HSH100Util.responseFailureProc(getActivity(), statusCode);
                    }
                });
    }
}
