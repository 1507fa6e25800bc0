/*
 * Reads and changes the device's wired Ethernet settings through its /rest/1.1/config endpoint.
 * onCreate loads the token and HTTP gateway and binds the views. It then calls getInfo, which
 * fetches get_eth_info and fills either the read-only DHCP panel or the editable static form.
 * Choosing DHCP asks for confirmation and then sends set_eth_info with method 1 and empty address
 * fields. In static mode, the text watcher enables the top-right button once the four required
 * fields are filled; a tap asks for confirmation and sends the edited values with method 0. Either
 * change, on success, posts "h100_offline" on EventBus and closes the screen.
 */
package com.jalvora.histor.ui.activities.h100;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.ToolUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HSWiredNetworkConfigActivity extends BaseActivity{

    /**
     * Both values are read once in onCreate and used by every request. If saveGateway is empty,
     * getInfo, setInfo and setDHCP all return without sending anything.
     */
    private String h100Token;
    private String saveGateway;

    private RadioGroup rgMessage;
    private LinearLayout llDHCP;
    private LinearLayout llStaticNetwork;
    private RadioButton rbDHCP;
    private RadioButton rbStaticNetwork;
    private View rlDNS2;
    private View line;

    private TextView tvIP;
    private TextView tvMask;
    private TextView tvGetway;
    private TextView tvDNS;
    private TextView tvDNS1;
    private TextView tvDNS2;

    private EditText etIP;
    private EditText etSubnetMask;
    private EditText etGetway;
    private EditText etDNS1;
    private EditText etDNS2;

    /**
     * Snapshot of the form, taken in setInfo just before the request is built; the DNS values
     * start as empty strings.
     */
    private String mIP;
    private String mSubnetMask;
    private String mGetway;
    private String mDNS1 = "";
    private String mDNS2 = "";

    /**
     * Tracks whether the right button is active. onTopBarClickRight opens its dialog only while
     * this is true.
     */
    private boolean isClick = false;
    //edittext变化监听
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // DNS2 is optional: it is left out of this check, but edits to it still run the check
            // because the same watcher is attached to it.
            if (!ToolUtils.isEmpty(etIP.getText().toString())
                    && !ToolUtils.isEmpty(etSubnetMask.getText().toString())
                    && !ToolUtils.isEmpty(etGetway.getText().toString())
                    && !ToolUtils.isEmpty(etDNS1.getText().toString()) ){
                setRightEnabled(true);
                isClick = true;
                setRightBtnColor(R.color.white);
            } else {
                isClick = false;
                setRightBtnColor(R.color.grey_999999);
                setRightEnabled(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wired_network_config);
        initBaseActivity();
        // The right button starts grey and disabled until the watcher finds the required fields
        // filled.
        setRightBtnColor(R.color.grey_999999);
        setRightEnabled(false);
        setCenterTitle(getString(R.string.wired_network_config));

        h100Token = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        rgMessage = (RadioGroup) findView(R.id.rgMessage);
        llDHCP = (LinearLayout) findView(R.id.llDHCP);
        llStaticNetwork = (LinearLayout) findView(R.id.llStaticNetwork);
        rbDHCP = (RadioButton) findView(R.id.rbDHCP);
        rbStaticNetwork = (RadioButton) findView(R.id.rbStaticNetwork);
        rlDNS2 =  findView(R.id.rlDNS2);
        line = findView(R.id.line);

        tvIP = (TextView) findView(R.id.tvIP);
        tvMask = (TextView) findView(R.id.tvMask);
        tvGetway = (TextView) findView(R.id.tvGetway);

        tvDNS = (TextView) findView(R.id.tvDNS);
        tvDNS1 = (TextView) findView(R.id.tvDNS1);
        tvDNS2 = (TextView) findView(R.id.tvDNS2);

        etIP = (EditText) findView(R.id.etIP);
        etSubnetMask = (EditText) findView(R.id.etSubnetMask);
        etGetway = (EditText) findView(R.id.etGetway);
        etDNS1 = (EditText) findView(R.id.etDNS1);
        etDNS2 = (EditText) findView(R.id.etDNS2);

        // One shared watcher on all five fields, so any edit re-evaluates the whole form.
        etIP.addTextChangedListener(mTextWatcher);
        etSubnetMask.addTextChangedListener(mTextWatcher);
        etGetway.addTextChangedListener(mTextWatcher);
        etDNS1.addTextChangedListener(mTextWatcher);
        etDNS2.addTextChangedListener(mTextWatcher);

        // The listener is registered before getInfo, so a radio check changed from the fetched
        // settings also passes through it.
        rgMessage.setOnCheckedChangeListener(checkedChangeListener);
        getInfo();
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

    /**
     * Copies the form into the m fields, then posts set_eth_info with method 0. Response code 0
     * posts the offline event, re-enables the button and finishes. Code -2039 only shows a format
     * toast, so the button stays disabled until the next edit. Code -1 shows a failure toast and
     * reloads the device's settings. Any other code does nothing.
     */
    private void setInfo(){
        mIP = etIP.getText().toString();
        mSubnetMask = etSubnetMask.getText().toString();
        mGetway = etGetway.getText().toString();
        mDNS1 = etDNS1.getText().toString();
        mDNS2 = etDNS2.getText().toString();

        // With no gateway this returns after copying the fields, leaving the right button disabled
        // from onTopBarClickRight.
        if (ToolUtils.isEmpty(saveGateway)) return;

        Map<String, String> map = new HashMap<>();
        map.put("access_token", h100Token);
        map.put("action", "set_eth_info");
        map.put("ip", mIP);
        map.put("mask", mSubnetMask);
        map.put("gw", mGetway);
        map.put("dns1", mDNS1);
        map.put("dns2", mDNS2);
        // "0" selects manual configuration, the same value getInfo reads back as method == 0.
        map.put("method", "0");
        String requestBodyJson = new Gson().toJson(map);
        // The request goes to the gateway plus /rest/1.1/config, the same endpoint getInfo and
        // setDHCP use; the map and its JSON form are both handed to post.
        HSH100OKHttp.getInstance().post(this, saveGateway + "/rest/1.1/config", map, requestBodyJson, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject responseJSONObject) {
                try {
                    // A missing "code" throws JSONException, which is only logged below, so no
                    // toast appears and the button keeps its state.
                    int result = responseJSONObject.getInt("code");
                    if (result == 0) {// 请求成功
                        //设置成功，设置离线状态，需要重连
                        EventBus.getDefault().post("h100_offline");
                        Toast.makeText(HSWiredNetworkConfigActivity.this, getString(R.string.request_success), Toast.LENGTH_SHORT).show();
                        isClick = true;
                        setRightEnabled(true);
                        setRightBtnColor(R.color.white);
                        finish();
                    } else if (result == -2039) {
                        //格式不正确
                        Toast.makeText(HSWiredNetworkConfigActivity.this, getString(R.string.input_format_error), Toast.LENGTH_SHORT).show();
                    } else if (result == -1) {
                        //失败
                        Toast.makeText(HSWiredNetworkConfigActivity.this, getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
                        // getInfo overwrites the form with the device's current values, discarding
                        // the rejected edits.
                        getInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                // Turns the button back on after a failed request so the user can retry; the
                // status code is then handed to the shared failure handler.
                isClick = true;
                setRightEnabled(true);
                setRightBtnColor(R.color.white);

                HSH100Util.responseFailureProc(HSWiredNetworkConfigActivity.this, statusCode);
            }
        });
    }

    /**
     * Fetches the current settings. All six keys must be present, because a missing one throws
     * before any view is touched and the screen keeps its previous content. method 0 fills the
     * editable static form; any other value fills the read-only DHCP panel.
     */
    private void getInfo(){
        if (ToolUtils.isEmpty(saveGateway)) return;

        Map<String, String> map = new HashMap<>();
        map.put("access_token", h100Token);
        map.put("action", "get_eth_info");
        HSH100OKHttp.getInstance().get(saveGateway + "/rest/1.1/config", map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject responseJSONObject) {
                try {
                    String ip = responseJSONObject.getString("ip");
                    String mask = responseJSONObject.getString("mask");
                    String gw = responseJSONObject.getString("gw");
                    String dns1 = responseJSONObject.getString("dns1");
                    String dns2 = responseJSONObject.getString("dns2");
                    int method = responseJSONObject.getInt("method");
                    if (method == 0){
                        //手动配置
                        llDHCP.setVisibility(View.GONE);
                        llStaticNetwork.setVisibility(View.VISIBLE);
                        // Checking the static button here also runs checkedChangeListener's static
                        // branch, which sets the right button to the confirm label.
                        rbStaticNetwork.setChecked(true);

                        etIP.setText(ip);
                        etSubnetMask.setText(mask);
                        etGetway.setText(gw);
                        etDNS1.setText(dns1);
                        etDNS2.setText(dns2);
                    } else {
                        //自动配置
                        llDHCP.setVisibility(View.VISIBLE);
                        llStaticNetwork.setVisibility(View.GONE);
                        rbDHCP.setChecked(true);
                        // In DHCP mode, the second DNS row and its divider are hidden when dns2 is
                        // empty, and the first row is then labelled DNS instead of DNS1.
                        rlDNS2.setVisibility(ToolUtils.isEmpty(dns2) ? View.GONE : View.VISIBLE);
                        line.setVisibility(ToolUtils.isEmpty(dns2) ? View.GONE : View.VISIBLE);
                        tvDNS.setText(ToolUtils.isEmpty(dns2) ? getString(R.string.dns) : getString(R.string.dns1));
                        tvDNS2.setText(dns2);

                        tvIP.setText(ip);
                        tvMask.setText(mask);
                        tvGetway.setText(gw);
                        tvDNS1.setText(dns1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                HSH100Util.responseFailureProc(HSWiredNetworkConfigActivity.this, statusCode);
            }
        });
    }

    /**
     * 触摸其他区域关闭键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When any view has focus, a touch that no view handled closes the keyboard and is
        // consumed instead of reaching the default handling.
        if (getCurrentFocus() != null) {
            ToolUtils.closeKeyboard(this);
            return true;
        }
        return super.onTouchEvent(event);
    }

    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The isChecked test means nothing happens when a callback carries the DHCP id while
            // that button is unchecked.
            if (checkedId == R.id.rbDHCP){
                //自动获取IP地址
                if (rbDHCP.isChecked()) {

                    CustomDialog.Builder builder = new CustomDialog.Builder(HSWiredNetworkConfigActivity.this);
                    builder.setMessage(getString(R.string.change_wired_config))
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    llDHCP.setVisibility(View.VISIBLE);
                                    llStaticNetwork.setVisibility(View.GONE);
                                    // Passes 0 for both right-button resources, whereas the static
                                    // branch passes the confirm string.
                                    setRightBtn(0, 0);
                                    setDHCP();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reverts to static. Checking rbStaticNetwork runs this listener's
                            // static branch, which restores the static panel and the confirm
                            // label.
                            rbDHCP.setChecked(false);
                            rbStaticNetwork.setChecked(true);
                            dialog.dismiss();
                        }
                    });
                    CustomDialog dialog = builder.create();
                    // Skips showing once the activity is finishing, when its window may no longer
                    // accept a dialog.
                    if (!isFinishing()) dialog.show();
                }

            } else if (checkedId == R.id.rbStaticNetwork) {
                //手动配置
                llDHCP.setVisibility(View.GONE);
                llStaticNetwork.setVisibility(View.VISIBLE);
                setRightBtn(0, R.string.confirm);
            }
        }
    };

    /**
     * Switches the port to automatic configuration by posting set_eth_info with method "1" and
     * every address field empty. The response codes are handled as in setInfo, except that success
     * finishes without re-enabling the button.
     */
    private void setDHCP(){
        if (ToolUtils.isEmpty(saveGateway)) return;

        Map<String, String> map = new HashMap<>();
        map.put("access_token", h100Token);
        map.put("action", "set_eth_info");
        map.put("ip", "");
        map.put("mask", "");
        map.put("gw", "");
        map.put("dns1", "");
        map.put("dns2", "");
        map.put("method", "1");
        String requestBodyJson = new Gson().toJson(map);
        HSH100OKHttp.getInstance().post(this, saveGateway + "/rest/1.1/config", map, requestBodyJson, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject responseJSONObject) {
                try {
                    int result = responseJSONObject.getInt("code");
                    if (result == 0) {// 请求成功
                        Toast.makeText(HSWiredNetworkConfigActivity.this, getString(R.string.request_success), Toast.LENGTH_SHORT).show();
                        //设置成功，设置离线状态，需要重连
                        EventBus.getDefault().post("h100_offline");
                        finish();

                    } else if (result == -2039) {
                        //格式不正确
                        Toast.makeText(HSWiredNetworkConfigActivity.this, getString(R.string.input_format_error), Toast.LENGTH_SHORT).show();
                    } else if (result == -1) {
                        //失败
                        Toast.makeText(HSWiredNetworkConfigActivity.this, getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
                        getInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse) {
                // Re-enables the right button after a failed request, matching setInfo's failure
                // path.
                isClick = true;
                setRightEnabled(true);
                setRightBtnColor(R.color.white);
                HSH100Util.responseFailureProc(HSWiredNetworkConfigActivity.this, statusCode);
            }
        });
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
        // A tap is ignored unless the watcher or a failure path has set isClick.
        if (isClick){
            DialogUtil.confirmMessage(this, 0, R.string.change_wired_config, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Disables the button before sending so repeated taps cannot send twice.
                    // setInfo's success and failure paths turn it back on; a -2039 or -1 reply or
                    // a missing gateway leaves it off until the next edit.
                    isClick = false;
                    setRightEnabled(false);
                    setRightBtnColor(R.color.grey_999999);
                    setInfo();
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onTopBarClickRightSecond() {

    }
}
