/*
 * Lets the user enter the device's IP address during the wired setup guide, checks that the
 * address answers, then saves it together with several gateway URLs built from it. Typing enables
 * the confirm button. A tap locks the field and the button and starts a reachability check, and
 * the answer comes back through handleResult. A failed check shows a toast and unlocks only the
 * field. A passed check saves the values and then opens the set-password or enter-password screen,
 * chosen by the stored indicator-light status.
 */
package com.jalvora.histor.ui.activities.h100;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.HSLoginV3Activity;
import com.jalvora.histor.login.HSSetPwdV4Activity;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class HSWiredConfigureIPActivity extends HSHDeviceGuideBaseActivity implements HSW100Util.PingIPInterface {

    private Button btnConfirm;
    private EditText etInputIP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wired_connect_ip);
        setCenterTitle(getString(R.string.enter_ip_address));
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Passes step index 1 to the base guide activity's bottom progress display, the same step
        // the wireless fail screen reports.
        setBottomProgress(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        etInputIP = (EditText) findViewById(R.id.et_input_ip);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        // img is a field inherited from the base guide activity; it is bound here to this layout's
        // image view.
        img = (ImageView) findViewById(R.id.img);
        etInputIP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only enables the button and never disables it. After a failed check,
                // handleResult unlocks just the field, so the next edit is what turns the button
                // back on.
                if (!TextUtils.isEmpty(etInputIP.getText().toString())) {
                    btnConfirm.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot start another reachability check while
                // one is pending.
                btnConfirm.setEnabled(false);
                gotoConnect();
            }
        });
    }

    private void gotoConnect(){
        loadStart();
        // 300 is passed as the timeout argument. PingIPHandler wraps this activity, which
        // implements PingIPInterface, so the result arrives in handleResult.
        HSW100Util.isHIpReachable(etInputIP.getText().toString(), 300,  new HSW100Util.PingIPHandler(this));
    }

    private void loadStart(){
        etInputIP.setEnabled(false);
        btnConfirm.setEnabled(false);
    }

    @Override
    public void onTopBarClickLeft() {
        finish();
    }

    @Override
    public void onTopBarClickRight() {
        Intent intent = new Intent(HSWiredConfigureIPActivity.this, HSMainActivity.class);
        // NEW_TASK with CLEAR_TASK drops the whole guide back stack, leaving the main activity
        // alone in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    /**
     * Called with the outcome of the check started in gotoConnect. The field and button stay
     * locked from loadStart until one of the branches below unlocks them or leaves the screen.
     */
    @Override
    public void handleResult(boolean isReachable) {
        if (!isReachable) {
            ToastUtil.showShortToast(getString(com.jalvora.histor.R.string.network_not_available));
            etInputIP.setEnabled(true);
        } else {
            String inputIP = etInputIP.getText().toString();
            //保存H100 的 ip 地址
            SharedPreferencesUtil.setH100Param(HSWiredConfigureIPActivity.this, "h100IpAddress", inputIP);
            //保存H100 的网关
            SharedPreferencesUtil.setH100Param(HSApplication.mContext, "saveGateway", "http://" + inputIP + ":80");
            SharedPreferencesUtil.setH100Param(HSApplication.mContext, "httpsSaveGateway", "https://" + inputIP + ":20443");
            SharedPreferencesUtil.setH100Param(HSApplication.mContext, "iQiySaveGateway", "http://" + inputIP + ":46736");
            SharedPreferencesUtil.setH100Param(HSApplication.mContext, "BTSaveGateway", "http://" + inputIP + ":6800");

            //根据指示灯状态跳转
            int lightStatus = (int) SharedPreferencesUtil.getH100Param(HSWiredConfigureIPActivity.this, "light_status", 0);
            // Defaults to 0 when never stored. Any value other than the two below leaves the user
            // on this screen with the field and button unlocked again.
            if (lightStatus == HSHDeviceGuideActivity.RED_LIGHT) {
                //设置访问密码
                Intent intent = new Intent(HSWiredConfigureIPActivity.this, HSSetPwdV4Activity.class);
                // This screen stays in the back stack, still locked, because only the final branch
                // re-enables its controls.
                startActivity(intent);
            } else if (lightStatus == HSHDeviceGuideActivity.WHITE_LIGHT) {
                //输入访问密码
                Intent intent = new Intent(HSWiredConfigureIPActivity.this, HSLoginV3Activity.class);
                // The "type" extra tells the login screen which mode to open in, here password
                // input.
                intent.putExtra("type", HSLoginV3Activity.ShareState.INPUT_PASSWORD);
                startActivity(intent);
            } else {
                etInputIP.setEnabled(true);
                btnConfirm.setEnabled(true);
            }
        }
    }
}
