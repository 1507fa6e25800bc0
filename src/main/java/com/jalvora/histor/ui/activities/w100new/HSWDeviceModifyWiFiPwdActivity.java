/*
 * Collects a new Wi‑Fi password typed twice, keeps the confirm button enabled only while both
 * fields hold the same non-blank text, checks length and byte width, and passes the result to
 * HSWDeviceSetAdminPwdActivity in the "wifi_pwd" extra. It also holds a request that posts the
 * password to the gateway's config endpoint and maps the returned code to a screen or a message.
 * The two password fields share one focus listener, which initData must build before initView
 * attaches it. Touches outside a focused input hide the keyboard, and the header image shrinks
 * while the keyboard is open.
 */
package com.jalvora.histor.ui.activities.w100new;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.network.response.HSW100OKHttps;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.SoftKeyboardStateWatcher;
import com.jalvora.histor.utils.ToastUtil;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * W100设备修改WiFi密码
 */

public class HSWDeviceModifyWiFiPwdActivity extends HSHDeviceGuideBaseActivity {

    private TextView tvTitle;
    private TextView tvTip;
    private TextView tvError;
    private RelativeLayout mLoadLayout;
    private ImageView mLoadImg;
    private TextView mLoadText;
    private LinearLayout root;

    private CheckBox cbPasswprd;
    private ImageView imgDelPwd;
    private EditText etPassword;
    private CheckBox cbRepasswprd;
    private ImageView imgDelRePwd;
    private EditText etRepassword;
    private Button btnConfirm;
    private AnimationDrawable animaition;
    /**
     * Set to true by loadStart and back to false by loadFinish while the loading overlay is shown.
     */
    private Boolean load = false;
    /**
     * One listener serves both password fields and tells them apart by view id, so each field's
     * clear icon only shows while that field has focus and text.
     */
    private View.OnFocusChangeListener focusChangeListener;

