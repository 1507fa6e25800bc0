/*
 * Inflates four text fields and fills them from the H100's wired network settings. The settings
 * are fetched on every onResume, so coming back from the wired configuration screen opened by the
 * rlWired row shows the new values. Nothing is requested while no HTTP gateway is saved.
 */
package com.jalvora.histor.ui.fragments.h100;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.h100.HSWiredNetworkConfigActivity;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.ToolUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows the H100's wired network (get_eth_info) and opens the wired configuration to change it.
 */
public class HSNetworkSettingFragment extends Fragment {
    private TextView tvIP;
    private TextView tvMask;
    private TextView tvGateway;
    private TextView tvDNS;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_network_setting, container, false);
        tvIP = (TextView) view.findViewById(R.id.tvIP);
        tvMask = (TextView) view.findViewById(R.id.tvMask);
        // The layout id is spelled tvGetway; it must match the layout as written.
        tvGateway = (TextView) view.findViewById(R.id.tvGetway);
        tvDNS = (TextView) view.findViewById(R.id.tvDNS);
        view.findViewById(R.id.rlWired).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HSWiredNetworkConfigActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a saved HTTP gateway there is nowhere to send the request, so the fields keep
        // whatever text they already had.
        String gateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(gateway)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", ToolUtils.getH100Token());
        params.put("action", "get_eth_info");
        // GET to the gateway's /rest/1.1/config with the token and the get_eth_info action; the
        // reply is parsed as a JSON object.
        HSH100OKHttp.getInstance().get(gateway + "/rest/1.1/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // optString gives an empty string for a missing key, so an absent value blanks the
                // field rather than failing.
                tvIP.setText(response.optString("ip"));
                tvMask.setText(response.optString("mask"));
                tvGateway.setText(response.optString("gw"));
                // Only the first DNS server, dns1, is shown.
                tvDNS.setText(response.optString("dns1"));
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // Every failure status goes to the shared H100 failure handler with the current
                // activity.
                HSH100Util.responseFailureProc(getActivity(), statusCode);
            }
        });
    }
}
