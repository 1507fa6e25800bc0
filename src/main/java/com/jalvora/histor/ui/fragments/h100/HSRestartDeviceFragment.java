/*
 * Sends the restart command to the H100 when the button is pressed. The button stays disabled from
 * the press until the request ends or cannot be sent. On a zero result code the activity is
 * closed.
 */
package com.jalvora.histor.ui.fragments.h100;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Restarts the H100 with set_power power_mode 1, as the firmware update does.
 */
public class HSRestartDeviceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restart_device, container, false);
        view.findViewById(R.id.btnRestart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so repeated taps cannot send several restart requests; every exit path
                // of restart re-enables it.
                v.setEnabled(false);
                restart(v);
            }
        });
        return view;
    }

    private void restart(final View button) {
        String gateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // No saved gateway means no request is sent, so the button is re-enabled at once.
        if (ToolUtils.isEmpty(gateway)) {
            button.setEnabled(true);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", ToolUtils.getH100Token());
        params.put("action", "set_power");
        params.put("power_mode", "1");
        HSH100OKHttp.getInstance().get(gateway + "/rest/1.1/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                button.setEnabled(true);
                // A reply without a code field counts as -1 and so as a failure; only an explicit
                // 0 is success.
                if (response.optInt("code", -1) == 0) {
                    // Sets the application-wide HSApplication.isH100Restart flag before the screen
                    // closes.
                    HSApplication.isH100Restart = true;
                    ToastUtil.showShortToast(R.string.operation_success);
                    // The reply can arrive after the fragment has left its activity, when
                    // getActivity() is null.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    ToastUtil.showShortToast(R.string.operation_fail);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                button.setEnabled(true);
                HSH100Util.responseFailureProc(getActivity(), statusCode);
            }
        });
    }
}
