/*
 * Reads the old password, the new one and its repeat, trims them, and checks locally that the new
 * one differs from the old and matches the repeat before anything is sent. It then posts
 * change_account for the fixed user admin to the saved HTTPS gateway, passing the parameter map
 * both as a map and as its Gson JSON string. The Complete button is disabled while a request is
 * pending and re-enabled in both callbacks, so one change cannot be sent twice.
 */
package com.jalvora.histor.ui.activities.w100;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.network.response.HSW100OKHttps;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Changes the W100 admin's login password with change_account, as the H100 password page does.
 */
public class HSW100ModifyPwdActivity extends HSWDeviceSettingBaseActivity {
    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etAgainNewPwd;
    private TextView tvErrorMessage;
    private TextView tvComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.modify_login_password));
        etOldPwd = (EditText) findViewById(R.id.etOldPwd);
        etNewPwd = (EditText) findViewById(R.id.etNewPwd);
        etAgainNewPwd = (EditText) findViewById(R.id.etAgainNewPwd);
        tvErrorMessage = (TextView) findViewById(R.id.tvErrorMessage);
        tvComplete = (TextView) findViewById(R.id.tvComplete);
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPwd();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_w100_modify_pwd;
    }

    @Override
    protected void setBackBtnClick() {
        finish();
    }

    private void modifyPwd() {
        // Both passwords are trimmed before comparing, so "abc " and "abc" count as the same
        // password.
        String oldPwd = etOldPwd.getText().toString().trim();
        String newPwd = etNewPwd.getText().toString().trim();
        // Checked first: an unchanged password is rejected before the repeat is even compared.
        if (oldPwd.equals(newPwd)) {
            tvErrorMessage.setText(R.string.password_not_the_same);
            return;
        }
        if (!newPwd.equals(etAgainNewPwd.getText().toString().trim())) {
            tvErrorMessage.setText(R.string.pwd_disaccord);
            return;
        }
        // An empty saved gateway ends the change here with the button still enabled and no message
        // shown.
        String gateway = (String) SharedPreferencesUtil.getParam(this, "saveGatewayHttps", "");
        if (ToolUtils.isEmpty(gateway)) {
            return;
        }
        // Disabled only after all local checks pass, so a rejected entry leaves the button usable.
        tvComplete.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", ""));
        params.put("action", "change_account");
        params.put("user_name", "admin");
        params.put("password", oldPwd);
        params.put("new_user_name", "admin");
        params.put("new_password", newPwd);
        HSW100OKHttps.getInstance().post(this, gateway + "/rest/1.1/login", params, new Gson().toJson(params), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                tvComplete.setEnabled(true);
                // The default of -1 sends a reply without a code to the generic failure message,
                // unlike the default of 0 used on the other device screens.
                int code = response.optInt("code", -1);
                if (code == 0) {
                    ToastUtil.showShortToast(R.string.modify_password_succeed);
                    finish();
                } else if (code == -1103 || code == -1104) {
                    tvErrorMessage.setText(R.string.incorrect_password);
                } else {
                    tvErrorMessage.setText(R.string.modify_password_fail);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                tvComplete.setEnabled(true);
                HSW100Util.responseFailureProc(HSW100ModifyPwdActivity.this, statusCode, response);
            }
        });
    }
}
