/*
 * Password login screen for a W100 device, entered as either the admin or the guest account chosen
 * by the "user" intent extra. The confirm button sends the password to the saved gateway address
 * through HSW100OKHttps while a loading overlay locks the input. On success it stores the access
 * token and login flags in SharedPreferencesUtil and registers a single "W100" device with
 * HSDeviceInfo and HSDeviceManager. It then restarts HSMainActivity in a fresh task. Error codes
 * in the reply become toasts. The shared load flag blocks the back button and the top-bar back
 * action while a request is pending.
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

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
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
 * Inherits the img, imgOriginalWidth and imgOriginalHeight fields and the keyboard and top-bar
 * callbacks from HSHDeviceGuideBaseActivity.
 */
public class HSWDeviceUserLoginActivity extends HSHDeviceGuideBaseActivity {
    private TextView tvTitle, tvTip;
    private ImageView imgDelPwd;
    private EditText etPassword;
    private Button btnConfirm;
    private CheckBox cbPasswprd;
    private View.OnFocusChangeListener focusChangeListener;
    private RelativeLayout mLoadLayout;
    private ImageView mLoadImg;
    private TextView mLoadText;
    private LinearLayout root;
    /**
     * True between loadStart and loadFinish; onKeyDown and onTopBarClickLeft read it to refuse
     * leaving during a request.
     */
    private Boolean load = false;
    private AnimationDrawable animation;

