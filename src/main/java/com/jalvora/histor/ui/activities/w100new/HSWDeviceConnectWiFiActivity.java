/*
 * Collects a password for a Wi-Fi network picked on an earlier screen, asks a gateway to join that
 * network, and reports the outcome back to the caller. onCreate reads the network entry from the
 * intent, and reads the cached access token and gateway address from shared preferences. The top
 * bar's right button runs loadStart and then connectWifi, which posts the network's fields plus
 * the typed password as JSON to the gateway's config endpoint. The load flag is set from loadStart
 * until loadFinish, and while it is set the back exits do nothing. The back exits put
 * connected=false in the result, while the success dialog puts connected=true and the ssid.
 */
package com.jalvora.histor.ui.activities.w100new;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.w100.HSWifiData;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HSWDeviceConnectWiFiActivity extends HSHDeviceGuideBaseActivity implements View.OnClickListener {

    private TextView mSsidName;
    /**
     * The network chosen earlier, from the "listBean" serializable extra; its fields are copied
     * into the request, and its ssid and mac are used after a successful join.
     */
    private HSWifiData.ListBean listBean;
    /**
     * The token and saveGateway below both default to "" when nothing is cached; connectWifi sends
     * nothing when the gateway is empty.
     */
    private String w100AccessToken;
    private RelativeLayout mLoadLayout;
    private ImageView mLoadImg;
    /**
     * True from loadStart until loadFinish; while true, the left button and back key set no result
     * and do not leave.
     */
    private Boolean load = false;
    /**
     * Background drawable of mLoadImg, fetched in loadStart; loadFinish stops it, so loadFinish
     * depends on loadStart having run first.
     */
    private AnimationDrawable animaition;
    private String saveGateway;
    private EditText mInputPwd;
    private View.OnFocusChangeListener focusChangeListener;
    private ImageView imgDelPwd;
    private CheckBox cbPasswprd;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w100_connect_wifi);

        initBaseActivity();
        setCenterTitle(R.string.input_password);
        // The connect button starts in the gray color that EditChangedListener uses for its
        // disabled state.
        setRightBtn(0, R.string.connect);
        setRightBtnColor(R.color.Cbdbcbc);
        setLeftBtn(R.mipmap.pic_back, 0);

        // initView reads listBean.getSsid() straight away, so the caller must pass this extra.
        listBean = (HSWifiData.ListBean)getIntent().getSerializableExtra("listBean");
        //获取缓存的access_token
        w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
        //获取缓存的网关地址
        saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway" , "");

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);      //统计时长
        setBottomProgress(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onTopBarClickLeft() {
        // Ignored while a request is pending, so the caller never gets connected=false in the
        // middle of a join.
        if(!load) {
            Intent data = new Intent();
            data.putExtra("connected", false);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRight() {  //连接Wi-Fi，执行api
        // Locks input and shows the spinner before the request goes out; each path through
        // connectWifi and its callback calls loadFinish.
        loadStart();
        connectWifi();
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    private void initView(){
        mInputPwd = (EditText) findViewById(R.id.input_pwd);
        mInputPwd.setOnFocusChangeListener(focusChangeListener);
        mInputPwd.addTextChangedListener(new EditChangedListener());

        mSsidName = (TextView)findViewById(R.id.ssid_name);
        mLoadImg = (ImageView)findViewById(R.id.load_img);
        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);

        // For ssid HomeNet this builds the input string, then " \"HomeNet\" ", then the password
        // string.
        mSsidName.setText(getString(R.string.input) + " \"" + listBean.getSsid() + "\" " + getString(R.string.password));

        // 密码显隐
        cbPasswprd = (CheckBox) findViewById(R.id.cb_show_password);
        cbPasswprd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the caret position before the transformation method is swapped, and puts
                // it back afterwards so the toggle leaves the caret in place.
                int i = mInputPwd.getSelectionEnd();
                if (isChecked) {
                    // Checked shows plain text; unchecked masks the text again.
                    mInputPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mInputPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mInputPwd.setSelection(i);
            }
        });
        // 删除密码
        imgDelPwd = (ImageView)findViewById(R.id.img_del_pwd);
        imgDelPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires EditChangedListener, which disables connect because
                // the length 0 is not above 7.
                mInputPwd.setText("");
                imgDelPwd.setVisibility(View.GONE); // 设置删除图片隐藏
            }
        });

        //显示隐藏删除按钮
        focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                switch (v.getId()) {
                    case R.id.et_password:
                        // The delete icon is shown only when the field gains focus with some text
                        // in it.
                        if (hasFocus && !"".equals(mInputPwd.getText().toString())) {
                            imgDelPwd.setVisibility(View.VISIBLE); // 设置删除图片显示
                        } else {
                            imgDelPwd.setVisibility(View.GONE); // 设置删除图片隐藏
                        }
                        break;
                }
            }
        };
    }

    private void loadStart(){
        // Set first, so back presses during the request are ignored.
        load = true;

        setRightBtnColor(R.color.Cbdbcbc);
        setRightEnabled(false);
        mInputPwd.setEnabled(false);
        mLoadLayout.setVisibility(View.VISIBLE);
        // Clears the foreground image so only the animated background shows.
        mLoadImg.setImageResource(0);
        mLoadImg.setBackgroundResource(R.drawable.loading); //背景动画
        animaition = (AnimationDrawable) mLoadImg.getBackground();
        // AnimationDrawable.start has no effect on a running animation, so stopping first makes it
        // restart from the first frame.
        if (animaition.isRunning()) {
            animaition.stop();
        }
        animaition.start();
    }

    private void loadFinish() {
        load = false;

        // Re-enables connect whatever the current password length is.
        setRightBtnColor(R.color.Cblack);
        setRightEnabled(true);
        mInputPwd.setEnabled(true);
        mLoadLayout.setVisibility(View.GONE);
        if (animaition.isRunning()) {
            animaition.stop();
        }
    }

    //为了模拟沉浸式 给view添加状态栏高度加20的上边距
    public void setFirstViewPadding(View view) {
        // Adds 20 pixels, not dp, below the status bar; a 63 px status bar gives a top padding of
        // 83.
        view.setPadding(0, getStatusBarHeight() + 20, 0, 0);
    }
    //获取系统状态栏高度
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the platform dimen by name; an id of 0 means it was not found, and the height
        // then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 连接wifi api
     * <p>
     * exception at: {"code":-2026}
     */
    private void connectWifi() {
        // With no cached gateway, the spinner is stopped and nothing is sent.
        if (saveGateway == null || saveGateway.length() <= 0) {
            loadFinish();
            return;
        }

        String inputPassword = mInputPwd.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", w100AccessToken);
        params.put("action", "connect_wifi");
        // A fresh bean holds only the channel, ssid, auth_type, mac, save_flag and the typed
        // password; signal_intensity is not copied.
        HSWifiData.ListBean passwordList = new HSWifiData.ListBean();
        passwordList.setChannel(listBean.getChannel());
        passwordList.setSsid(listBean.getSsid());
        passwordList.setAuth_type(listBean.getAuth_type());
        passwordList.setMac(listBean.getMac());
        passwordList.setSave_flag(listBean.getSave_flag());
        passwordList.setPassword(inputPassword);
        KLog.d("cym toJson1", "onItemClick: " + passwordList.getSignal_intensity());
        String signal = new Gson().toJson(passwordList);
        KLog.d("cym toJson1", "onItemClick: " + passwordList.getSsid());
        // The token and action go in params, and the JSON bean is the body; the URL is the cached
        // gateway with "/rest/1.0/config" appended.
        HSOkHttp.getInstance().post(this, saveGateway + "/rest/1.0/config", params, signal, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.d("cym connectwifi", "onSuccess:response  " + response + "=====" + statusCode);
                loadFinish();
                // A response holding save_flag counts as success; the network's mac is stored
                // under connectedWifiMac before the dialog is shown.
                if (response.has("save_flag")) {
                    SharedPreferencesUtil.setParam(HSWDeviceConnectWiFiActivity.this, "connectedWifiMac", listBean.getMac());
                    try {
                        // Waits one second before building the success dialog.
                        Thread.sleep(1000);
                        CustomDialog.Builder builder = new CustomDialog.Builder(HSWDeviceConnectWiFiActivity.this);
                        builder.setTitle(getString(R.string.connected_success));
                        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The result is set only when the user confirms the dialog, so the
                                // caller gets connected=true together with the ssid.
                                Intent data = new Intent();
                                data.putExtra("connected", true);
                                data.putExtra("ssid", listBean.getSsid());
                                setResult(RESULT_OK, data);
                                finish();
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                // Checked separately from save_flag, so a response holding both keys shows both
                // dialogs.
                if (response.has("code")) {
                    try {
                        int errorCode = (int) response.get("code");
                        // -2026 shows the incorrect-password dialog and any other code shows the
                        // generic failure dialog; both buttons call loadFinish again after the
                        // call at the top of onSuccess.
                        if (errorCode == -2026){
                            CustomDialog.Builder builder = new CustomDialog.Builder(HSWDeviceConnectWiFiActivity.this);
                            builder.setTitle(getString(R.string.incorrect_password));
                            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loadFinish();
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        } else{
                            CustomDialog.Builder builder = new CustomDialog.Builder(HSWDeviceConnectWiFiActivity.this);
                            builder.setTitle(getString(R.string.connected_fail));
                            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    loadFinish();
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                        // Runs for every error code, after the dialog is shown, using the
                        // application context.
                        HSW100Util.responseFailureProc(HSApplication.mContext, errorCode);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A transport failure only hides the spinner; no dialog tells the user.
                loadFinish();
                KLog.d("cym connectwifi", "onFailure: =====" + error_msg.toString());
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Puts connected=false in the result only when no request is pending.
        if(!load) {
            Intent data = new Intent();
            data.putExtra("connected", false);
            setResult(RESULT_OK, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While loading, returning false without calling super leaves the back key without its
        // default handling, so the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if(!load) {
                Intent data = new Intent();
                data.putExtra("connected", false);
                setResult(RESULT_OK, data);
                return super.onKeyDown(keyCode, event);
            }
            return false;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {

    }
    //点击非EditText处隐藏键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checks only on touch-down, and always passes the event on.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }
    // 判断是否需要隐藏软键盘
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only an EditText holding focus can trigger hiding, and touches on its edges count as
        // outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            // A field at left 40, top 300, width 600 and height 120 keeps the keyboard only for
            // 40<x<640 and 300<y<420; any other touch hides it.
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
    // 隐藏软键盘
    private void hideSoftInput(IBinder token) {
        // A null token hides nothing.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    //监听输入框输入
    class EditChangedListener implements TextWatcher {
        /**
         * The check is "greater than", so 8 characters are needed: 7 leaves connect disabled, and
         * 8 enables it.
         */
        private final int charMinNum = 7;

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            if (arg0.length() > charMinNum) {
                setRightEnabled(true);
                setRightBtnColor(R.color.Cblack);
            } else {
                setRightEnabled(false);
                setRightBtnColor(R.color.Cbdbcbc);
            }
            if (arg0.length() > 0) {
                // Moves the caret to the end after each change.
                mInputPwd.setSelection(arg0.length());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // Whitespace-only text hides the delete icon but leaves the button state set by
            // onTextChanged, so eight spaces still enable connect.
            if (arg0.toString().trim().length() == 0) {
                imgDelPwd.setVisibility(View.GONE); // 设置删除图片隐藏
            } else { // 显示清除按钮
                imgDelPwd.setVisibility(View.VISIBLE); // 设置删除图片显示
                if (arg0.length() > charMinNum) {
                    setRightEnabled(true);
                    setRightBtnColor(R.color.Cblack);
                } else {
                    setRightEnabled(false);
                    setRightBtnColor(R.color.Cbdbcbc);
                }
            }
        }
    }
}
