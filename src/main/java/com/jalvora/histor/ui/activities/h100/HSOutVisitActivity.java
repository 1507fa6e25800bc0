/*
 * Shows the device's wired and wireless addresses and lets the user switch external access on or
 * off, with a public address and HTTP port. onCreate binds the views, attaches the listeners and
 * then reads the current Ethernet info and access settings from the gateway's config endpoint. The
 * save button first disables itself. With the toggle on, it posts a test request to the typed
 * address, and only a successful test leads to saveChangeStatus, which posts the settings to the
 * HTTPS gateway. After a successful save it stores the next gateway address in preferences, sets
 * HSH100Util.isOutVisit and closes the screen.
 */
package com.jalvora.histor.ui.activities.h100;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSH100OKHttps;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.view.MyEditText;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HSOutVisitActivity extends BaseActivity {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and set back to null when
     * onDestroy unbinds.
     */
    @BindView(R.id.ll_visit)
    LinearLayout ll_visit;
    @BindView(R.id.ll_visit_content)
    LinearLayout ll_content;
    @BindView(R.id.ll_wifi)
    LinearLayout ll_wifi;
    @BindView(R.id.tv_wired_ip)
    TextView tvWiredIp;
    @BindView(R.id.tv_wiress_ip)
    TextView tvWiressIp;
    @BindView(R.id.et_ip_address)
    MyEditText etIpAddress;
    @BindView(R.id.et_http_port)
    EditText etHttpPort;
    @BindView(R.id.tol_btn)
    ToggleButton toggleButton;
    @BindView(R.id.bottom_tip_view)
    TextView bottomTipView;

    private Unbinder unbinder;
    /**
     * Snapshots of the two inputs, refreshed by the text watcher and the toggle listener and used
     * only for the non-empty check that enables save.
     */
    private String ipAddress;
    private String httpPort;

    /**
     * The same watcher is attached to both inputs, so an edit in either one rechecks both. For
     * example, a filled address with an empty port leaves save disabled.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both widgets are read directly rather than using s, since s is only whichever field
            // just changed.
            ipAddress = etIpAddress.getText().toString();
            httpPort = etHttpPort.getText().toString();
            if (ToolUtils.isEmpty(ipAddress) || ToolUtils.isEmpty(httpPort)) {
                setRightEnabled(false);
            } else {
                setRightEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Switches between two layouts. On shows the inputs on white and hides the bottom tip. Off
     * collapses the inputs, shows the tip and enables save, because turning access off needs no
     * address.
     */
    CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ll_visit.setBackgroundColor(isChecked ? getResources().getColor(R.color.white) : getResources().getColor(R.color.C_f3f7ff));
            ll_content.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            bottomTipView.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            // Turning the toggle back on applies the same non-empty rule as the text watcher, so
            // save stays disabled until both inputs are filled.
            if (isChecked) {
                ipAddress = etIpAddress.getText().toString();
                httpPort = etHttpPort.getText().toString();
                if (ToolUtils.isEmpty(ipAddress) || ToolUtils.isEmpty(httpPort)) {
                    setRightEnabled(false);
                } else {
                    setRightEnabled(true);
                }
            } else {
                setRightEnabled(true);
            }
        }
    };


    /**
     * Installed on the address field so a port cannot be typed into it. Returning an empty string
     * drops a colon or full-width colon; returning null accepts the input unchanged.
     */
    InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if (":".equals(source)) { // 禁止输入冒号
                return "";
            }
            if ("：".equals(source)) { // 禁止输入全角冒号
                return "";
            }

            return null;
        }
    };

    MyEditText.OnPasteListener onPasteListener = new MyEditText.OnPasteListener() {
        @Override
        public void onPaste(String pasteText) {
            // 粘贴 "地址:端口" 时拆分到两个输入框
            if (pasteText.contains(":")) {
                String ipPaste = pasteText.substring(0, pasteText.indexOf(":"));
                String httpPortPaste = pasteText.substring(pasteText.indexOf(":") + 1, pasteText.length());
                etIpAddress.setText(ipPaste);
                etHttpPort.setText(httpPortPaste);
            }

        }
    };


    /**
     * setContentView must run before ButterKnife.bind, and bind before initView, because the
     * listeners are attached to the bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_visit);
        initBaseActivity();
        setCenterTitle(getString(R.string.out_visit));
        setRightBtn(0, R.string.save);
        unbinder = ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        etIpAddress.addTextChangedListener(textWatcher);
        etIpAddress.setFilters(new InputFilter[]{filter});
        etIpAddress.setPasteListener(onPasteListener);
        etHttpPort.addTextChangedListener(textWatcher);
        toggleButton.setOnCheckedChangeListener(changeListener);
        // Adding a listener does not fire it, so the toggle's starting state is applied here with
        // the same layout rules as changeListener.
        ll_content.setVisibility(toggleButton.isChecked() ? View.VISIBLE : View.GONE);
        ll_visit.setBackgroundColor(toggleButton.isChecked() ? getResources().getColor(R.color.white) : getResources().getColor(R.color.C_f3f7ff));
        bottomTipView.setVisibility(toggleButton.isChecked() ? View.GONE : View.VISIBLE);

        // On H90 devices the wireless row is hidden but keeps its space, because INVISIBLE is used
        // rather than GONE.
        if (HSApplication.CURRENT_DEVICE == R.string.device_h90) {
            ll_wifi.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The two requests are sent independently, and neither waits for the other's reply.
     */
    private void initData() {
        getIpInfo();
        getOutVisitInfo();
    }

    /**
     * With no saved HTTP gateway this returns without a request. An empty value shows the
     * no-address string. If either key is missing, getString throws before any setText, so both
     * labels stay as they were.
     */
    private void getIpInfo() {
        String access_token = ToolUtils.getH100Token();
        String gateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(gateWay)) {
            return;
        }
        String url = gateWay + "/rest/1.1/config";
        Map<String, String> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("action", "get_eth_info");
        HSH100OKHttp.getInstance().get(url, params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            String ip = response.getString("ip");
                            String ip_wifi = response.getString("wlan0_ip");
                            if (!ToolUtils.isEmpty(ip)) {
                                tvWiredIp.setText(ip);
                            } else {
                                tvWiredIp.setText(getString(R.string.no_ip_address));
                            }
                            if (!ToolUtils.isEmpty(ip_wifi)) {
                                tvWiressIp.setText(ip_wifi);
                            } else {
                                tvWiressIp.setText(getString(R.string.no_ip_address));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        HSH100Util.responseFailureProc(HSOutVisitActivity.this, statusCode);
                    }
                });
    }

    /**
     * Returns early when the token is empty. Request failures are only logged.
     */
    private void getOutVisitInfo() {
        String token = ToolUtils.getH100Token();
        String httpGetway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(token)) {
            return;
        }
        String url = httpGetway + "/rest/1.1/config";
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        params.put("action", "get_access_method");
        HSH100OKHttp.getInstance().get(this, url, params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            // A switch value of 1 checks the toggle, which fires changeListener,
                            // and any other value unchecks it. Without the key, the toggle and
                            // inputs keep their defaults.
                            if (response.has("pub_reaccess_switch")) {
                                if (response.getInt("pub_reaccess_switch") == 1) {
                                    toggleButton.setChecked(true);
                                } else {
                                    toggleButton.setChecked(false);
                                }
                                String pub_reaccess_addr = response.getString("pub_reaccess_addr");
                                String port_map_http = response.getString("port_map_http");
                                // The port is filled only when the address is non-empty, and each
                                // setText re-runs the save check.
                                if (!ToolUtils.isEmpty(pub_reaccess_addr)) {
                                    etIpAddress.setText(pub_reaccess_addr);
                                    if (!ToolUtils.isEmpty(port_map_http)) {
                                        etHttpPort.setText(port_map_http);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        KLog.d("checkOutVisit", errorMsg);
                    }
                });
    }

    /**
     * Sends the toggle state as "1" or "0" together with both inputs, even when access is being
     * turned off. The parameters go both as a map and as a Gson JSON body to the HTTPS gateway.
     */
    private void saveChangeStatus() {
        String access_token = ToolUtils.getH100Token();
        String httpsGetway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTPS);

        String address = etIpAddress.getText().toString();
        String port = etHttpPort.getText().toString();
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("action", "set_access_method");
        params.put("pub_reaccess_addr", address);
        params.put("port_map_http", port);
        params.put("pub_reaccess_switch", toggleButton.isChecked() ? "1" : "0");
        String url = httpsGetway + "/rest/1.1/config";
        String json = new Gson().toJson(params);
        HSH100OKHttps.getInstance().post(this, url, params, json,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            int code = response.getInt("code");
                            // A code of 0 counts as success. Any other code re-enables save and
                            // shows the failure toast so the user can try again.
                            if (code == 0) {
                                // In "sadp" connect mode only the flag is cleared, and no gateway
                                // is stored.
                                if (!"sadp".equals(HSApplication.CONNECT_MODE)) {
                                    if (toggleButton.isChecked()) {
                                        HSH100Util.isOutVisit = true;
//                                设置外网访问地址
                                        if ("80".equals(port)) {
                                            SharedPreferencesUtil.setH100Param(HSOutVisitActivity.this, "saveGateway", "http:" + address);
                                        } else {
                                            SharedPreferencesUtil.setH100Param(HSOutVisitActivity.this, "saveGateway", "http:" + address + ":" + port);
                                        }

                                    } else {
                                        HSH100Util.isOutVisit = false;
//                                恢复本地访问地址
                                        SharedPreferencesUtil.setH100Param(HSOutVisitActivity.this, "saveGateway", "http://127.0.0.1" + FileConstants.H100TUTKPORTHTTP);
                                        SharedPreferencesUtil.setH100Param(HSOutVisitActivity.this, "httpsSaveGateway", "https://127.0.0.1" + FileConstants.H100TUTKPORTHTTPS);

                                    }
                                } else {
                                    HSH100Util.isOutVisit = false;
                                }

                                // The screen closes only after a code-0 reply.
                                finish();

                            } else {
                                setRightEnabled(true);
                                ToastUtil.showShortToast(getString(R.string.operation_fail));
                            }
                        } catch (JSONException e) {
                            // A malformed reply re-enables save, while any other exception is only
                            // printed.
                            setRightEnabled(true);
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        setRightEnabled(true);
                        ToastUtil.showShortToast(getString(R.string.operation_fail));
                        HSH100Util.responseFailureProc(HSOutVisitActivity.this, statusCode);
                    }
                });
    }

    /**
     * Builds the test URL from the trimmed address and the port, using the same port-80 rule as
     * saveChangeStatus. The action goes in the query string and time is also sent as a form
     * parameter.
     */
    private void isCorrect() {
        String access_token = ToolUtils.getH100Token();

        String address = etIpAddress.getText().toString().trim();
        String port = etHttpPort.getText().toString();
        String url = null;
        if ("80".equals(port)) {
            url = "http:" + address + "/rest/1.1/config?access_token=" + access_token + "&action=upload_speed_test&time=0";
        } else {
            url = "http:" + address + ":" + port + "/rest/1.1/config?access_token=" + access_token + "&action=upload_speed_test&time=0";
        }

        // With an empty token, no test request is sent.
        if (ToolUtils.isEmpty(url) || ToolUtils.isEmpty(access_token)) {
            return;
        }

        // 先验证外网地址可访问，再保存设置
        Map<String, String> params = new HashMap<>();
        params.put("time", "0");
        HSH100OKHttp.getInstance().post(this, url, params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // Any success reply counts as reachable. The response body is not
                        // inspected before saving.
                        saveChangeStatus();
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        // An unreachable address re-enables save and keeps the screen open for
                        // editing.
                        setRightEnabled(true);
                        ToastUtil.showShortToast(R.string.operation_fail);
                    }
                }
        );
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the activity is torn down.
        unbinder.unbind();
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    public void onTopBarClickLeft() {
        finish();
    }

    @Override
    public void onTopBarClickRight() {
        // Disabling save first stops repeated taps from sending overlapping requests, and each
        // failure path re-enables it. With access on, the address is tested before saving; with it
        // off, the settings are saved directly.
        setRightEnabled(false);
        if (toggleButton.isChecked()) {
            isCorrect();
        } else {
            saveChangeStatus();
        }

    }

    @Override
    public void onTopBarClickCenter() {

    }
}
