/*
 * Collects and confirms an administrator password for a gateway device during setup, creates the
 * admin account on the gateway over HTTPS, and then logs in as that admin. Two password fields are
 * compared by text watchers and by a check that runs when the keyboard closes; the confirm button
 * is enabled only when they match. On confirm, the password's length and single-byte characters
 * are checked before gotoCreateAdmin posts a set_account request to the gateway address stored in
 * shared preferences. A zero result code records the admin state and calls userLogin, which stores
 * the returned access token, an encrypted copy of the password and session flags. While a request
 * runs, loadStart and loadFinish toggle the load flag, which blocks back navigation, and lock the
 * input fields.
 */
package com.jalvora.histor.ui.activities.w100new;

import android.content.Context;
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
import android.view.KeyEvent;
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

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.w100.HSSuccessReturnBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.HSW100OKHttps;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.utils.AESEncryptor;
import com.jalvora.histor.utils.HSW100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.SoftKeyboardStateWatcher;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.w100.HSEventService;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on its ancestry for the img view, the imgOriginalWidth and imgOriginalHeight fields,
 * setCenterTitle, setBottomProgress, and the top-bar and soft-keyboard callbacks overridden below.
 */
public class HSWDeviceSetAdminPwdActivity extends HSHDeviceGuideBaseActivity {