    //接口所需参数
    private String w100AccessToken;
    /**
     * Base address of the gateway, read from the "saveGatewayHttps" preference; when it is empty
     * no request is sent.
     */
    private String saveGateway;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w100_pwd);
        setCenterTitle(getString(R.string.modify_wifi_pwd));
        // 先创建焦点监听，initView中会将其设置到输入框上
        initData();
        initView();
    }

    private void initView() {
        root = (LinearLayout) findViewById(R.id.root);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvError = (TextView) findViewById(R.id.tv_error);
        // Starts in grey; every edit later resets the same hint with the gray_text colour, which
        // also wipes the red mismatch message set by checkSame.
        tvError.setText(getString(R.string.wifi_password_constrain));
        tvError.setTextColor(getResources().getColor(R.color.grey_999999));
        // img, imgOriginalHeight and imgOriginalWidth are not declared in this class, so they come
        // from the base activity.
        img = (ImageView) findViewById(R.id.img);
        img.setBackgroundResource(R.mipmap.g_mo_wi_w100);
        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadImg = (ImageView) findViewById(R.id.load_img);
        mLoadText = (TextView) findViewById(R.id.load_tv);

        cbPasswprd = (CheckBox) findViewById(R.id.cb_show_password);
        cbPasswprd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Swapping the transformation method moves the caret, so its position is saved
                // here and put back after the swap.
                int index = etPassword.getSelectionEnd();
                if (b) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etPassword.setSelection(index);
            }
        });

        imgDelPwd = (ImageView) findViewById(R.id.img_del_pwd);
        imgDelPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires the watcher, which sees empty text and leaves the
                // confirm button's state as it was.
                etPassword.setText("");
                imgDelPwd.setVisibility(View.GONE);
            }
        });
        etPassword = (EditText) findViewById(R.id.et_password);
        // focusChangeListener must already exist here, which is why onCreate calls initData before
        // initView.
        etPassword.setOnFocusChangeListener(focusChangeListener);
        // The watcher reads btnConfirm and etRepassword, which are assigned further down, so it
        // relies on no text change firing before initView finishes.
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvError.setText(getString(R.string.wifi_password_constrain));
                tvError.setTextColor(getResources().getColor(R.color.gray_text));
                // Whitespace-only text counts as empty: the clear icon hides and the button keeps
                // its state. Otherwise the raw, untrimmed texts are compared, e.g. "abc12345"
                // against "abc12345" enables the button, while "abc1234" or "abc12345 " disables
                // it.
                if (editable.toString().trim().length() == 0) {
                    imgDelPwd.setVisibility(View.GONE);
                } else {
                    imgDelPwd.setVisibility(View.VISIBLE);
                    if (editable.toString().equals(etRepassword.getText().toString())) {
                        btnConfirm.setEnabled(true);
                    } else {
                        btnConfirm.setEnabled(false);
                    }
                }
            }
        });
        cbRepasswprd = (CheckBox) findViewById(R.id.cb_show_repassword);
        cbRepasswprd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                int index = etRepassword.getSelectionEnd();
                if (b) {
                    etRepassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etRepassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etRepassword.setSelection(index);
            }
        });
        imgDelRePwd = (ImageView) findViewById(R.id.img_del_repwd);
        imgDelRePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etRepassword.setText("");
                imgDelRePwd.setVisibility(View.GONE);
            }
        });
        etRepassword = (EditText) findViewById(R.id.et_repassword);
        etRepassword.setOnFocusChangeListener(focusChangeListener);
        etRepassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvError.setText(getString(R.string.wifi_password_constrain));
                tvError.setTextColor(getResources().getColor(R.color.gray_text));
                // Mirror of the first field's watcher, comparing against etPassword so a match is
                // found whichever field is typed last.
                if (editable.toString().trim().length() == 0) {
                    imgDelRePwd.setVisibility(View.GONE);
                } else {
                    imgDelRePwd.setVisibility(View.VISIBLE);
                    if (editable.toString().equals(etPassword.getText().toString())) {
                        btnConfirm.setEnabled(true);
                    } else {
                        btnConfirm.setEnabled(false);
                    }
                }
            }
        });
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This exact literal is turned away with a toast before the length and format
                // checks in saveWifiPwd run.
                if (etPassword.getText().toString().equals("12345678")) {
                    ToastUtil.showShortToast(getString(R.string.wifi_pwd_must_be_different));
                } else {
                    saveWifiPwd();
                }
            }
        });
        // When the keyboard closes, checkSame runs so a mismatch is shown in red only after typing
        // ends, not on each keystroke.
        SoftKeyboardStateWatcher stateWatcher = new SoftKeyboardStateWatcher(root, this);
        // 注册软键盘监听
        stateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardClosed() {
                checkSame();
            }
        });
        // Pan mode moves the window instead of resizing it, leaving the layout size unchanged
        // while the keyboard is open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Checks run in this order and the first failure shows its toast: fewer than 8 chars, more
     * than 63 chars, then a byte count that differs from the char count. For example, "abcdefg"
     * (7) is too short, and "pässword1" is 9 chars but 10 bytes in Android's default UTF‑8, so it
     * fails the format check. Only a password passing all three opens the next screen; this
     * activity stays on the back stack.
     */
    private void saveWifiPwd() {
        String wifiPwd = etPassword.getText().toString();
        if (wifiPwd.length() < 8) {
            ToastUtil.showShortToast(getString(R.string.password_length_too_short));
        }else if(wifiPwd.length()>63){
            ToastUtil.showShortToast(getString(R.string.password_over_length));
        }else if(wifiPwd.getBytes().length!=wifiPwd.length()){
            ToastUtil.showShortToast(getString(R.string.password_format_error));
        }else {
            Intent intent = new Intent(this, HSWDeviceSetAdminPwdActivity.class);
            intent.putExtra("wifi_pwd", wifiPwd);
            startActivity(intent);
        }
    }

    private void changeWifiPwd() {
        // Token and gateway come from stored preferences with an empty-string default.
        w100AccessToken = (String) SharedPreferencesUtil.getParam(HSWDeviceModifyWiFiPwdActivity.this, "w100AccessToken", "");
        saveGateway = (String) SharedPreferencesUtil.getParam(HSWDeviceModifyWiFiPwdActivity.this, "saveGatewayHttps", "");
        if(saveGateway!=null && saveGateway.length()>0) {
            // The token and action go in the map passed as the second argument, and the new
            // password goes in a JSON body under "new_password"; the request goes to the gateway
            // address with "/rest/1.0/config" appended.
            Map<String, String> param = new HashMap<>();
            param.put("access_token", w100AccessToken);
            param.put("action", "save_wifi_password");
            JSONObject params = new JSONObject();
            try {
                params.put("new_password", etPassword.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HSW100OKHttps.getInstance().post(HSWDeviceModifyWiFiPwdActivity.this, saveGateway + "/rest/1.0/config",
                    param,params.toString() ,new JsonResponseHandler() {

                @Override
                public void onSuccess(int status, JSONObject body) {
                    // Runs first so the inputs and button are enabled again whatever the outcome;
                    // it expects loadStart to have set animaition.
                    loadFinish();
                    KLog.e("cym save_wifi_password", "onSuccess: " + body.toString());
                    try {
                        // A body without "code" only clears the loading state and shows nothing.
                        if (body.has("code")) {
                            int code = (int) body.get("code");
                            // Code 0 moves on to HSSTAWiFiConfigActivity; each listed negative
                            // code maps to its own message, and any other code shows the generic
                            // failure message.
                            switch (code) {
                                //保存成功
                                case 0:
                                    Intent intent = new Intent(HSWDeviceModifyWiFiPwdActivity.this, HSSTAWiFiConfigActivity.class);
                                    startActivity(intent);
                                    break;
                                case -2020:
                                    ToastUtil.showShortToast(getString(R.string.password_length_too_short));
                                    break;
                                case -2021:
                                    ToastUtil.showShortToast(getString(R.string.password_format_error));
                                    break;
                                case -2018:
                                    ToastUtil.showShortToast(getString(R.string.password_over_length));
                                    break;
                                case -2044:
                                    ToastUtil.showShortToast(getString(R.string.wifi_pwd_must_be_different));
                                    break;
                                case -2045:
                                    ToastUtil.showShortToast(getString(R.string.password_length_invalid));
                                    break;
                                default:
                                    ToastUtil.showShortToast(getString(R.string.modify_password_fail));
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int status, String des) {
                    // Any transport or HTTP failure gets the same generic message as an unknown
                    // code.
                    loadFinish();
                    ToastUtil.showShortToast(getString(R.string.modify_password_fail));
                }
            });
        }
    }

    private void initData() {
        focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus on one field with text shows its clear icon and hides the other field's
                // icon; losing focus, or focus on an empty field, hides only that field's icon.
                switch (v.getId()) {
                    case R.id.et_password:
                        if (hasFocus == true && !"".equals(etPassword.getText().toString())) {
                            imgDelPwd.setVisibility(View.VISIBLE);
                            imgDelRePwd.setVisibility(View.GONE);
                        } else {
                            imgDelPwd.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.et_repassword:
                        if (hasFocus == true && !"".equals(etRepassword.getText().toString())) {
                            imgDelPwd.setVisibility(View.GONE);
                            imgDelRePwd.setVisibility(View.VISIBLE);
                        } else {
                            imgDelRePwd.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void checkSame() {
        // Does nothing when either field is empty, so the button keeps the state the watchers gave
        // it. With both filled, a mismatch shows the red message and disables the button.
        if (!TextUtils.isEmpty(etPassword.getText()) && !TextUtils.isEmpty(etRepassword.getText())) {
            if (etRepassword.getText().toString().equals(etPassword.getText().toString())) {
                btnConfirm.setEnabled(true);
            } else {
                tvError.setText(getString(R.string.pwd_disaccord));
                tvError.setTextColor(getResources().getColor(R.color.Cff424f));
                btnConfirm.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached for touches no view consumed; while a view has focus the touch only hides the
        // keyboard and returns that call's result instead of going to super.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    public void onTopBarClickRight() {
        // The right top-bar action leaves the flow: the flags clear the whole task so the main
        // screen becomes its only activity.
        Intent intent = new Intent(this, HSMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onActivitySoftKeyboardOpened(int KeyboardHeight) {
        if (null != img) {
            // The measured size is stored so onActivitySoftKeyboardClosed can put it back.
            imgOriginalHeight = img.getMeasuredHeight();
            imgOriginalWidth = img.getMeasuredWidthAndState();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            float screenHeight = displayMetrics.heightPixels;
            // The image scales by the share of the screen the keyboard leaves free, e.g. 2000px
            // screen and 800px keyboard gives 0.6, so a 500x400 image becomes 300x240.
            float scale = (screenHeight - KeyboardHeight) / screenHeight;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (imgOriginalWidth * scale), (int) (imgOriginalHeight * scale));
            layoutParams.gravity = Gravity.CENTER;
            img.setLayoutParams(layoutParams);
            root.requestLayout();
        }
    }

    @Override
    public void onActivitySoftKeyboardClosed() {
        if (null != img) {
            // Restores the size stored when the keyboard opened, centred as before.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imgOriginalWidth, imgOriginalHeight);
            layoutParams.gravity = Gravity.CENTER;
            img.setLayoutParams(layoutParams);
            root.requestLayout();
        }
    }

    /**
     * Shows the overlay, locks the fields and button, and plays the loading animation from its
     * background.
     */
    private void loadStart(String message) {
        load = true;
        mLoadLayout.setVisibility(View.VISIBLE);
        btnConfirm.setEnabled(false);
        etPassword.setEnabled(false);
        etRepassword.setEnabled(false);
        mLoadImg.setImageResource(0);
        mLoadImg.setBackgroundResource(R.drawable.loading);
        animaition = (AnimationDrawable) mLoadImg.getBackground();
        mLoadText.setText(message);
        // start() has no effect on a running animation, so stopping first makes it restart from
        // its first frame.
        if (animaition.isRunning()) {
            animaition.stop();
        }
        animaition.start();
    }

    private void loadFinish() {
        load = false;
        mLoadLayout.setVisibility(View.GONE);
        // The button is re-enabled whether or not the two fields still match; the next edit or
        // keyboard close sets its state again.
        btnConfirm.setEnabled(true);
        etPassword.setEnabled(true);
        etRepassword.setEnabled(true);
        if (animaition.isRunning()) {
            animaition.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking; each onResume call is paired with the onPause call below.
        MobclickAgent.onResume(this);
        setBottomProgress(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is still passed on, so taps outside the input
        // hide the keyboard and still reach their target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                hideSoftInput(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否隐藏键盘
     */
    private boolean isShouldHideInput(View v, MotionEvent ev) {
        // Only an EditText with focus can trigger hiding; any other focused view, or none, gives
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds use strict comparisons, so a touch exactly on the field's edge counts as
            // outside and hides the keyboard.
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点击的是EditText的区域
                return false;
            } else {
                // 点击其他位置
                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A null token, e.g. when nothing has focus, skips the call.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly on screen.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
