/*
 * Lets the user enter a device's IP address during setup, probes that address and opens the next
 * setup screen that fits the device's reply. gotoConnect checks the format, locks the input and
 * sends a get_dev_name request to the login endpoint. handleResult treats a reply that has a code
 * field as a device, saves the gateway URLs built from the address, and then branches. For the
 * device_h90 type, a quota query feeds gotoNext, which can start an activation status check whose
 * results are handled in onMessage as H90StatusMessage events. Every failure path ends in
 * showIpInvalid, which restores the input.
 */
package com.jalvora.histor.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.ui.view.NewDialog;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HSConfigureIPV3Activity extends HSHDeviceGuideBaseActivity {

    private EditText etInputIP;
    private Button btnConfirm;
    private ImageView imgDel;
    private LinearLayout content;
    private TextView tvError;
    //标记是否支持设备名称
    boolean supportName = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_ip);
        setCenterTitle(getString(R.string.enter_ip_address));
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        setBottomProgress(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        etInputIP = findViewById(R.id.et_input_ip);
        btnConfirm = findViewById(R.id.btn_confirm);
        imgDel = findViewById(R.id.img_del);
        img = findViewById(R.id.img);
        tvError = findViewById(R.id.tv_error);
        content = findViewById(R.id.content);
        // CURRENT_DEVICE holds a string resource id, so the device type is found by comparing ids.
        // The h90 type gets a still image. Other types get a still image when the whiteLight extra
        // is true, or otherwise an animated one.
        if (HSApplication.CURRENT_DEVICE == R.string.device_h90) {
            img.setImageResource(R.mipmap.h90_set_ip);
        } else {
            boolean whiteLightConnecting = getIntent().getBooleanExtra("whiteLight", false);
            if (whiteLightConnecting) {
                img.setImageResource(R.mipmap.white_light_connecting);
            } else {
                // An AnimationDrawable does not play by itself, so it has to be started after it
                // is set on the view.
                AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.h100_config_ip);
                img.setImageDrawable(drawable);
                drawable.start();
            }
        }
        imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etInputIP.setText("");
                imgDel.setVisibility(View.GONE);
            }
        });
        etInputIP.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables confirm, even text that is only spaces, while the
                // delete icon uses the trimmed length. For example, "  " enables confirm but hides
                // the icon. Each edit also clears the previous error message.
                String s1 = etInputIP.getText().toString();
                tvError.setText("");
                if (!TextUtils.isEmpty(s1))
                    btnConfirm.setEnabled(true);
                else
                    btnConfirm.setEnabled(false);
                if (s.toString().trim().length() == 0) {
                    imgDel.setVisibility(View.GONE);
                } else {
                    imgDel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm is disabled before the probe so repeated taps cannot send several
                // requests. If the format check fails, it stays disabled until the next edit
                // enables it again.
                btnConfirm.setEnabled(false);
                gotoConnect();
            }
        });
    }


    private void loadStart() {
        enableInput(false);
        btnConfirm.setEnabled(false);
    }

    private void loadFinish() {
        enableInput(true);
        btnConfirm.setEnabled(true);
    }

    private void enableInput(boolean enable) {
        etInputIP.setEnabled(enable);
        imgDel.setClickable(enable);
    }

    private void gotoConnect() {
        final String inputIP = etInputIP.getText().toString();
        if (!ToolUtils.isIpValid(inputIP)) {
            tvError.setText(R.string.format_error);
            return;
        }
        loadStart();
        final String saveGateway = "http://" + inputIP + ":80";
        Map<String, String> params = new HashMap<>();
        params.put("action", "get_dev_name");
        HSH100OKHttp.getInstance().get(this, saveGateway + "/rest/1.1/login", params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                handleResult(response);
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                showIpInvalid();
            }
        });

    }

    /**
     * A reply counts as a device only if it has a code field. A code of "0" means the device
     * reports a name, which is copied into ADDING_DEVICE. A JSONException here, such as a missing
     * name, is only logged, and the flow goes on.
     */
    public void handleResult(JSONObject response) {
        boolean result = response.has("code");
        KLog.e("wzy6", "result is" + result);
        // This unlocks only the text field. Confirm stays disabled until a branch below calls
        // loadFinish or showIpInvalid.
        enableInput(true);
        if (!result) {
            showIpInvalid();
            return;
        } else {
            try {
                if ("0".equals(response.getString("code"))) {
                    supportName = true;
                    HSDeviceInfo.ADDING_DEVICE.setDeviceName(response.getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The field was locked while the request ran, so it still holds the address that was
        // probed.
        final String ip = etInputIP.getText().toString();
        SharedPreferencesUtil.setH100Param(this, "h100IpAddress", ip);
        final String saveGateway = "http://" + ip + ":80";
        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "saveGateway", saveGateway);
        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "httpsSaveGateway", "https://" + ip + ":20443");
        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "iQiySaveGateway", "http://" + ip + ":46736");
        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "BTSaveGateway", "http://" + ip + ":6800");
        // light_status is read with a default of 0. For device types other than h90, only 10000
        // (set password) and 10001 (log in) lead anywhere. Any other value, including the default,
        // opens no screen.
        int errorNum = (Integer) SharedPreferencesUtil.getH100Param(this, "light_status", 0);
        if (HSApplication.CURRENT_DEVICE == R.string.device_h90) {
            Map<String, String> params = new HashMap<>();
            params.put("access_token", "1234");
            params.put("action", "get_space");
            // The quota reply's integer code decides the next step in gotoNext. A reply without a
            // readable integer code is treated as an unusable address.
            HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.0/quota", params, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    try {
                        int code = response.getInt("code");
                        gotoNext(code);
                    } catch (JSONException e) {
                        showIpInvalid();
                    }
                }

                @Override
                public void onFailure(int statusCode, String responseString) {
                    showIpInvalid();
                }
            });
        } else if (errorNum == 10000) {
            loadFinish();
            Intent intent = new Intent(this, HSSetPwdV4Activity.class);
            intent.putExtra("supportDeviceName", supportName);
            startActivity(intent);
        } else if (errorNum == 10001) {
            loadFinish();
            gotoLogin();
        }
    }

    /**
     * Created when gotoNext gets -2605, and created or reused by the retry button of the
     * no-internet dialog.
     */
    private H90ActivateHttp https;

    /**
     * The reply can arrive after the screen has started closing, so nothing is done then. -1100
     * opens password setup and passes supportName. -1004 opens login. -2605 starts a new status
     * check and leaves the input locked until onMessage responds. Any other code marks the address
     * unusable.
     */
    void gotoNext(int statu) {
        if (isFinishing()) {
            return;
        }
        if (statu == -1100) {
            loadFinish();
            Intent intent = new Intent(this, HSSetPwdV4Activity.class);
            intent.putExtra("supportDeviceName", supportName);
            startActivity(intent);
        } else if (statu == -1004) {
            loadFinish();
            gotoLogin();
        } else if (statu == -2605) {
            https = new H90ActivateHttp(60000);
            https.getStatus();
        } else {
            showIpInvalid();
        }
    }

    /**
     * The common end of every failed probe: it shows ip_unusable and unlocks both the field and
     * confirm.
     */
    private void showIpInvalid() {
        tvError.setText(R.string.ip_unusable);
        loadFinish();
    }


    /**
     * Runs on the main thread, so it can update views and start activities. Only code 0 moves
     * forward, and any other code marks the address unusable. With code 0, a system_status outside
     * 0 to 3 changes nothing, and the input stays locked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(H90ActivateHttp.H90StatusMessage message) {
        if (message.code == 0) {
            if (message.system_status == 0) {
                //设备发现未初始化
                HSApplication.CURRENT_DEVICE = R.string.device_h90;
                // Unlike the gotoNext path, this intent carries no supportDeviceName extra.
                startActivity(new Intent(this, HSSetPwdV4Activity.class));
                loadFinish();
            } else if (message.system_status == 1) {
                //初始化，安装系统
                if (message.network_status == 0) {
                    //可联网
                    HSApplication.CURRENT_DEVICE = R.string.device_h90;
                    startActivity(new Intent(this, HSH90InstallStep1Activity.class));
                    loadFinish();
                } else {
                    //不可联网
                    showNoInternet();
                }
            } else if (message.system_status == 2) {
                //未发现硬盘
                showNoDiskDialog();
            } else if (message.system_status == 3) {
                //发现硬盘，未安装系统
                Intent intent = new Intent(this, HSH90InstallStep2Activity.class);
                intent.putExtra("type", HSH90InstallStep2Activity.Companion.getTYPE_CONTINUE());
                startActivity(intent);
                loadFinish();
            }
        } else {
            showIpInvalid();
        }
    }


    /**
     * Cancel unlocks the input. Retry runs getStatus again, creating the checker if none exists
     * yet, and leaves the input locked until the next message.
     */
    private void showNoInternet() {
        NewDialog.Builder builder = new NewDialog.Builder(this);
        builder.setTitle(R.string.no_internet);
        builder.setMessage(R.string.no_internet_tip);
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadFinish();
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.h100_guide_retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (https == null) {
                    https = new H90ActivateHttp(60000);
                }
                https.getStatus();
            }
        });
        builder.create().show();
    }

    /**
     * Only the dialog's button unlocks the input. It dismisses the dialog through DialogUtil's
     * static dialog field.
     */
    private void showNoDiskDialog() {
        DialogUtil.showOneButtonDialog(this, getString(R.string.not_detect_disk), getString(R.string.install_disk_tip), getString(R.string.i_know), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFinish();
                DialogUtil.dialog.dismiss();
            }
        });
    }

    /**
     * Opens login in the INPUT_PASSWORD state with bottom_rect_num 2. This screen is not finished,
     * so Back returns here.
     */
    private void gotoLogin() {
        Intent intent = new Intent(HSConfigureIPV3Activity.this, HSLoginV3Activity.class);
        intent.putExtra("type", HSLoginV3Activity.ShareState.INPUT_PASSWORD);
        intent.putExtra("bottom_rect_num", 2);
        startActivity(intent);
    }

    @Override
    public void onTopBarClickLeft() {
        finish();
    }

    /**
     * The new and clear-task flags drop every activity in the setup flow, so Back cannot return to
     * it.
     */
    @Override
    public void onTopBarClickRight() {
        Intent intent = new Intent(this, HSMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private int keyboardOffset;

    /**
     * Scrolls the content up by the keyboard height minus 300 and remembers the amount for
     * closing. For example, a keyboard of 800 scrolls by 500, and closing it scrolls by -500. A
     * keyboard shorter than 300 gives a negative offset, which scrolls down.
     */
    @Override
    public void onActivitySoftKeyboardOpened(int softKeyBoardHeight) {
        int offset = softKeyBoardHeight - 300;
        keyboardOffset = offset;
        content.scrollBy(0, offset);
    }

    @Override
    public void onActivitySoftKeyboardClosed() {
        content.scrollBy(0, -keyboardOffset);
    }


    /**
     * Unregisters to match the register call in onCreate, so EventBus drops its reference to this
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        KLog.e("wzy6", "HSConfigureIPActivity onDestroy");
    }
}
