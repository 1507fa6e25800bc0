/*
 * Reads the saved H100 HTTP gateway and, if one exists, sends three GET requests with the H100
 * token, each naming one action. Every reply or failure is appended to the same text view as
 * "action: body" with a blank line after it. Nothing orders the three replies, so their blocks
 * appear in whatever order the callbacks arrive. With no saved gateway it shows the offline
 * message and sends nothing. It reuses the reader layout for its one text view.
 */
package com.jalvora.histor.ui.activities.h100;

import android.os.Bundle;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.ToolUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Developer device test: asks the H100 for its system info, disk space and network interface and
 * shows each answer.
 */
public class HSH100DiagnoseActivity extends BaseActivity {
    private TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
        initBaseActivity();
        setCenterTitle(R.string.device_test);
        tvResult = (TextView) findViewById(R.id.tvContent);
        String gateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(gateway)) {
            tvResult.setText(R.string.device_fff_line);
            return;
        }
        query(gateway + "/rest/1.0/config", "get_sys_info");
        query(gateway + "/rest/1.0/quota", "get_space");
        query(gateway + "/rest/1.0/config", "get_conn_intf");
    }

    /**
     * The action is final so the callbacks can label their output with it.
     */
    private void query(String url, final String action) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", ToolUtils.getH100Token());
        params.put("action", action);
        HSH100OKHttp.getInstance().get(url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                String text;
                try {
                    // toString(2) pretty-prints with a two-space indent. If it throws a
                    // JSONException, the compact form is shown instead.
                    text = response.toString(2);
                } catch (JSONException e) {
                    text = response.toString();
                }
                tvResult.append(action + ": " + text + "\n\n");
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // Failures show the raw status code and message, so a failed action still leaves a
                // line in the output.
                tvResult.append(action + ": " + statusCode + " " + errorMsg + "\n\n");
            }
        });
    }

    @Override
    public void onTopBarClickLeft() {
        finish();
    }
}