    /**
     * Raw "user" extra; the exact value "admin" selects the admin flow, and any other non-null
     * value selects guest.
     */
    private String user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_w100_login);
        setCenterTitle(getString(R.string.input_password));
        // initView must run first because initData writes into tvTitle, tvTip, etPassword and img,
        // which stay null until initView finds them.
        initView();
        initData();
    }

    private void initView() {
        root = findViewById(R.id.root);
        tvTitle = findViewById(R.id.tv_title);
        tvTip = findViewById(R.id.tv_tip);
        img = findViewById(R.id.img);
        // Clears the image source so that only the admin or guest background chosen in initData is
        // drawn.
        img.setImageResource(0);
        mLoadLayout = findViewById(R.id.load_layout);
        mLoadImg = findViewById(R.id.load_img);
        mLoadText = findViewById(R.id.load_tv);
        cbPasswprd = findViewById(R.id.cb_show_password);

        cbPasswprd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing the transformation method resets the cursor, so the end of the
                // selection is saved here and restored below.
                int index = etPassword.getSelectionEnd();
                if (isChecked) {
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
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged, which hides the icon again for
                // empty text.
                etPassword.setText("");
                imgDelPwd.setVisibility(View.GONE);
            }
        });
        //输入密码框变化时
        etPassword = findViewById(R.id.et_password);
        etPassword.setOnFocusChangeListener(focusChangeListener);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text hides the clear icon and returns before the button line, so
                // btnConfirm keeps whatever enabled state it last had.
                if (s.toString().trim().length() == 0) {
                    imgDelPwd.setVisibility(View.GONE);
                    return;
                }
                imgDelPwd.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(s.toString())) {
                    btnConfirm.setEnabled(true);
                } else {
                    btnConfirm.setEnabled(false);
                }
            }
        });

        //确认
        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the user value that initData took from the intent.
                W100UserLogin(user);
            }
        });

        // Both listener callbacks are empty; the image resizing happens in
        // onActivitySoftKeyboardOpened and onActivitySoftKeyboardClosed.
        SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(root, this);
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeight) {

            }

            @Override
            public void onSoftKeyboardClosed() {

            }
        });

        // With adjustResize the window shrinks when the keyboard opens, instead of the keyboard
        // covering the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 登录W100
     */
    private void W100UserLogin(String user) {
        // Locks the button and the field first, so a second tap cannot start another request
        // before the reply arrives.
        loadStart("");
        // Throws NullPointerException if the "user" extra was missing; the account name sent is
        // always the literal "admin" or "guest".
        if (user.equals("admin")) {
            userLogin(this, "admin", etPassword.getText().toString());
        } else {
            userLogin(this, "guest", etPassword.getText().toString());
        }
    }

    private void initData() {
        // Same precondition as the login call: a null extra makes the equals call throw here
        // during onCreate.
        user = getIntent().getStringExtra("user");
        if (user.equals("admin")) {
            tvTitle.setText(getString(R.string.admin_login));
            tvTip.setText(getString(R.string.admin_login_tip));
            etPassword.setHint(getString(R.string.input_admin_pwd));
            img.setBackgroundResource(R.mipmap.g_admin);

        } else {
            tvTitle.setText(getString(R.string.guest_login));
            tvTip.setText("");
            etPassword.setHint(getString(R.string.input_wifi_password));
            img.setBackgroundResource(R.mipmap.g_guest);
        }

        // Shows the clear icon only while the field is focused and non-empty, and hides it
        // otherwise.
        focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                switch (view.getId()) {
                    case R.id.et_password:
                        if (hasFocus && !"".equals(etPassword.getText().toString())) {
                            imgDelPwd.setVisibility(View.VISIBLE);
                        } else {
                            imgDelPwd.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

    }

    //Touch任何控件，键盘消失
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches no view consumed; if something has focus, the keyboard is hidden
        // and the result of that call is returned instead of the default handling.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = ((InputMethodManager) getSystemService(HSWDeviceUserLoginActivity.this.INPUT_METHOD_SERVICE));
            return manager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 点击返回按钮
     */
    @Override
    public void onTopBarClickLeft() {
        // Back is ignored while a login request is pending.
        if (!load) {
            this.finish();
        }
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    public void onTopBarClickRight() {
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so this screen and
        // the guide screens before it cannot be reached with back.
        Intent intent = new Intent(this, HSMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * admin/guest账户登录
     */
    public void userLogin(final Context context, final String userName, final String password) {
        // Gateway base address saved earlier under "saveGatewayHttps"; it defaults to an empty
        // string.
        String ipAddress = (String) SharedPreferencesUtil.getParam(context, "saveGatewayHttps", "");
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("action", "login");

        // The mode query parameter is "0" for admin and "1" for any other name.
        if (userName.equals("admin")) {
            paramsMap.put("mode", "0");
        } else {
            paramsMap.put("mode", "1");
        }

        // Credentials travel as a JSON body, while action and mode go in the params map.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_name", userName);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without a saved address no request is sent and neither callback runs.
        if (ipAddress == null || ipAddress.length() == 0) {
            return;
        }

        // The request goes to the saved address with "/rest/1.1/login" appended; both callbacks
        // call loadFinish first to unlock the form.
        HSW100OKHttps.getInstance().post(context, ipAddress + "/rest/1.1/login", paramsMap, jsonObject.toString(), new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                loadFinish();
                KLog.e("w100 login", "onSuccess: =====" + code);
                try {
                    // The key is matched with the space exactly as written; a reply without it but
                    // with "code" takes the error branch below.
                    if (response.has("access_token code")) {
                        String accessTokenCode = (String) response.get("access_token code");
                        SharedPreferencesUtil.setParam(context, "isLogin", true);
                        SharedPreferencesUtil.setParam(context, "isOnline", true);
                        SharedPreferencesUtil.setParam(context, "isW100Add", true);
                        SharedPreferencesUtil.setParam(context, "w100AccessToken", accessTokenCode);

                        //保存当前密码
                        try {
                            // The password is stored encrypted, and a failure here is only
                            // printed, so the login still goes on without the saved password.
                            String encryptStr = AESEncryptor.encrypt("AES_SEED_PLACEHOLDER", password);
                            SharedPreferencesUtil.setParam(context, "w100_new_password", encryptStr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        KLog.e("w100 accessTokenCode", "onSuccess");
                        //创建长连接
                        HSEventService.getEventManager().buildLongConnection();
                        // The identity stored here matches the mode sent: "0" for admin, "1" for
                        // guest.
                        if (userName.equals("admin")) {
                            //创建通知
                            SharedPreferencesUtil.setParam(context, "identity", "0");
                            HSEventService.getEventManager().eventNoticeConnection();
                            //同步系统时间
                            HSW100Util.setSystemTime(context);
                        } else {
                            SharedPreferencesUtil.setParam(context, "identity", "1");
                        }
                        //获取固件版本号
                        HSW100Util.getFirmwareVersion();
                        //创建设备
                        HSDeviceInfo.CURRENT_SN = "W100";
                        SharedPreferencesUtil.setPersistentData(context, "currentSN", HSDeviceInfo.CURRENT_SN);
                        HSDeviceBean mDeviceBean = new HSDeviceBean();
                        mDeviceBean.setSn("W100");
                        mDeviceBean.setModel("W100");
                        HSDeviceInfo.replaceDevice(mDeviceBean);

                        try {
                            // The manager gets a clone, not the bean passed to replaceDevice, so
                            // the two registries hold separate objects; if cloning fails, the
                            // manager gets nothing.
                            HSDeviceBean clone = mDeviceBean.clone();
                            HSDeviceManager.getInstance().addDevice(clone);
                            HSDeviceManager.getInstance().setCurrentDevice(clone);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }

                        //重启跳到首页
                        Intent intent = new Intent(context, HSMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("is_from_w100_login", true);
                        context.startActivity(intent);
                    } else if (response.has("code")) {
                        String msg = (String) response.get("msg");
                        int errRate = (int) response.get("code");
                        switch (errRate) {
                            case -1103:
                                //密码错误
                                int remaining_time = response.getInt("remaining_time");
                                if (remaining_time == 0) {
                                    ToastUtil.showShortToast(context.getString(R.string.password_error_too_munch));
                                } else {
                                    ToastUtil.showShortToast(String.format(context.getString(R.string.wrong_password), remaining_time));
                                }
                                break;
                            case -1100:
                                //未激活
                                ToastUtil.showShortToast(context.getString(R.string.h100_not_activated));
                                break;
                            case -1104:
                                ToastUtil.showShortToast(context.getString(R.string.password_error_too_munch));
                                break;
                            case -1107:
                                //guest未激活
                                ToastUtil.showShortToast(context.getString(R.string.guest_not_active));
                                break;
                            case -1002:
                                //被踢
                                Intent intent = new Intent(context, HSMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // This branch clears all saved preferences and sets
                                // bAdminStopShare before returning to a fresh main screen, without
                                // any toast.
                                SharedPreferencesUtil.clearAllData(context);
                                HSApplication.bAdminStopShare = true;
                                context.startActivity(intent);

                                break;
                            case -1:
                                ToastUtil.showShortToast(context.getString(R.string.operation_fail));
                                break;
                            default:
                                //登陆异常
                                ToastUtil.showShortToast(context.getString(R.string.operation_fail));
                                break;
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Both toasts are queued when the message contains "404": first the generic
                // network error, then the old-device hint.
                loadFinish();
                KLog.e("w100 login", "onFailure: =====" + code + "error_msg" + msg);
                ToastUtil.showShortToast(R.string.net_error);
                if (msg.contains("404")) {
                    ToastUtil.showShortToast(context.getString(R.string.old_w100_login_tip));
                }
            }
        });
    }

    @Override
    public void onActivitySoftKeyboardOpened(int keyboardHeight) {
        // The current measured size is saved first so that onActivitySoftKeyboardClosed can
        // restore it.
        if (img != null) {
            imgOriginalHeight = img.getMeasuredHeight();
            imgOriginalWidth = img.getMeasuredWidthAndState();

            //计算图片调整后的尺寸
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The image is scaled by the share of the screen left above the keyboard; with a
            // height of 1920, a keyboard of 720 and a 400x400 image, zoom is 1200/1920 = 0.625,
            // giving 250x250.
            float softinputOpenedLayoutHeight = dm.heightPixels;
            float imgViewVisibleHeight = softinputOpenedLayoutHeight - keyboardHeight;
            float zoom = imgViewVisibleHeight / softinputOpenedLayoutHeight;
            int imgViewZoomWidth = (int) (imgOriginalWidth * zoom);
            int imgViewZoomHeight = (int) (imgOriginalHeight * zoom);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imgViewZoomWidth, imgViewZoomHeight);
            layoutParams.gravity = Gravity.CENTER;
            img.setLayoutParams(layoutParams);
            root.requestLayout();
        }
    }

    @Override
    public void onActivitySoftKeyboardClosed() {
        if (img != null) {
            //恢复图片原来的尺寸及位置
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imgOriginalWidth, imgOriginalHeight);
            layoutParams.gravity = Gravity.CENTER;
            img.setLayoutParams(layoutParams);
            root.requestLayout();
        }
    }

    private void loadStart(String mString) {
        load = true;
        mLoadLayout.setVisibility(View.VISIBLE);
        btnConfirm.setEnabled(false);
        etPassword.setEnabled(false);
        mLoadImg.setImageResource(0);
        // The loading drawable is set as the background, and the image is cleared, so that the
        // background can be cast to AnimationDrawable.
        mLoadImg.setBackgroundResource(R.drawable.loading);
        animation = (AnimationDrawable) mLoadImg.getBackground();
        mLoadText.setText(mString);
        // Stopping before start restarts the frames from the beginning if an earlier animation was
        // still running.
        if (animation.isRunning()) {
            animation.stop();
        }
        animation.start();
    }

    /**
     * Assumes loadStart has already run, since animation is null until then.
     */
    private void loadFinish() {
        load = false;
        mLoadLayout.setVisibility(View.GONE);
        btnConfirm.setEnabled(true);
        etPassword.setEnabled(true);
        if (animation.isRunning()) {
            animation.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Resets the progress indicator in the base activity to 0 every time the screen comes
        // back.
        setBottomProgress(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on ACTION_DOWN and always passes the event on, so the touched view still
        // gets its normal handling after the keyboard is hidden.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                hideSoftInput(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，
     * 因为当用户点击文本框时，不能把键盘隐藏掉
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns false for a null view or one that is not an EditText, so the keyboard is only
        // hidden when a text field has focus.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside; for a field
            // at (40,300) sized 600x120, a touch at (100,350) returns false and one at (100,500)
            // returns true.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false while loading swallows back, so the activity stays open until the login
        // reply arrives.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //返回
            if (load) {
                return false;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }


}
