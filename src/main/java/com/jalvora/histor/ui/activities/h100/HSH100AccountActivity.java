/*
 * Account screen for the H100 device, covering login-password change, a gesture-password toggle
 * and change, and logout. The gesture switch state is kept in the H100 preferences under
 * "isGestureChecked" and controls whether the change-gesture row and its divider are shown.
 * Password verification and logout both post JSON to the saved HTTP gateway's /rest/1.1/login
 * endpoint with different "action" values, so both depend on the gateway read in onCreate. A
 * successful logout disconnects the event detector, marks the current device as logged out and
 * finishes with RESULT_OK.
 */
package com.jalvora.histor.ui.activities.h100;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.h100.H100AllEventDetector;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttps;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSSettingBaseActivity;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.StringDeviceUitl;
import com.jalvora.histor.utils.ToolUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HSH100AccountActivity extends BaseActivity {
    /**
     * Mirrors the gesture switch: loaded from preferences in onCreate, then updated on each toggle
     * before the rows are shown or hidden.
     */
    private boolean isGestureChecked;

    private View lineGesture;

    private RelativeLayout rlModifyLoginPwd;
    private RelativeLayout rlModifyGesturePwd;
    private RelativeLayout rlSwitchAccount;
    private Switch switchGesture;
    private TextView tvLogout;

    /**
     * Base URL of the saved HTTP gateway, read once in onCreate; when it is empty, verification
     * and logout return without sending a request.
     */
    private String saveGateway;

    /**
     * Text typed into the verify dialog, kept here so verifyPwd can put it in the request.
     */
    private String verifyLoginPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h100_account);
        initBaseActivity();
        setCenterTitle(getString(R.string.account_information));
        setLeftBtn(R.mipmap.back, 0);
        lineGesture = findView(R.id.lineGesture);
        rlModifyLoginPwd = (RelativeLayout) findView(R.id.rlModifyLoginPwd);
        rlModifyGesturePwd = (RelativeLayout) findView(R.id.rlModifyGesturePwd);
        rlSwitchAccount = (RelativeLayout) findView(R.id.rlSwitchAccount);
        switchGesture = (Switch) findView(R.id.switchGesture);
        tvLogout = (TextView) findView(R.id.tvLogout);
        tvLogout.setText(StringDeviceUitl.getStringByDevice(
                R.string.logout_account,
                -1
        ));
        rlModifyLoginPwd.setOnClickListener(clickListener);
        rlModifyGesturePwd.setOnClickListener(clickListener);
        rlSwitchAccount.setOnClickListener(clickListener);
        tvLogout.setOnClickListener(clickListener);

        // false is the default passed in; it is used when nothing has been stored, and the gesture
        // rows then start hidden.
        isGestureChecked = (boolean) SharedPreferencesUtil.getH100Param(this, "isGestureChecked", false);
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        // Visibility is applied before setChecked, and the listener is attached only afterwards,
        // so the initial setChecked neither runs the listener nor writes the preference back.
        setGestureSwitch();
        switchGesture.setChecked(isGestureChecked);
        switchGesture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The field is set first because setGestureSwitch reads it; the new value is then
                // persisted.
                isGestureChecked = b;
                setGestureSwitch();
                SharedPreferencesUtil.setH100Param(HSH100AccountActivity.this, "isGestureChecked", b);
            }
        });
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

    @Override
    public void onTopBarClickLeft() {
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

    /**
     * One listener serves the three rows and the logout text, and picks the action by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rlModifyLoginPwd://修改登录密码
                    startActivity(HSSettingBaseActivity.createIntent(HSH100AccountActivity.this, R.string.modify_login_password));
                    break;
                case R.id.rlModifyGesturePwd://修改手势密码
                    // Opens a password dialog whose click handler reads the typed text through
                    // DialogUtil's static etContent field rather than a local view.
                    DialogUtil.showConfirmPassword(HSH100AccountActivity.this, getString(R.string.verify_login_password), getString(R.string.verify_login_password), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            verifyLoginPwd = DialogUtil.etContent.getText().toString();
                            DialogUtil.etContent.setSingleLine();
                            DialogUtil.etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});

                            // An empty entry only shows a toast, and no request is sent.
                            if (ToolUtils.isEmpty(verifyLoginPwd)) {
                                Toast.makeText(HSH100AccountActivity.this, getString(R.string.password_cannot_be_empty), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            verifyPwd();
                        }
                    });
                    break;
                case R.id.rlSwitchAccount://切换账号
                    break;
                case R.id.tvLogout:
                    // Logout starts only after the confirm dialog's button is clicked, and that
                    // click dismisses the dialog first.
                    DialogUtil.confirmMessage(HSH100AccountActivity.this, 0, R.string.comfirm_logout_h100_account, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            logout();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * The row and its divider always share one visibility, so the divider never shows without the
     * row.
     */
    private void setGestureSwitch() {
        rlModifyGesturePwd.setVisibility(isGestureChecked ? View.VISIBLE : View.GONE);
        lineGesture.setVisibility(isGestureChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * 验证密码
     */
    private void verifyPwd() {
        // Without a gateway there is no URL to post to, so the method returns silently.
        if (ToolUtils.isEmpty(saveGateway)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("action", "login");
        // The login request always uses the fixed user name "admin" with the typed password.
        map.put("user_name", "admin");
        map.put("password", verifyLoginPwd);
        String jsonStr = new Gson().toJson(map);

        HSH100OKHttps.getInstance().post(this, saveGateway + "/rest/1.1/login", map, jsonStr, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    int code = response.getInt("code");
                    // Code 0 closes the password dialog. For -1103, the remaining_time field picks
                    // the message: 0 shows the too-many-errors toast, and 3 shows the
                    // incorrect-password text followed by the chance string formatted with 3. Any
                    // other code does nothing.
                    if (code == 0) {
                        DialogUtil.dialog.dismiss();
                    } else if (code == -1103) {
                        int remainingTime = response.getInt("remaining_time");
                        if (remainingTime == 0) {
                            Toast.makeText(HSH100AccountActivity.this, getString(R.string.password_error_too_munch), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(HSH100AccountActivity.this, getString(R.string.incorrect_password) + "," + getString(R.string.chance, remainingTime), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // A response missing these fields only prints the stack trace, and the user
                    // sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // HTTP failures go to the shared H100 failure handler along with the status code.
                HSH100Util.responseFailureProc(HSH100AccountActivity.this, statusCode);
            }
        });

    }

    /**
     * 退出登录
     */
    private void logout() {
        Map<String, String> map = new HashMap<>();
        String access_token = ToolUtils.getH100Token();
        // Logout needs both a stored token and a gateway; if either is empty, it returns before
        // touching the button.
        if (ToolUtils.isEmpty(access_token)) {
            return;
        }
        map.put("access_token", access_token);
        map.put("action", "logout");
        if (ToolUtils.isEmpty(saveGateway)) {
            return;
        }
        // Disabled while the request is in flight; a nonzero code or a failure re-enables it, and
        // code 0 finishes the screen.
        tvLogout.setEnabled(false);
        String jsonStr = new Gson().toJson(map);
        HSH100OKHttps.getInstance().post(this, saveGateway + "/rest/1.1/login", map, jsonStr, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    int code = response.getInt("code");
                    if (code == 0) {
                        // The event detector is disconnected and its reconnect timer cancelled
                        // before the device record is marked logged out.
                        H100AllEventDetector.disconnect();
                        H100AllEventDetector.cancelReconnectTimer();
                        Toast.makeText(HSH100AccountActivity.this, getString(R.string.logout_success), Toast.LENGTH_SHORT).show();
                        // Looks up the current device by CURRENT_SN, sets its login flag to 0 and
                        // writes it back through updateDevice.
                        HSDeviceBean device = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN);
                        device.setIsLogin(0);
                        HSDeviceInfo.updateDevice(device);
                        // After this block the backup-task flag is false in every case; the check
                        // only skips the write when it is already false.
                        if (HSApplication.hasBackupAlbumH100Task){
                            //已经退出登录，重置备份相册任务标志位
                            HSApplication.hasBackupAlbumH100Task = false;
                        }
                        // Lets a caller that started this screen for a result know that logout
                        // succeeded.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(HSH100AccountActivity.this, getString(R.string.logout_failed), Toast.LENGTH_SHORT).show();
                        tvLogout.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Re-enabled before the shared failure handler runs, so the user can tap logout
                // again.
                tvLogout.setEnabled(true);
                HSH100Util.responseFailureProc(HSH100AccountActivity.this, statusCode);
            }
        });
    }
}