    private Button btnConfirm;
    private EditText etPassword;
    private EditText etRepassword;
    private TextView tvError;
    private CheckBox cbPasswprd;
    private CheckBox cbRepasswprd;
    /**
     * Built in initData. For whichever password field gains focus, it shows that field's clear
     * icon only when the field already has text.
     */
    private View.OnFocusChangeListener focusChangeListener;
    private ImageView imgDelPwd;
    private ImageView imgDelRePwd;
    private TextView tvTip;
    private LinearLayout llTip;
    private LinearLayout root;
    private TextView tvTitle;
    private RelativeLayout mLoadLayout;
    private ImageView mLoadImg;
    private TextView mLoadText;
    /**
     * Loading drawable taken from mLoadImg's background in loadStart. loadFinish dereferences it,
     * so loadStart must have run at least once before loadFinish is called.
     */
    private AnimationDrawable animaition;
    /**
     * Wi-Fi password from the "wifi_pwd" intent extra. It is added to the set_account body only
     * when it is not null.
     */
    private String wifiPwd;
    /**
     * True from loadStart until loadFinish. onKeyDown and onTopBarClickLeft read it to ignore back
     * navigation while a request is in flight. It starts as false, so unboxing it never meets
     * null.
     */
    private Boolean load= false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w100_pwd);
        setCenterTitle(getString(R.string.set_password));
        // initView finds and wires every view. initData then reads the intent extra and builds the
        // focus listener.
        initView();
        initData();
    }

    private void initView() {
        root = findViewById(R.id.root);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.set_admin_pwd));
        tvTip = findViewById(R.id.tv_tip);
        tvTip.setText(getString(R.string.set_admin_pwd_tip));
        tvTip.setVisibility(View.VISIBLE);
        llTip = findViewById(R.id.ll_w100_connected);
        llTip.setVisibility(View.GONE);
        img = findViewById(R.id.img);
        // Clearing the foreground image leaves only the background key graphic visible. The
        // soft-keyboard callbacks later resize this same view.
        img.setImageResource(0);
        img.setBackgroundResource(R.mipmap.g_mo_key_w100);

        mLoadLayout = findViewById(R.id.load_layout);
        mLoadImg = findViewById(R.id.load_img);
        mLoadText = findViewById(R.id.load_tv);

        tvError = findViewById(R.id.tv_error);
        tvError.setText(getString(R.string.password_constrain));
        // Starts as a grey constraint hint. Each edit resets it to gray_text, and a mismatch or a
        // server error turns it red (Cff424f).
        tvError.setTextColor(getResources().getColor(R.color.grey_999999));
        cbPasswprd = findViewById(R.id.cb_show_password);
        cbPasswprd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Changing the transformation method can move the caret. The selection end is
                // saved here and restored afterwards, so the caret stays where the user left it.
                int index = etPassword.getSelectionEnd();
                if (b) {
                    // While checked, HideReturnsTransformationMethod shows the password as plain
                    // text. When unchecked, PasswordTransformationMethod masks it again.
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etPassword.setSelection(index);
            }
        });
        imgDelPwd = findViewById(R.id.img_del_pwd);
        imgDelPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires afterTextChanged, where the zero length hides this
                // icon as well.
                etPassword.setText("");
                imgDelPwd.setVisibility(View.GONE);
            }
        });
        etPassword = findViewById(R.id.et_password);
        etPassword.setHint(getString(R.string.input_admin_pwd));
        etPassword.setOnFocusChangeListener(focusChangeListener);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit restores the constraint hint. Any earlier mismatch or server error
                // message is cleared as soon as the user types.
                tvError.setText(getString(R.string.password_constrain));
                tvError.setTextColor(getResources().getColor(R.color.gray_text));
                // Whitespace-only text counts as empty for the clear icon. In that branch the
                // confirm button keeps whatever state it already had.
                if (editable.toString().trim().length() == 0) {
                    imgDelPwd.setVisibility(View.GONE);
                } else {
                    imgDelPwd.setVisibility(View.VISIBLE);
                    // Exact, case-sensitive comparison with the repeat field. For example,
                    // "abcd1234" in both fields enables the button, and typing a ninth character
                    // disables it until the repeat field matches again.
                    if (editable.toString().equals(etRepassword.getText().toString())) {
                        btnConfirm.setEnabled(true);
                    } else {
                        btnConfirm.setEnabled(false);
                    }
                }
            }
        });
        cbRepasswprd = findViewById(R.id.cb_show_repassword);
        cbRepasswprd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same caret save and restore as the first field's show-password toggle.
                int index = etRepassword.getSelectionEnd();
                if (b) {
                    etRepassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etRepassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etRepassword.setSelection(index);
            }
        });
        imgDelRePwd = findViewById(R.id.img_del_repwd);
        imgDelRePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etRepassword.setText("");
                imgDelRePwd.setVisibility(View.GONE);
            }
        });
        etRepassword = findViewById(R.id.et_repassword);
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
                tvError.setText(getString(R.string.password_constrain));
                tvError.setTextColor(getResources().getColor(R.color.gray_text));
                if (editable.toString().trim().length() == 0) {
                    imgDelRePwd.setVisibility(View.GONE);
                } else {
                    imgDelRePwd.setVisibility(View.VISIBLE);
                    // Mirrors the first field's watcher, comparing this text against etPassword.
                    // Either field's edit can therefore enable or disable the button.
                    if (editable.toString().equals(etPassword.getText().toString())) {
                        btnConfirm.setEnabled(true);
                    } else {
                        btnConfirm.setEnabled(false);
                    }
                }
            }
        });
        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first field is validated here. Equality with the repeat field is
                // enforced by the watchers and by checkSame, through the button's enabled state.
                String password = etPassword.getText().toString();
                // The accepted range is 8 to 16 characters inclusive. For example, 7 characters
                // shows too short, 17 shows over length, and 12 goes on to the byte check.
                if (password.length() < 8) {
                    ToastUtil.showShortToast(getString(R.string.password_length_too_short));
                } else if (password.length() > 16) {
                    ToastUtil.showShortToast(getString(R.string.password_over_length));
                } else if (password.getBytes().length != password.length()) {
                    ToastUtil.showShortToast(getString(R.string.password_format_error));
                } else {
                    setW100AdminPwd(password);
                }
            }
        });
        // Watches the root layout for the keyboard. When it closes, checkSame flags a mismatch
        // once the user has finished typing.
        SoftKeyboardStateWatcher stateWatcher = new SoftKeyboardStateWatcher(root, this);
        stateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardClosed() {
                checkSame();
            }
        });
        // Pans the window instead of resizing it. The image shrinking in
        // onActivitySoftKeyboardOpened keeps the fields visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Shows the overlay and disables the button and fields before the request starts, so a second
     * tap cannot send another request.
     */
    private void setW100AdminPwd(final String password){
        loadStart("");
        gotoCreateAdmin(password);
    }

    private void gotoCreateAdmin(final String password){
        // Gateway base address saved earlier under "saveGatewayHttps". It defaults to an empty
        // string when absent.
        String gatewayAddr = (String) SharedPreferencesUtil.getParam(HSWDeviceSetAdminPwdActivity.this, "saveGatewayHttps", "");

        Map<String, String> userParams = new HashMap<>();
        // The action goes in the parameter map passed separately from the JSON body. The same
        // login path serves both set_account here and login in userLogin.
        userParams.put("action", "set_account");

        Map<String, String> postParms = new HashMap<String, String>();
        // The user name is fixed to "admin". Gson serialises only the keys actually put into the
        // map, so a null password or Wi-Fi password is simply absent from the body.
        postParms.put("user_name", "admin");

        if (password != null) {
            postParms.put("password", password);
        }

        if (wifiPwd != null) {
            postParms.put("wifi_password", wifiPwd);
        }
        Gson json = new Gson();
        String postInfo = json.toJson(postParms);

        // With no stored gateway address, the overlay is hidden and no request is sent.
        if (gatewayAddr == null || gatewayAddr.length() == 0) {
            loadFinish();
            return;
        }


        // The response body is parsed by Gson into HSSuccessReturnBean. Transport and server
        // errors arrive in onFailure with a status code.
        HSW100OKHttps.getInstance().post(this, gatewayAddr + "/rest/1.1/login", userParams, postInfo, new GsonResponseHandler<HSSuccessReturnBean>() {

            @Override
            public void onSuccess(int statusCode, HSSuccessReturnBean HSSuccessReturnBean) {
                loadFinish();
                KLog.e("cym set_count " + HSSuccessReturnBean.toString());
                // Code 0 means the account was created. The created, activated and identity "0"
                // flags are stored, then the same credentials are used to log in.
                if (HSSuccessReturnBean.getCode() == 0) {

                    try {
                        SharedPreferencesUtil.setParam(HSWDeviceSetAdminPwdActivity.this, "w100AdminCreated", true);
                        SharedPreferencesUtil.setParam(HSWDeviceSetAdminPwdActivity.this, "w100isActivated", true);
                        SharedPreferencesUtil.setParam(HSWDeviceSetAdminPwdActivity.this, "identity", "0");
                        // userLogin calls loadStart again, because loadFinish already ran at the
                        // top of this callback.
                        userLogin(HSWDeviceSetAdminPwdActivity.this, "admin", password);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {

                KLog.e("cym set_count", "onFailure: =====" + statusCode + "  response:" + error_msg);
                loadFinish();
                // The red colour applies to every failure branch, but only the branches that set
                // tvError's text show it inline.
                tvError.setTextColor(getResources().getColor(R.color.Cff424f));
                // -1102: the device is already activated. The user is told so and sent to the
                // login screen with user "admin", and this screen is finished.
                if (statusCode == -1102) {
                    ToastUtil.showLongToast(getString(R.string.device_activated));
                    Intent intent = new Intent(HSWDeviceSetAdminPwdActivity.this, HSWDeviceUserLoginActivity.class);
                    intent.putExtra("user", "admin");
                    startActivity(intent);
                    finish();
                } else if (statusCode == -1105) {
                    // -1105, -1106, -1 and -2037 are shown inline under the fields. Other codes
                    // produce a toast instead.
                    tvError.setText(getString(R.string.risk_password));
                } else if (statusCode == -1106) {
                    tvError.setText(getString(R.string.weak_password));
                } else if (statusCode == -1) {
                    tvError.setText(getString(R.string.operation_fail));
                } else if (statusCode==-2037){
                    tvError.setText(getString(R.string.connection_must_be_ssl));
                } else if (error_msg.contains("404")) {
                    ToastUtil.showShortToast(getString(R.string.old_w100_add_tip));
                } else {
                    ToastUtil.showShortToast(getString(R.string.net_error));
                }
                // Every failure path, including the -1102 redirect, records that no admin was
                // created by this screen.
                SharedPreferencesUtil.setParam(HSWDeviceSetAdminPwdActivity.this, "w100AdminCreated", false);
            }
        });


    }

    /**
     * Logs in with the given credentials. mode is "0" for the name "admin" and "1" for any other
     * name. On success it stores the session; on an error code it maps the code to a message or,
     * for -1002, resets the app.
     */
    public void userLogin(final Context context, final String userNameCode, final String userPwdCode) {
        loadStart("");
        String gatewayAddr = (String) SharedPreferencesUtil.getParam(context, "saveGatewayHttps", "");

        Map<String, String> userParams = new HashMap<>();
        userParams.put("action", "login");
        if (userNameCode.equals("admin")) {
            userParams.put("mode", "0");
        } else {
            userParams.put("mode", "1");
        }

        JSONObject postParms = new JSONObject();
        try {
            postParms.put("user_name", userNameCode);
            postParms.put("password", userPwdCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postInfo = postParms.toString();
        if (gatewayAddr == null || gatewayAddr.length() == 0) return;
        HSW100OKHttps.getInstance().post(context, gatewayAddr + "/rest/1.1/login", userParams, postInfo, new JsonResponseHandler() {
            public void onSuccess(int statusCode, JSONObject response) {
                loadFinish();
                KLog.e("cym login", "onSuccess: =====" + statusCode + "  response:" + response);
                try {
                    // Success is recognised by the "access_token code" key. Otherwise a "code" key
                    // carries an error. A response with neither key changes nothing.
                    if (response.has("access_token code")) {
                        String accessTokenCode = (String) response.get("access_token code");
                        // These flags mark the app as logged in, online and with the device added.
                        // The token is kept under "w100AccessToken".
                        SharedPreferencesUtil.setParam(context, "isLogin", true);
                        SharedPreferencesUtil.setParam(context, "isOnline", true);
                        SharedPreferencesUtil.setParam(context, "isW100Add", true);
                        SharedPreferencesUtil.setParam(context, "w100AccessToken", accessTokenCode);
                        try {
                            // The password is encrypted with AESEncryptor before it is stored
                            // under "w100_new_password". If encryption throws, only this stored
                            // copy is skipped and the rest of the login continues.
                            String password = AESEncryptor.encrypt("AES_SEED_PLACEHOLDER", userPwdCode);
                            SharedPreferencesUtil.setParam(context, "w100_new_password", password);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        KLog.e("cym accessTokenCode", "onSuccess: token received");
                        // The event long connection is built for every successful login. Admin
                        // logins additionally start the notice connection, set the device time and
                        // open the Wi-Fi configuration screen.
                        HSEventService.getEventManager().buildLongConnection();
                        if (userNameCode.equals("admin")) {
                            SharedPreferencesUtil.setParam(context, "identity", "0");
                            HSEventService.getEventManager().eventNoticeConnection();

                            HSW100Util.setSystemTime(context);
                            context.startActivity(new Intent(context, HSSTAWiFiConfigActivity.class));
                        }
                        // The firmware version is requested after every successful login, whether
                        // admin or not.
                        HSW100Util.getFirmwareVersion();
                    } else if (response.has("code")) {
                        String error_msg = (String) response.get("msg");
                        int error_code = (Integer) response.get("code");
                        switch (error_code) {
                            case -1:
                                ToastUtil.showShortToast(context.getString(R.string.operation_fail));
                                break;
                            case -1107:
                                ToastUtil.showShortToast(context.getString(R.string.guest_not_active));
                                break;
                            case -1100:
                                ToastUtil.showShortToast(context.getString(R.string.h100_not_activated));
                                break;
                            case -1103:
                                // -1103 carries remaining_time. A value of 0 shows the
                                // too-many-attempts message; a value such as 3 is formatted into
                                // wrong_password. If the key is missing, getInt throws
                                // JSONException, which is caught below and shows nothing.
                                int remaining_time = response.getInt("remaining_time");
                                if (remaining_time == 0) {
                                    ToastUtil.showShortToast(context.getString(R.string.password_error_too_munch));
                                } else {
                                    ToastUtil.showShortToast(String.format(context.getString(R.string.wrong_password), remaining_time));
                                }
                                break;

                            case -1002:
                                // -1002 clears all shared preferences, sets
                                // HSApplication.bAdminStopShare and restarts HSMainActivity.
                                // NEW_TASK together with CLEAR_TASK drops the existing back stack.
                                Intent loginIntent = new Intent(context, HSMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                SharedPreferencesUtil.clearAllData(context);
                                HSApplication.bAdminStopShare = true;
                                context.startActivity(loginIntent);
                                break;
                            case -1104:
                                ToastUtil.showShortToast(context.getString(R.string.password_error_too_munch));
                                break;
                            default:
                                ToastUtil.showShortToast(context.getString(R.string.operation_fail));
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            public void onFailure(int statusCode, String error_msg) {
                loadFinish();
                KLog.e("cym login", "onFailure: =====" + statusCode + "error_msg" + error_msg);
                // Same 404 check as the set_account failure, but with the login-specific tip for
                // older gateways.
                if (error_msg.contains("404")) {
                    ToastUtil.showShortToast(context.getString(R.string.old_w100_login_tip));
                } else {
                    ToastUtil.showShortToast(getString(R.string.net_error));
                }
            }
        });

    }

    private void initData() {
        wifiPwd = getIntent().getStringExtra("wifi_pwd");
        // Logs only asterisks or an empty string, never the Wi-Fi password itself.
        KLog.e("上一步保存的WiFi密码："+(TextUtils.isEmpty(wifiPwd) ? "" : "******"));
        focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                int id = view.getId();
                switch (id) {
                    case R.id.et_password:
                        // Gaining focus with text shows this field's icon and hides the other
                        // field's icon, so this listener leaves at most one clear icon visible.
                        if (b && !"".equals(etPassword.getText().toString())) {
                            imgDelPwd.setVisibility(View.VISIBLE);
                            imgDelRePwd.setVisibility(View.GONE);
                        } else {
                            imgDelPwd.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.et_repassword:
                        if (b && !"".equals(etRepassword.getText().toString())) {
                            imgDelPwd.setVisibility(View.GONE);
                            imgDelRePwd.setVisibility(View.VISIBLE);
                        } else {
                            imgDelRePwd.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Runs when the keyboard closes. It acts only when both fields are non-empty: a match enables
     * confirm, and a mismatch shows a red message and disables it. If either field is empty,
     * nothing changes.
     */
    private void checkSame() {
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
        // Handles touches that no view consumed. With a focused view, it hides the keyboard and
        // returns that result, so super is skipped.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }


    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickLeft() {
        // Ignored while a request runs, matching the back-key handling in onKeyDown.
        if(!load){
            finish();
        }
    }

    @Override
    public void onTopBarClickRight() {
        // Leaves setup for the main screen in a fresh task, clearing the activities stacked
        // beneath this one.
        Intent intent = new Intent(this, HSMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    public void onActivitySoftKeyboardOpened(int keyboardHeightInPx) {
        if (img != null) {
            // The measured size is saved before shrinking, so onActivitySoftKeyboardClosed can
            // restore it.
            imgOriginalHeight = img.getMeasuredHeight();
            imgOriginalWidth = img.getMeasuredWidthAndState();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The scale is the fraction of screen height left above the keyboard. For example, a
            // 2000 px screen with an 800 px keyboard gives 0.6, so a 500×400 image becomes
            // 300×240.
            float floatScale = (float) (dm.heightPixels - keyboardHeightInPx) / (float) dm.heightPixels;
            FrameLayout.LayoutParams params;
            params = new FrameLayout.LayoutParams((int) (imgOriginalWidth * floatScale), (int) (imgOriginalHeight * floatScale));
            params.gravity = Gravity.CENTER;
            img.setLayoutParams(params);

            root.requestLayout();
        }
    }

    @Override
    public void onActivitySoftKeyboardClosed() {
        if (img != null) {
            // Restores the size saved when the keyboard opened, again centred in its frame.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgOriginalWidth, imgOriginalHeight);
            params.gravity = Gravity.CENTER;
            img.setLayoutParams(params);
            root.requestLayout();
        }
    }

    private void loadStart(String str) {
        load = true;
        mLoadLayout.setVisibility(RelativeLayout.VISIBLE);
        btnConfirm.setEnabled(false);
        etPassword.setEnabled(false);
        etRepassword.setEnabled(false);

        // Re-setting the background yields the loading animation. Stopping it before starting
        // makes it restart from the first frame even if it was already running.
        mLoadImg.setImageResource(0);
        mLoadImg.setBackgroundResource(R.drawable.loading);
        animaition = (AnimationDrawable) mLoadImg.getBackground();
        mLoadText.setText(str);
        if (animaition.isRunning()) {
            animaition.stop();
        }
        animaition.start();
    }

    private void loadFinish() {
        load = false;
        mLoadLayout.setVisibility(RelativeLayout.GONE);
        // The confirm button is re-enabled here regardless of the field contents. The next edit or
        // keyboard close recomputes it from the fields.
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
        // Paired with the onPause call below for the analytics library's session tracking.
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
        // Acts only on ACTION_DOWN and still calls super afterwards, so the touch also reaches its
        // target view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // True when the touch falls outside the focused EditText
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // Bounds are taken from the field's window location, with strict comparisons, so a
            // touch exactly on an edge counts as outside. For example, a 600×120 field at (40,300)
            // keeps the keyboard for a touch at (100,350) and hides it for (100,500). A null or
            // non-EditText focus never hides it.
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left
                    && event.getX() < right
                    && event.getY() > top
                    && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A null token is skipped. HIDE_NOT_ALWAYS leaves the keyboard up if the user explicitly
        // opened it.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode==KeyEvent.KEYCODE_BACK){
            // While loading, the back key is reported as unhandled without calling super, so the
            // activity does not finish. Other keys, and back when idle, take the default handling.
            if(load){
                return false;
            }else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
