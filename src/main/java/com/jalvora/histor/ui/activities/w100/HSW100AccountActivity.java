/*
 * Shows the account settings screen for a W100 session, where the user can open the login-password
 * change, turn the gesture lock on or off, confirm the login password before changing the gesture
 * password, and log out. onCreate wires the views to one shared click listener and restores the
 * gesture switch from H100 preferences under "isGestureChecked". setGestureSwitch mirrors that
 * flag onto the visibility of the gesture row and its divider. Password checks post to the login
 * endpoint of the saved gateway and close the dialog that DialogUtil holds statically. Logout
 * clears the stored login flag and token, stops the device long connection and restarts the main
 * screen in a new task.
 */
package com.jalvora.histor.ui.activities.w100;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.jalvora.histor.network.HSH100OKHttps;
import com.jalvora.histor.network.response.HSW100OKHttps;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.jalvora.histor.w100.HSEventManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HSW100AccountActivity extends BaseActivity {

    private RelativeLayout rlModifyLoginPwd;
    private RelativeLayout rlModifyGesturePwd;
    private RelativeLayout rlSwitchAccount;
    private Switch switchGesture;
    private TextView tvLogout;
    private Context mContext;

    /**
     * Mirrors the gesture switch; setGestureSwitch reads this field, so it has to be updated
     * before that method is called.
     */
    private boolean isGestureChecked;
    /**
     * Text taken from the confirmation dialog; verifyPwd sends it as the password.
     */
    private String verifyLoginPwd;
    private String saveGateway;
    private View lineGesture;
    /**
     * Value "1" makes the login-password row unclickable; the default "" keeps equals() from
     * hitting null and leaves the row enabled.
     */
    private String identity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w100_account);
        initBaseActivity();
        mContext = this;
        setCenterTitle(getString(R.string.account_information));
        setLeftBtn(R.mipmap.back, 0);
        lineGesture = findView(R.id.lineGesture);
        rlModifyLoginPwd = (RelativeLayout) findView(R.id.rlModifyLoginPwd);
        rlModifyGesturePwd = (RelativeLayout) findView(R.id.rlModifyGesturePwd);
        rlSwitchAccount = (RelativeLayout) findView(R.id.rlSwitchAccount);
        switchGesture = (Switch) findView(R.id.switchGesture);
        tvLogout = (TextView) findView(R.id.tvLogout);
        rlModifyLoginPwd.setOnClickListener(clickListener);
        rlModifyGesturePwd.setOnClickListener(clickListener);
        rlSwitchAccount.setOnClickListener(clickListener);
        tvLogout.setOnClickListener(clickListener);


        // Defaults to false when nothing is stored, so the gesture row starts hidden.
        isGestureChecked = (Boolean) SharedPreferencesUtil.getH100Param(this, "isGestureChecked", false);

        identity = (String) SharedPreferencesUtil.getParam(this,"identity","");
        // setOnClickListener makes a view clickable, so setClickable(false) only sticks because it
        // runs after the listener is attached.
        if (identity.equals("1")) {
            rlModifyLoginPwd.setFocusable(false);
            rlModifyLoginPwd.setClickable(false);
        }
        // The listener is attached after setChecked, so restoring the saved state does not fire it
        // or write the preference back.
        setGestureSwitch();
        switchGesture.setChecked(isGestureChecked);
        switchGesture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isGestureChecked = isChecked;
                setGestureSwitch();
                SharedPreferencesUtil.setH100Param(HSW100AccountActivity.this, "isGestureChecked", isChecked);

            }
        });

    }

    /**
     * Hides the gesture-password row and its divider together; GONE also removes their space from
     * the layout.
     */
    private void setGestureSwitch() {
        rlModifyGesturePwd.setVisibility(isGestureChecked ? View.VISIBLE : View.GONE);
        lineGesture.setVisibility(isGestureChecked?View.VISIBLE:View.GONE);

    }

    /**
     * One listener for all four rows, set up when the field is declared so it exists before
     * onCreate attaches it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_manmage_password:
                case R.id.rlModifyLoginPwd:
                    // 跳转到修改登录密码操作
                    String permission_type = (String)SharedPreferencesUtil.getParam(HSW100AccountActivity.this,"identity","");
                    // The identity is read again at click time; the row opens the modify screen
                    // only while the long connection is online and the identity is "0", and
                    // otherwise the click does nothing.
                    if (HSApplication.isW100NewLongConnectOnline && permission_type.equals("0")){
                        Intent mIntentModify = new Intent(mContext, HSW100ModifyPwdActivity.class);
                        startActivity(mIntentModify);
                    }
                    break;
                case R.id.rlModifyGesturePwd:
                    // 验证登录密码后修改手势密码
                    DialogUtil.showConfirmPassword(HSW100AccountActivity.this,getString(R.string.verify_login_password),getString(R.string.verify_login_password), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The text comes from DialogUtil's static etContent; the single-line
                            // mode and 16-character filter are set after the read, so they apply
                            // to later input, not to the value just taken.
                            verifyLoginPwd = DialogUtil.etContent.getText().toString();
                            DialogUtil.etContent.setSingleLine();
                            DialogUtil.etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                            // An empty entry shows a toast and leaves the dialog open for another
                            // try.
                            if (ToolUtils.isEmpty(verifyLoginPwd)) {
                                Toast.makeText(HSW100AccountActivity.this,getString(R.string.password_cannot_be_empty),Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // 验证登录密码是否正确
                            verifyPwd();

                        }
                    });
                    break;
                case R.id.rlSwitchAccount:
                    break;
                case R.id.tvLogout:
                    // Logout runs only from the dialog's confirm callback, which dismisses the
                    // dialog first.
                    DialogUtil.confirmMessage(HSW100AccountActivity.this,0, R.string.comfirm_logout_w100_account, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            w100NewLogout();


                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns without feedback when no gateway is saved. Otherwise it builds the login request
     * map, turns it into JSON with Gson and passes both forms to post.
     */
    private void verifyPwd() {
        saveGateway = (String) SharedPreferencesUtil.getParam(mContext, "saveGatewayHttps", "");
        if(ToolUtils.isEmpty(saveGateway)){
            return;
        }
        Map<String,Object> params=new HashMap<>();
        params.put("action","login");
        // The login check always uses the fixed user name "admin" with whatever password was
        // typed.
        params.put("user_name","admin");
        params.put("password",verifyLoginPwd);
        String parmasJson=new Gson().toJson(params);
        HSH100OKHttps.getInstance().post(HSW100AccountActivity.this, saveGateway+ "/rest/1.1/login",params,parmasJson,new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // Code 0 closes the static dialog. For -1103, remaining_time 0 shows the
                    // too-many-errors text, while for example 3 shows the incorrect-password text
                    // followed by the chance string formatted with 3. Any other code gives no
                    // feedback, and a missing key only logs the JSONException.
                    int code=response.getInt("code");
                    if(code==0){
                        DialogUtil.dialog.dismiss();
                    }else if(code==-1103){
                        int remainingTime=response.getInt("remaining_time");
                        if(remainingTime==0){
                            Toast.makeText(HSW100AccountActivity.this,getString(R.string.password_error_too_munch),Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(HSW100AccountActivity.this,getString(R.string.incorrect_password)+","+getString(R.string.chance,remainingTime),Toast.LENGTH_SHORT).show();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Network or HTTP failures go to the shared H100 failure handler by status code.
                HSH100Util.responseFailureProc(HSW100AccountActivity.this, statusCode);

            }
        });

    }

    /**
     * Logs out locally with no request. CLEAR_TASK together with NEW_TASK removes this screen and
     * its back stack, so Back cannot return here.
     */
    private void w100NewLogout() {
        SharedPreferencesUtil.setParam(mContext,"isLogin",false);
        SharedPreferencesUtil.setParam(mContext,"w100AccessToken","");
        HSEventManager.getInstance().stopDeviceLongConnection();
        startActivity(new Intent(mContext,HSMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));

    }

    /**
     * Sends delete_account with the stored token as a GET to the gateway and returns early if the
     * token or gateway is empty. The logout button is disabled while the request is pending and
     * re-enabled on failure or a nonzero code; code 0 clears isLogin and finishes.
     */
    private void logout() {
        String gateway = (String) SharedPreferencesUtil.getParam(mContext, "saveGatewayHttps", "");
        String w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
        Map<String, Object> params = new HashMap<>();
        if (ToolUtils.isEmpty(w100AccessToken)) return;
        params.put("access_token", w100AccessToken);
        params.put("action", "delete_account");
        if (ToolUtils.isEmpty(gateway)) return;
        tvLogout.setEnabled(false);
        HSW100OKHttps.getInstance().get(HSW100AccountActivity.this, gateway + "/rest/1.1/login", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    int result = response.getInt("code");
                    if (result == 0) {
                        Toast.makeText(HSW100AccountActivity.this, getString(R.string.logout_success), Toast.LENGTH_SHORT).show();
                        SharedPreferencesUtil.setParam(HSW100AccountActivity.this, "isLogin", false);
                        finish();
                    } else {
                        Toast.makeText(HSW100AccountActivity.this, getString(R.string.logout_failed), Toast.LENGTH_SHORT).show();
                        tvLogout.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                tvLogout.setEnabled(true);
                HSW100Util.responseFailureProc(HSW100AccountActivity.this, statusCode);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking; paired with MobclickAgent.onPause in onPause.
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
}
