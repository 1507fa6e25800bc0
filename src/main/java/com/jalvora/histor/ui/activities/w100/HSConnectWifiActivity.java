/*
 * Lets the user type the password for one Wi-Fi network picked on an earlier screen, then asks the
 * W100 gateway to join it. The chosen network arrives as the serializable "listBean" extra, and
 * onCreate reads the access token and gateway address from shared preferences. A password watcher
 * enables the top-bar connect button, and its click runs loadStart() and then connectWifi(). Every
 * way out of connectWifi(), whether the request succeeds, the request fails or no gateway is
 * stored, calls loadFinish() to hide the spinner and re-enable the button. The caller gets a
 * "connected" flag back: true with the SSID only after the success dialog is confirmed, and false
 * on back or on the left button.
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
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * W100 WIFI连接页面
 */

public class HSConnectWifiActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Password field. Through EditChangedListener its text decides whether the connect button is
     * enabled and whether the clear icon shows.
     */
    private EditText mInputPwd;
    private TextView mSsidName;
    /**
     * Read once in onCreate with "" as the default, so both stay empty if nothing was ever stored
     * under these keys.
     */
    private String w100AccessToken;
    private String saveGateway;
    /**
     * Network chosen by the caller. It must be in the intent, because initView reads its SSID
     * straight away to build the prompt text.
     */
    private HSWifiData.ListBean listBean;
    private ImageView mLoadImg;
    private AnimationDrawable animaition;
    private RelativeLayout mLoadLayout;
    /**
     * Set to true by loadStart() and back to false by loadFinish().
     */
    private Boolean load = false;
    private ImageView imgDelPwd;
    private CheckBox cbPasswprd;
    private View.OnFocusChangeListener focusChangeListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_wifi);
        initBaseActivity();
        setCenterTitle(R.string.input_password);
        setRightBtn(0,R.string.connect);
        setLeftBtn(R.mipmap.back,0);
        // The extra is cast to HSWifiData.ListBean, so the caller must put exactly that type under
        // the "listBean" key.
        listBean = (HSWifiData.ListBean) getIntent().getSerializableExtra("listBean");
        w100AccessToken = (String) SharedPreferencesUtil.getParam(this,"w100AccessToken","");
        // connectWifi checks this value for null or empty before it sends anything.
        saveGateway = (String) SharedPreferencesUtil.getParam(this,"saveGateway","");

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // After 200 ms the TimerTask toggles the soft keyboard from the Timer's own thread.
        // Toggling opens the keyboard if it is hidden and closes it if it is shown.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mInputPwd.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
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
        // Both exits use RESULT_OK, so the caller must read the "connected" extra to tell success
        // from cancel.
        Intent mIntent = new Intent();
        mIntent.putExtra("connected", false);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    @Override
    public void onTopBarClickRight() {
        // The order matters: loadStart() greys and disables the button before the request starts,
        // so it cannot be tapped again until loadFinish().
        loadStart();
        connectWifi();
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    public void onTopBarClickCenter() {

    }

    private void initView(){
        mInputPwd = (EditText)findViewById(R.id.input_pwd);
        mInputPwd.setOnFocusChangeListener(focusChangeListener);
        mInputPwd.addTextChangedListener(new EditChangedListener());
        mSsidName = (TextView)findViewById(R.id.ssid_name);
        mLoadImg = (ImageView)findViewById(R.id.load_img);
        mLoadLayout = (RelativeLayout)findViewById(R.id.load_layout);
        // Builds the prompt from the two strings around the quoted SSID. For SSID HomeNet it gives
        // the input text, then "HomeNet" in quotes, then the password text.
        mSsidName.setText(getString(R.string.input)+" \""+listBean.getSsid()+"\" "+getString(R.string.password));
        cbPasswprd = (CheckBox)findViewById(R.id.cb_show_password);
        cbPasswprd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The caret end is saved before the transformation method is swapped and restored
                // after it, so the caret stays in place when visibility is toggled.
                int index = mInputPwd.getSelectionEnd();
                if (b) {
                    //如果选中，显示密码
                    mInputPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //否则隐藏密码
                    mInputPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mInputPwd.setSelection(index);
            }
        });
        imgDelPwd = (ImageView) findViewById(R.id.img_del_pwd);
        imgDelPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires EditChangedListener, which disables the connect
                // button because the length is now 0.
                mInputPwd.setText("");
                imgDelPwd.setVisibility(View.GONE);
            }
        });
        // Shows the clear icon only when the view with id et_password gains focus while the
        // password text is non-empty, and hides the icon whenever that view loses focus.
        focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                switch (v.getId()) {
                    case R.id.et_password:
                        if (hasFocus) {
                            if (!"".equals(mInputPwd.getText().toString()))
                                imgDelPwd.setVisibility(View.VISIBLE);
                            else
                                imgDelPwd.setVisibility(View.GONE);
                        } else {
                            imgDelPwd.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };

    }


    private void loadStart(){
        load = true;
        // The button stays grey and disabled until loadFinish() restores white and enabled.
        setRightBtnColor(R.color.grey_999999);
        setRightEnabled(false);
        mLoadLayout.setVisibility(View.VISIBLE);
        // Removes any foreground image so only the animated background is visible.
        mLoadImg.setImageResource(0);
        mLoadImg.setBackgroundResource(R.drawable.loading);
        // The cast needs R.drawable.loading to be an animation-list drawable.
        animaition = (AnimationDrawable) mLoadImg.getBackground();
        // AnimationDrawable.start() does nothing while the animation is running, so stopping it
        // first makes each load restart from frame one.
        if(animaition.isRunning()){
            animaition.stop();
        }
        animaition.start();
    }

    private void loadFinish(){
        load = false;
        // Reverses every step of loadStart(). Calling it twice only reapplies the same idle state.
        setRightBtnColor(R.color.white);
        setRightEnabled(true);
        mLoadLayout.setVisibility(View.GONE);
        // animaition is only assigned in loadStart(). loadFinish() is reached only from request
        // callbacks or connectWifi(), which follow it, so the reference is set by then.
        if(animaition.isRunning()){
            animaition.stop();
        }
    }

    /**
     * 为view设置paddingtop值（状态栏的高度 + 20）
     */
    public void setFirstViewPadding(View view) {
        // Only the top padding is set, and left, right and bottom become 0. For example, a 63 px
        // status bar gives 63 + 20 = 83 px of top padding. The 20 is added in raw pixels.
        int statusBarHeight = getStatusBarHeight();
        int paddingLeft = 0;
        int paddingTop = statusBarHeight + 20;
        view.setPadding(paddingLeft, paddingTop, 0, 0);
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name. getIdentifier returns 0 when it is missing, and
        // then the method returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void connectWifi(){
        // With no gateway, nothing is sent and the else branch only undoes loadStart().
        if(saveGateway!=null && saveGateway.length() >0 ) {

            // The password is sent exactly as typed, with no trimming.
            String inputPassword = mInputPwd.getText().toString();
            Map<String, String> headers = new HashMap<>();
            headers.put("access_token", w100AccessToken);
            headers.put("action", "connect_wifi");

            // A new bean gets only channel, SSID, auth type, MAC, save flag and the typed
            // password. Fields that are not copied, such as signal intensity, keep the new bean's
            // defaults.
            HSWifiData.ListBean sendBean = new HSWifiData.ListBean();
            sendBean.setChannel(listBean.getChannel());
            sendBean.setSsid(listBean.getSsid());
            sendBean.setAuth_type(listBean.getAuth_type());
            sendBean.setMac(listBean.getMac());
            sendBean.setSave_flag(listBean.getSave_flag());
            sendBean.setPassword(inputPassword);
            KLog.d("cym toJson1", "onItemClick: " + sendBean.getSignal_intensity());
            Gson gson = new Gson();

            //json字符串
            String jsonStr = gson.toJson(sendBean);
            KLog.d("cym toJson1", "onItemClick: " + sendBean.getSsid());
            // The JSON is POSTed to the gateway's /rest/1.0/config path, and the action header
            // tells the device which operation is meant.
            HSOkHttp.getInstance().post(this, saveGateway+"/rest/1.0/config",headers , jsonStr, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    KLog.d("cym connectwifi", "onSuccess:response  " + response + "=====" + statusCode);
                    // The spinner is cleared before the response is examined, so every success
                    // path leaves the button usable again.
                    loadFinish();
                    // Success is judged only by the presence of the save_flag key. Its value is
                    // not read.
                    if (response.has("save_flag")) {
                        // Remembers the MAC of the network that was just joined under
                        // "connectedWifiMac".
                        SharedPreferencesUtil.setParam(HSConnectWifiActivity.this, "connectedWifiMac", listBean.getMac());
                        // Dialogs are built only while the activity is not finishing, because a
                        // dialog needs a live window.
                        if (!HSConnectWifiActivity.this.isFinishing()) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(HSConnectWifiActivity.this);
                            builder.setTitle(getString(R.string.connected_success));
                            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The result is set before finish() so the caller receives
                                    // connected=true and this SSID.
                                    Intent mIntent = new Intent();
                                    mIntent.putExtra("connected", true);
                                    mIntent.putExtra("ssid", listBean.getSsid());
                                    setResult(RESULT_OK, mIntent);
                                    finish();
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    }
                    // The code check runs on its own, separate from the save_flag check. A
                    // response with both keys leads to both the success dialog and a code dialog.
                    int code = 0;
                    if (response.has("code")) {
                        try {
                            code = (int) response.get("code");
                            // Code -2026 is the only code that gets its own message, "incorrect
                            // password". Every other code shows the general failure dialog.
                            if (code == -2026) {
                                if (!HSConnectWifiActivity.this.isFinishing()) {
                                    CustomDialog.Builder builder = new CustomDialog.Builder(HSConnectWifiActivity.this);
                                    builder.setTitle(getString(R.string.incorrect_password));
                                    builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            loadFinish();
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                }
                            } else {
                                if (!HSConnectWifiActivity.this.isFinishing()) {
                                    CustomDialog.Builder builder = new CustomDialog.Builder(HSConnectWifiActivity.this);
                                    builder.setTitle(getString(R.string.connected_fail));
                                    builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            loadFinish();
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                }

                            }
                            // Every code found in the response, -2026 included, is also passed to
                            // the shared W100 failure handler.
                            HSW100Util.responseFailureProc(HSApplication.mContext, code);
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String response) {
                    // On a transport failure the spinner is cleared and the response is only
                    // logged. No dialog appears, so the user can tap connect again.
                    loadFinish();
                    KLog.d("cym connectwifi", "onFailure: =====" + response.toString());
                }
            });
        } else {
            loadFinish();
        }
    }

    @Override
    public void onClick(View view) {

    }


    class EditChangedListener implements TextWatcher {
        /**
         * The limit is exclusive: 7 characters leave connect disabled, and 8 or more enable it.
         */
        private final int charMinNum = 7;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > charMinNum) {
                setRightEnabled(true);
                setRightBtnColor(R.color.white);
            }
            else {
                setRightEnabled(false);
                setRightBtnColor(R.color.grey_999999);
            }
            if (s.length() > 0) {
                // Moves the caret to the end after every change, so typing in the middle of the
                // text jumps the caret to the end.
                mInputPwd.setSelection(s.length());
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only text hides the clear icon and does not change the button here. For
            // example, eight spaces still enable connect, because onTextChanged already counted 8
            // characters.
            if (s.toString().trim().length() == 0) {
                imgDelPwd.setVisibility(View.GONE);
            } else {
                imgDelPwd.setVisibility(View.VISIBLE);
                // Applies the same 8-character rule as onTextChanged to non-blank text.
                if (s.length() > charMinNum) {
                    setRightEnabled(true);
                    setRightBtnColor(R.color.white);
                }
                else {
                    setRightEnabled(false);
                    setRightBtnColor(R.color.grey_999999);
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed() finishes the activity, or the
        // caller would not receive it.
        Intent mIntent = new Intent();
        mIntent.putExtra("connected", false);
        setResult(RESULT_OK, mIntent);
        super.onBackPressed();
    }
}
