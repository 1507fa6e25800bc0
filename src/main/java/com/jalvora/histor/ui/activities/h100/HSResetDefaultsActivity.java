/*
 * Sets up a single reset button whose tap opens a confirmation dialog. Only the positive button
 * goes on to resetDefaults, which sends reset_default with the H100 token to the saved gateway's
 * config endpoint. A reply with code 0 shows a success toast and closes the screen. Any other code
 * shows a failure toast and leaves the screen open. Transport failures go to
 * HSH100Util.responseFailureProc with this activity.
 */
package com.jalvora.histor.ui.activities.h100;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.jalvora.histor.R;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Puts the H100 back to its default settings after a confirmation.
 */
public class HSResetDefaultsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_defaults);
        initBaseActivity();
        setCenterTitle(R.string.reset_default_setting);
        findViewById(R.id.btnReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.Builder builder = new CustomDialog.Builder(HSResetDefaultsActivity.this);
                builder.setMessage(getString(R.string.reset_default_setting));
                builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the request starts, so it is already gone
                        // when the reply's toast or finish arrives.
                        dialog.dismiss();
                        resetDefaults();
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    private void resetDefaults() {
        String gateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // Without a saved gateway the confirmed reset ends here, with no request and no message.
        if (ToolUtils.isEmpty(gateway)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", ToolUtils.getH100Token());
        params.put("action", "reset_default");
        HSH100OKHttp.getInstance().get(gateway + "/rest/1.0/config", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Because optInt defaults to 0, a reply with no "code" counts as success: for
                // example {} shows the success toast and closes the screen.
                if (response.optInt("code", 0) == 0) {
                    ToastUtil.showShortToast(R.string.operation_success);
                    finish();
                } else {
                    ToastUtil.showShortToast(R.string.operation_fail);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                HSH100Util.responseFailureProc(HSResetDefaultsActivity.this, statusCode);
            }
        });
    }

    @Override
    public void onTopBarClickLeft() {
        finish();
    }
}
