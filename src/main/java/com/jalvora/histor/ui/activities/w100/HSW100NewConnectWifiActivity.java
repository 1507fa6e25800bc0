/*
 * Lets the user type the password for a chosen Wi-Fi network and sends a connect request for it to
 * the W100 device. onCreate reads the network from the "listBean" intent extra and reads the
 * access token and gateway address from shared preferences, then initView wires the password
 * field, the show-password box and the clear button. Tapping the top-bar Connect button calls
 * loadStart, which locks the form and shows an animation, and then connectWifi, which posts the
 * network and password as JSON. The response callback calls loadFinish and shows a success or
 * error dialog. Every exit path returns RESULT_OK with a boolean "connected" extra, so the caller
 * reads that extra rather than the result code to learn the outcome.
 */
package com.jalvora.histor.ui.activities.w100;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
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
import com.jalvora.histor.bean.w100.HSNewWifiData;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * W100连接路由器的界面
 */
public class HSW100NewConnectWifiActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Password input; initView gives it focus, and loadStart and loadFinish disable and re-enable
     * it around a request.
     */
    private EditText mInputPwd;
    /**
     * Clear button; EditChangedListener shows it only while the field holds non-whitespace text.
     */
    private ImageView imgDelPwd;
    private TextView mSsidName;
    /**
     * 显示密码
     */
    private CheckBox cbPasswprd;

    /**
     * Shows the loading animation; its background drawable is replaced in loadStart.
     */
    private ImageView mLoadImg;
    private RelativeLayout mLoadLayout;

    /**
     * 连接路由器的动画
     */
    private AnimationDrawable animaition;
    /**
     * Network chosen on the previous screen; connectWifi copies its fields into the request body.
     */
    private HSNewWifiData.ListBean listBean;

    private View.OnFocusChangeListener focusChangeListener;
    /**
     * Set by loadStart and cleared by loadFinish to mark whether a connect request is running.
     */
    private Boolean load = false;
    /**
     * Both values come from shared preferences with "" as the default; connectWifi stops before
     * sending anything when the gateway is empty.
     */
    private String w100AccessToken;
    private String saveGateway;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_wifi);
        initBaseActivity();
        setCenterTitle(R.string.input_password);
        setRightBtn(0, R.string.connect);
        setLeftBtn(R.mipmap.back, 0);
        listBean = (HSNewWifiData.ListBean) getIntent().getSerializableExtra("listBean");
        w100AccessToken = (String) SharedPreferencesUtil.getParam(this, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(this, "saveGateway", "");
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // After a 200 ms delay, toggles the soft keyboard so the password field focused in
        // initView can receive input; the task runs on the Timer's own thread, not the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mInputPwd.getContext().getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onTopBarClickLeft() {
        // Leaving through the top bar still returns RESULT_OK, with connected=false marking that
        // no connection was made.
        Intent intent = new Intent();
        intent.putExtra("connected", false);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    public void onTopBarClickRight() {
        // loadStart must run first: it sets animaition, which loadFinish uses when connectWifi
        // bails out early or the request completes.
        loadStart();
        connectWifi();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 初始化控件
     */
    private void initView() {
        mInputPwd = (EditText) findViewById(R.id.input_pwd);
        mInputPwd.requestFocus();
        mInputPwd.addTextChangedListener(new EditChangedListener());
        mSsidName = (TextView) findViewById(R.id.ssid_name);
        mLoadImg = (ImageView) findViewById(R.id.load_img);

        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mSsidName.setText(getString(R.string.input) + " \"" + listBean.getSsid() + "\" " + getString(R.string.password));


        //密码显示隐藏
        cbPasswprd = (CheckBox) findViewById(R.id.cb_show_password);
        cbPasswprd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing the transformation method can move the cursor, so the selection end is
                // saved here and restored below to keep the caret in place.
                int index = mInputPwd.getSelectionEnd();
                if (isChecked) {//勾选
                    mInputPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mInputPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mInputPwd.setSelection(index);
            }
        });

        imgDelPwd = (ImageView) findViewById(R.id.img_del_pwd);
        imgDelPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputPwd.setText("");
                imgDelPwd.setVisibility(View.GONE);
            }
        });

        // Shows the clear button only when the focused view is the et_password view and the field
        // is not empty.
        focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                switch (view.getId()) {
                    case R.id.et_password:
                        if (isFocus && !"".equals(mInputPwd.getText().toString())) {
                            imgDelPwd.setVisibility(View.VISIBLE);
                        } else {
                            imgDelPwd.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };
    }


    /**
     * 加载开始
     */
    private void loadStart() {
        load = true;
        setRightBtnColor(R.color.grey_999999);
        setRightEnabled(false);
        mInputPwd.setEnabled(false);
        mLoadLayout.setVisibility(View.VISIBLE);
        // Clears the foreground image so the animated background is visible; a running animation
        // is stopped before start() so it plays again from the first frame.
        mLoadImg.setImageResource(0);
        mLoadImg.setBackgroundResource(R.drawable.loading);
        animaition = (AnimationDrawable) mLoadImg.getBackground();

        if (animaition.isRunning()) {
            animaition.stop();
        }
        animaition.start();
    }

    /**
     * 加载结束
     */

    private void loadFinish() {
        load = false;
        // Re-enables Connect regardless of password length; EditChangedListener re-applies the
        // length rule on the next edit.
        setRightBtnColor(R.color.white);
        setRightEnabled(true);
        mInputPwd.setEnabled(true);
        mLoadLayout.setVisibility(View.GONE);
        if (animaition.isRunning()) {
            animaition.stop();
        }
    }

    public void setFirstViewPadding(View view) {
        int statusBarHeight = getStatusBarHeight();
        // Top padding is the status bar height plus 20 px, e.g. a 72 px status bar gives 92 px.
        view.setPadding(0, statusBarHeight + 20, 0, 0);

    }


    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension; when the id is not found, the
        // method returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    private void connectWifi() {
        // Without a saved gateway address there is no target URL, so the loading state is undone
        // and no request is made.
        if (saveGateway == null || saveGateway.length() <= 0) {
            loadFinish();
            return;
        }
        String password = mInputPwd.getText().toString();

        Map<String, String> params = new HashMap<String, String>();

        params.put("access_token", w100AccessToken);
        params.put("action", "connect_wifi");
        // Builds a new bean holding only channel, SSID, auth type, MAC and save flag from the
        // selected network, plus the typed password; Gson turns it into the POST body.
        HSNewWifiData.ListBean list = new HSNewWifiData.ListBean();
        list.setChannel(listBean.getChannel());
        list.setSsid(listBean.getSsid());
        list.setAuth_type(listBean.getAuth_type());
        list.setMac(listBean.getMac());
        list.setSave_flag(listBean.getSave_flag());
        list.setPassword(password);
        Log.d("jwftoJson1", "onItemClick: " + list.getSignal_intensity());
        Gson gson = new Gson();
        String toJson = gson.toJson(list);


        Log.d("jwftoJson1", "onItemClick: " + list.getSsid());
        //提交到W100进行连接
        HSOkHttp.getInstance().post(this, saveGateway + "/rest/1.0/config", params, toJson, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                Log.d("jwfconnectwifi", "onSuccess:response  " + response + "=====" + statusCode);
                // Returns without touching any views or dialogs once the activity is finishing.
                if (HSW100NewConnectWifiActivity.this.isFinishing()) {
                    return;
                }
                loadFinish();
                // A response containing save_flag counts as success: the network's MAC is stored
                // as connectedWifiMac, and confirming the dialog returns connected=true and closes
                // the screen.
                if (response.has("save_flag")) {
                    //保存已经连接的wifi
                    SharedPreferencesUtil.setParam(HSW100NewConnectWifiActivity.this, "connectedWifiMac", listBean.getMac());
                    CustomDialog.Builder builder = new CustomDialog.Builder(HSW100NewConnectWifiActivity.this);
                    builder.setTitle(getString(R.string.connected_success));
                    builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("connected", true);
                            setResult(RESULT_OK, intent);
                            HSW100NewConnectWifiActivity.this.finish();
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                // A response containing code counts as a failure. The code picks the dialog
                // message: -2026, -2043, 2018 and -2020 each have their own string, and any other
                // value gets connected_fail. If both keys are present, both dialogs are shown; if
                // neither is, only loadFinish runs.
                if (response.has("code")) {//连接失败
                    try {
                        int code = (int) response.get("code");
                        final CustomDialog.Builder build = new CustomDialog.Builder(HSW100NewConnectWifiActivity.this);

                        if (code == -2026) {
                            build.setMessage(getString(R.string.incorrect_password));
                        }else if(code==-2043){
                            build.setMessage(getString(R.string.w100_save_wifi_enough_tip));
                        }else if(code ==2018){
                            build.setMessage(getString(R.string.password_over_length));
                        }else if(code ==-2020){
                            build.setMessage(getString(R.string.password_length_too_short));
                        } else {
                            build.setMessage(getString(R.string.connected_fail));
                        }
                        build.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadFinish();
                                dialog.dismiss();
                            }
                        });

                        build.create().show();


                        // After the dialog is built, the code is also passed to the shared W100
                        // failure handler along with the application context.
                        HSW100Util.responseFailureProc(HSApplication.mContext, code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {

                // A transport failure only ends the loading state; no dialog is shown, and the
                // user can tap Connect again.
                loadFinish();

                Log.d("jwfconnectwifi", "onFailure: " + "=====" + response.toString());
            }
        });
    }


    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("connected", false);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On a finger-down outside the focused EditText, the keyboard is hidden before the event
        // goes through the normal dispatch. Other actions go straight to the window and then fall
        // back to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Tests the touch point against the focused EditText's window rectangle using strict
        // inequalities. For example, a field at (40,300) sized 600x120 covers x 40–640 and y
        // 300–420, so a touch at (100,500) returns true and the keyboard is hidden, while a touch
        // exactly on an edge also counts as outside.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if ((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom)) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }


    /**
     * EditText文字改变监听
     */
    class EditChangedListener implements TextWatcher {
        /**
         * Connect is enabled only when the password is longer than this value, i.e. 8 or more
         * characters: "abcdefg" (7) keeps it grey and disabled, while "abcdefgh" enables it.
         */
        private final int charMinNum;

        EditChangedListener() {
            charMinNum = 7;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > charMinNum) {
                setRightEnabled(true);
                setRightBtnColor(R.color.white);
            } else {
                setRightEnabled(false);
                setRightBtnColor(R.color.grey_999999);
            }

            if (s.length() > 0) {
                // Moves the cursor to the end after every change, including edits made in the
                // middle of the text.
                mInputPwd.setSelection(s.length());
            }
        }

        @Override
        public void afterTextChanged(Editable edt) {
            // Whitespace-only text hides the clear button and leaves the Connect state as
            // onTextChanged set it; otherwise the button shows and the length rule is applied
            // again.
            if (edt.toString().trim().length() == 0) {
                imgDelPwd.setVisibility(View.GONE);


            } else {
                imgDelPwd.setVisibility(View.VISIBLE);
                if (edt.length() > charMinNum) {
                    setRightEnabled(true);
                    setRightBtnColor(R.color.white);
                } else {
                    setRightEnabled(false);
                    setRightBtnColor(R.color.grey_999999);
                }
            }
        }
    }
}
