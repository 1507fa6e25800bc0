/*
 * Runs one step of a device setup guide where the user creates the admin password for the device
 * found earlier. The two password fields are checked on every edit and again when the keyboard
 * closes, and the finish button is enabled only when both entries match and reach 8 characters.
 * Submitting sends a set_account request to the saved gateway, with the current time and time zone
 * in the headers. On success the encrypted password, the session flags and the device details from
 * a QR info request are saved, and the guide moves on. On failure the form is unlocked and the
 * server's error code is shown in the hint line.
 */
package com.jalvora.histor.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.w100.HSSuccessReturnBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSH100OKHttps;
import com.jalvora.histor.network.response.GsonResponseHandler;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.ui.activities.h100.HSInitHardDiskActivity2;
import com.jalvora.histor.utils.AESEncryptor;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.SoftKeyboardStateWatcher;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置密码界面
 */
@Deprecated
public class HSSetPwdV3Activity extends HSHDeviceGuideBaseActivity {


    private Button btnFinish;
    private EditText etPassword, etRepassword;
    /**
     * Saved under h100AccessToken once the server confirms that the admin account was created.
     */
    private final String defaultToken = "YOUR_DEFAULT_ACCESS_TOKEN";
    private ImageView imgDelPwd, imgDelRePwd;
    private TextView tvDeviceTip;
    /**
     * Counts failed QR info requests and is checked against QR_CODE_RETRY_COUNT in getQrCodeInfo.
     * Nothing shown resets it, so the limit applies for the whole life of the activity.
     */
    private int getQrCodeRetryCount;
    private final int QR_CODE_RETRY_COUNT = 2;
    /**
     * Built in initData and attached to both password fields in initView.
     */
    private View.OnFocusChangeListener focusChangeListener;
    private TextView tvError;
    private ScrollView sv;
    private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h100_set_device_password);
        setCenterTitle(getString(R.string.create_password));
        // initData must run before initView, because initView attaches focusChangeListener to both
        // fields. Swapping the two calls would attach null.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the analytics pause call in onPause, so each period on screen is recorded as
        // a session.
        MobclickAgent.onResume(this);
        setBottomProgress(2);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    private void initData() {
        focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A field shows its own delete icon only while it has focus and holds text.
                // Focusing a non-empty field also hides the other field's icon, so only the
                // focused field offers clearing.
                switch (v.getId()) {
                    case R.id.et_password:
                        if (hasFocus && !"".equals(etPassword.getText().toString())) {
                            imgDelPwd.setVisibility(View.VISIBLE);
                            imgDelRePwd.setVisibility(View.GONE);
                        } else {
                            imgDelPwd.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.et_repassword:
                        if (hasFocus && !"".equals(etRepassword.getText().toString())) {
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

    private void initView() {
        root = findViewById(R.id.root);
        sv = findView(R.id.sv);
        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // When a view has focus, a touch on the scroll view closes the keyboard and
                // returns the result of the hide call, so the touch is consumed only if the
                // keyboard was actually hidden. With no focus the touch passes on to scrolling.
                if (getCurrentFocus() != null)
                    return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(root.getWindowToken(), 0);
                return false;
            }
        });
        tvError = findViewById(R.id.tv_error);
        // Starts as the neutral password-rule hint in grey. The same view later shows mismatch
        // warnings and server errors in red.
        tvError.setText(getString(R.string.password_constrain));
        tvError.setTextColor(getResources().getColor(R.color.grey_999999));
        etPassword = findViewById(R.id.et_password);
        etRepassword = findViewById(R.id.et_repassword);
        CheckBox cbShowPassword = findViewById(R.id.cb_show_password);
        CheckBox cbShowRepassword = findViewById(R.id.cb_show_repassword);
        imgDelPwd = findViewById(R.id.img_del_pwd);
        imgDelRePwd = findViewById(R.id.img_del_repwd);
        btnFinish = findViewById(R.id.btn_finsh);
        etPassword.setOnFocusChangeListener(focusChangeListener);
        etRepassword.setOnFocusChangeListener(focusChangeListener);
        img = findViewById(R.id.img);
        tvDeviceTip = findViewById(R.id.tv_device_tip);
        tvDeviceTip.setText(getString(R.string.password_to_manage_h100,
                getString(HSApplication.CURRENT_DEVICE)));
        // H90 不显示退出按钮
        if (HSApplication.CURRENT_DEVICE == R.string.device_h90) {
            setLeftBtn(0, 0);
        }
        // Closing the keyboard runs checkSame, so the mismatch or too-short warning appears when
        // the user stops typing, not on every keystroke.
        SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(root, this);
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardClosed() {
                checkSame();
            }
        });

        imgDelPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the text watcher below, which disables the finish
                // button because the field is now empty.
                etPassword.setText("");
                imgDelPwd.setVisibility(View.GONE);
            }
        });

        imgDelRePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etRepassword.setText("");
                imgDelRePwd.setVisibility(View.GONE);
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit resets the hint to the grey rule text, which removes any red warning
                // or server error shown before.
                tvError.setText(getString(R.string.password_constrain));
                tvError.setTextColor(getResources().getColor(R.color.gray_text));
                imgDelRePwd.setVisibility(View.GONE);
                //检查设备登录密码
                if (editable.toString().trim().length() == 0) {
                    imgDelPwd.setVisibility(View.GONE);
                    btnFinish.setEnabled(false);
                } else {
                    imgDelPwd.setVisibility(View.VISIBLE);
                    // The button is enabled only when both fields match exactly and hold at least
                    // 8 characters. For example, "abcd1234" in both fields gives length 8 and
                    // enables it, while "abcd123" leaves it disabled.
                    if (editable.toString().equals(etRepassword.getText().toString()) && editable.toString().length() >= 8) {
                        btnFinish.setEnabled(true);
                    } else {
                        btnFinish.setEnabled(false);
                    }
                }
            }
        });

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
                // Mirrors the first watcher with the fields swapped, so the finish state is worked
                // out again whichever field changes.
                imgDelPwd.setVisibility(View.GONE);
                //检查设备登录密码
                if (editable.toString().trim().length() == 0) {
                    imgDelRePwd.setVisibility(View.GONE);
                    btnFinish.setEnabled(false);
                } else {
                    imgDelRePwd.setVisibility(View.VISIBLE);
                    if (editable.toString().equals(etPassword.getText().toString()) && editable.toString().length() >= 8) {
                        btnFinish.setEnabled(true);
                    } else {
                        btnFinish.setEnabled(false);
                    }
                }
            }
        });

        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The caret position is saved before switching the transformation method, which
                // moves the cursor, and is restored after. Checked shows the password as plain
                // text; unchecked masks it.
                int index = etPassword.getSelectionEnd();
                if (isChecked) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etPassword.setSelection(index);
            }
        });

        cbShowRepassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same caret save and restore as for the first field, applied to the confirmation
                // field.
                int index = etRepassword.getSelectionEnd();
                if (isChecked) {
                    etRepassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etRepassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etRepassword.setSelection(index);
            }
        });

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button and both fields are locked while the request runs, so the password
                // cannot be sent twice or edited mid-request. The non-zero-code and failure
                // branches of the response handler unlock them again.
                btnFinish.setEnabled(false);
                etPassword.setEnabled(false);
                etRepassword.setEnabled(false);
                gotoCreateAdmin(etPassword.getText().toString());
            }
        });
    }

    private void checkSame() {
        // Runs only when both fields hold text. It reports problems but never enables the finish
        // button; enabling is left to the text watchers.
        if (!(TextUtils.isEmpty(etPassword.getText())) && !(TextUtils.isEmpty(etRepassword.getText()))) {
            if (etRepassword.getText().toString().equals(etPassword.getText().toString())) {
                // For example, "abc" in both fields matches but is short, so the rule hint turns
                // red. "abcd1234" in both returns the hint to grey.
                if (etRepassword.getText().toString().length() < 8) {
                    tvError.setText(getString(R.string.password_constrain));
                    tvError.setTextColor(getResources().getColor(R.color.Cff424f));
                } else {
                    tvError.setText(getString(R.string.password_constrain));
                    tvError.setTextColor(getResources().getColor(R.color.gray_text));
                }
            } else {
                // Different entries show the mismatch message in red and disable the button, even
                // if a watcher had enabled it.
                tvError.setText(getString(R.string.pwd_disaccord1));
                tvError.setTextColor(getResources().getColor(R.color.Cff424f));
                btnFinish.setEnabled(false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself, outside any view that handles them, close the
        // keyboard when a view has focus. Otherwise they fall through to the default handling.
        if (getCurrentFocus() != null)
            return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return super.onTouchEvent(event);
    }

    private void gotoCreateAdmin(String password) {
        // Base address of the device saved earlier under saveGateway. It is read here because the
        // request below is skipped when it is empty.
        String url = (String) SharedPreferencesUtil.getH100Param(this, "saveGateway", "");
        TimeZone tz = TimeZone.getDefault();
        String gmtString = tz.getDisplayName(false, TimeZone.SHORT);
        // Short abbreviations such as a three-letter zone name are rebuilt from the raw zone
        // offset. For example, 28800000 ms / 60 / 60 / 1000 = 8 gives "GMT+08:00". The sign, a
        // two-digit hour and the minutes all come from the offset.
        if (!gmtString.startsWith("GMT") && gmtString.length() <= 3) {//缩写形式的时区名，按偏移量拼成GMT格式
            int offsetMinutes = Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET) / 60 / 1000;
            gmtString = String.format(Locale.US, "GMT%s%02d:%02d", offsetMinutes < 0 ? "-" : "+", Math.abs(offsetMinutes) / 60, Math.abs(offsetMinutes) % 60);
        }
        // Any result that is not exactly nine characters, the length of "GMT+08:00", is replaced
        // by that default. This matters because getTimeZone cuts the text after "GMT" into sign,
        // hours and minutes.
        if (gmtString.length() != 9) {
            gmtString = "GMT+08:00";
        }
        Long time = System.currentTimeMillis();
        Map<String, String> headers = new HashMap<>();
        headers.put("action", "set_account");
        // Sent in whole seconds; for example, 1234567 ms becomes "1234".
        headers.put("time", time / 1000 + "");
        // Converted for the server; for example, "GMT+08:00" becomes "UTC%2B8".
        headers.put("time_zone", getTimeZone(gmtString));
        String str = tz.getID();
        // GMT、UTC 形式的时区 ID 时 time_city 置空
        headers.put("time_city", str.contains("GMT") || str.contains("UTC") ? "" : str);
        Map<String, String> params = new HashMap<>();
        // The account name is always admin, and the password goes into the JSON body built from
        // this map.
        params.put("user_name", "admin");
        if (password != null) {
            params.put("password", password);
        }
        Gson gson = new Gson();
        String jsonInfo = gson.toJson(params);
        if (url == null || url.length() == 0) {
            return;
        }
        // The set_account action travels in the headers, while the JSON body carries only the
        // credentials.
        String newUrl = url + "/rest/1.1/login";
        HSH100OKHttps.getInstance()
                .post(this, newUrl, headers, jsonInfo,
                        new GsonResponseHandler<HSSuccessReturnBean>() {
                            @Override
                            public void onSuccess(int statusCode, HSSuccessReturnBean map) {
                                //根据返回的code判断创建成功失败
                                if (map.getCode() == 0) {
                                    try {
                                        //保存加密后的管理员密码到本地
                                        String ep = AESEncryptor.encrypt("Hikstor_H100_Password_Seed", password);
                                        SharedPreferencesUtil.setH100Param(HSSetPwdV3Activity.this, "password", ep);
                                        SharedPreferencesUtil.setH100Param(HSSetPwdV3Activity.this, "h100AdminCreated", true);
                                        SharedPreferencesUtil.setH100Param(HSSetPwdV3Activity.this, "isLogin", true);
                                        SharedPreferencesUtil.setH100Param(HSSetPwdV3Activity.this, "h100AccessToken", defaultToken);
                                        SharedPreferencesUtil.setH100Param(HSSetPwdV3Activity.this, "isOnline", true);
                                        SharedPreferencesUtil.setH100Param(HSSetPwdV3Activity.this, "deviceType", HSApplication.CURRENT_DEVICE);
                                        //记录IF H100第一次扫描和登录
                                        SharedPreferencesUtil.setIFH100FirstScanedAndLogin(HSSetPwdV3Activity.this, true);
                                        getQrCodeInfo();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A non-zero code unlocks the form so the user can edit and
                                    // submit again.
                                    btnFinish.setEnabled(true);
                                    etPassword.setEnabled(true);
                                    etRepassword.setEnabled(true);
                                    // 创建失败
                                    ToastUtil.showShortToast(getString(R.string.operation_fail));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                btnFinish.setEnabled(true);
                                etPassword.setEnabled(true);
                                etRepassword.setEnabled(true);
                                tvError.setTextColor(getResources().getColor(R.color.Cff424f));
                                // For -1102 the hint line becomes the device_has_activated text,
                                // two spaces, then the click_login label. The span runs from
                                // main.length() to the full length, so only the label is
                                // clickable. Tapping it opens the login screen in password-input
                                // mode and finishes this screen.
                                if (statusCode == -1102) {
                                    ToastUtil.showLongToast(getString(R.string.device_activated));
                                    String main = getString(R.string.device_has_activated) + "  ";
                                    String clickTxt = getString(R.string.click_login);
                                    SpannableString ssb = new SpannableString(main + clickTxt);
                                    ssb.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            Intent intent = new Intent(HSSetPwdV3Activity.this, HSLoginV3Activity.class);
                                            intent.putExtra("type", HSLoginV3Activity.ShareState.INPUT_PASSWORD);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void updateDrawState(TextPaint ds) {
                                            super.updateDrawState(ds);
                                            ds.setColor(getResources().getColor(R.color.h100_guide_text));//设置连接文字颜色
                                        }
                                    }, main.length(), (main + clickTxt).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tvError.setTextColor(getResources().getColor(R.color.gray_text));
                                    tvError.setText(ssb);
                                    // LinkMovementMethod is needed for the ClickableSpan to
                                    // receive taps; without it the label would only be coloured.
                                    tvError.setMovementMethod(LinkMovementMethod.getInstance());
                                } else if (statusCode == -1105) {
                                    // -1105 and -1106 keep the red colour set above and show the
                                    // risky-password or weak-password text. -1 shows the generic
                                    // failure text, and any other code only raises a network-error
                                    // toast.
                                    tvError.setText(getString(R.string.risk_password));
                                } else if (statusCode == -1106) {
                                    tvError.setText(getString(R.string.weak_password));
                                } else if (statusCode == -1) {
                                    tvError.setText(getString(R.string.operation_fail));
                                } else {//其他
                                    //显示网络错误
                                    ToastUtil.showShortToast(getString(R.string.net_error));
                                }
                                // Every failure, whatever its code, stores the admin-created flag
                                // as false.
                                SharedPreferencesUtil.setH100Param(HSSetPwdV3Activity.this, "h100AdminCreated", false);
                            }
                        });
    }

    protected void getQrCodeInfo() {
        String url = (String) SharedPreferencesUtil.getH100Param(this, "saveGateway", "");
        String token = ToolUtils.getH100Token();
        // Needs both the gateway and a token. If either is empty it returns at once and does not
        // navigate.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
            return;
        }
        Map<String, String> body = new HashMap<>();
        body.put("access_token", token);
        body.put("action", "get_qrcode_info");
        String url3 = url + "/rest/1.1/config";
        HSH100OKHttp.getInstance().get(null, url3, body, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("wzy6 qrcode_info: ", response.toString());
                try {
                    // Code -2004 goes straight to the next page without storing any device
                    // details.
                    if (response.has("code") && (int) response.get("code") == -2004) {
                        goToNextPage();
                        return;
                    }
                    // All six keys must be present before anything is saved. info is stored as
                    // received and is also passed to getUidV for the value stored as h100UUid. A
                    // response missing any key sends the request again.
                    if (response.has("v") && response.has("sn") && response.has("vn") && response.has("mac") && response.has("model") && response.has("info")) {
                        try {
                            String info = (String) response.get("info");
                            String uid = getUidV(info);
                            SharedPreferencesUtil.setH100Param(HSSetPwdV3Activity.this, "h100SerialNum", (String) response.get("sn"));
                            SharedPreferencesUtil.setH100Param(HSSetPwdV3Activity.this, "h100UUid", uid);
                            SharedPreferencesUtil.setH100Param(HSSetPwdV3Activity.this, "h100v", (String) response.get("v"));
                            SharedPreferencesUtil.setH100Param(HSSetPwdV3Activity.this, "h100mac", (String) response.get("mac"));
                            SharedPreferencesUtil.setH100Param(HSSetPwdV3Activity.this, "h100model", (String) response.get("model"));
                            SharedPreferencesUtil.setH100Param(HSSetPwdV3Activity.this, "h100info", info);
                            SharedPreferencesUtil.setH100Param(HSSetPwdV3Activity.this, "h100uid_t", "A");
                            // The user name is stored through the application context, unlike the
                            // other values, which use this activity.
                            SharedPreferencesUtil.setH100Param(HSApplication.mContext, "h100UserName", "admin");
                            goToNextPage();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A JSONException while reading the fields still moves on, with
                            // whatever values were saved before it.
                            goToNextPage();
                        }
                    } else {
                        getQrCodeInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Trace: with the count at 0 a failure retries and the count becomes 1; at 1 it
                // retries and becomes 2; at 2 it calls goToNextPage. So at most three failing
                // requests are made before the guide continues without QR data.
                if (getQrCodeRetryCount < QR_CODE_RETRY_COUNT) {
                    getQrCodeInfo();
                    getQrCodeRetryCount++;
                } else {
                    goToNextPage();
                }
            }
        });
    }

    /**
     * 进入下一步
     */
    protected void goToNextPage() {
        // The device_h100 device goes to hard disk setup. Any other device goes to the backup
        // guide in BACKUP state. finish() runs in both cases, so Back does not return to this
        // screen.
        if (HSApplication.CURRENT_DEVICE == R.string.device_h100) {
            startActivity(new Intent(HSSetPwdV3Activity.this, HSInitHardDiskActivity2.class));
        } else {
            Intent intent = new Intent(HSSetPwdV3Activity.this, HSBackupV3Activity.class);
            intent.putExtra("type", HSBackupV3Activity.GuideState.BACKUP);
            startActivity(intent);
        }
        finish();
    }

    private void setTime() {
        String token = ToolUtils.getH100Token();
        HSDeviceManager deviceManager = HSDeviceManager.getInstance();
        String url = deviceManager.getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        if (ToolUtils.isEmpty(url)) {
            return;
        }
        TimeZone tz = TimeZone.getDefault();
        String gmtString = tz.getDisplayName(false, TimeZone.SHORT);
        Long time = System.currentTimeMillis();
        Map<String, String> body = new HashMap<>();
        body.put("access_token", token);
        body.put("action", "set_system_time");
        body.put("time", time / 1000 + "");
        body.put("time_zone", getTimeZone(gmtString));
        body.put("time_city", tz.getID());
        String url2 = url + "/rest/1.0/config";
        HSH100OKHttp.getInstance().get(url2, body, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                startActivity(new Intent(HSSetPwdV3Activity.this, HSInitHardDiskActivity2.class));
                finish();
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                startActivity(new Intent(HSSetPwdV3Activity.this, HSInitHardDiskActivity2.class));
                finish();
            }
        });
    }

    private boolean passwordStrong(String password) {
        String re_strict = "^(?=.*?[a-z])(?=.*?[A-Z])(?=.*?[0-9])[a-zA-Z0-9_!@#$%*()+^&}{:;?.]{8,}$";
        Pattern p_strict = Pattern.compile(re_strict);
        Matcher m_strict = p_strict.matcher(password);
        if (m_strict.matches()) {
            return true;
        } else {
            return false;
        }
    }

    private String getTimeZone(String gmt) {
        // Expects "GMT±hh:mm", and substring(3) drops the "GMT". A plus sign is sent URL-encoded
        // as %2B. Zero minutes are dropped, so "+08:00" gives "UTC%2B8". Any non-zero minutes add
        // half an hour as a decimal, so "+05:30" gives 5 + 0.5 and "UTC%2B5.5".
        String zone = gmt.substring(3);
        if (zone.startsWith("+")) {
            String[] times = zone.substring(1).split(":");
            if (Integer.valueOf(times[1]) == 0) {
                //去除:参数
                return "UTC%2B" + Integer.valueOf(times[0]);
            } else {
                return "UTC%2B" + ((Integer.valueOf(times[0]) + 0.5));
            }

        } else {
            // The negative branch has the same shape, but a minus sign needs no encoding, so
            // "-03:00" gives "UTC-3".
            String[] times = zone.substring(1).split(":");
            if (Integer.valueOf(times[1]) == 0) {
                //去除:参数
                return "UTC-" + Integer.valueOf(times[0]);
            } else {
                return "UTC-" + ((Integer.valueOf(times[0]) + 0.5));
            }
        }
    }

    @Override
    public void onActivitySoftKeyboardOpened(int keyboardHeightInPx) {
        // Adds 200 px of margin to the keyboard height, then scales the image by the screen height
        // left over. For example, a 2000 px screen with a 600 px keyboard leaves 2000 − 800 =
        // 1200, a scale of 0.6, so the image shrinks to 60% and stays centred.
        keyboardHeightInPx += 200;
        if (img != null) {
            // The measured size is saved before resizing so onActivitySoftKeyboardClosed can
            // restore it.
            imgOriginalHeight = img.getMeasuredHeight();
            imgOriginalWidth = img.getMeasuredWidthAndState();
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int hegith = dm.heightPixels;
            float scale = (float) (hegith - keyboardHeightInPx) / (float) hegith;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (imgOriginalWidth * scale),
                    (int) (imgOriginalHeight * scale));
            params.gravity = Gravity.CENTER;
            img.setLayoutParams(params);
            root.requestLayout();
        }
    }

    @Override
    public void onActivitySoftKeyboardClosed() {
        if (img != null) {
            // Restores the size recorded when the keyboard last opened and lays the root out
            // again.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgOriginalWidth, imgOriginalHeight);
            params.gravity = Gravity.CENTER;
            img.setLayoutParams(params);
            root.requestLayout();
        }
    }

    @Override
    public void onBackPressed() {
        //H90 不能按返回键跳转上一页面
        if (HSApplication.CURRENT_DEVICE != R.string.device_h90) {
            super.onBackPressed();
        }
    }
}
