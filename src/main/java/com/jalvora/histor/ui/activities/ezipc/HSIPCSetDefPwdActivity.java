/*
 * Takes a new device password twice, checks it, and sends it with HSIPCUtil.setIPCDefPwd, using
 * the fixed user name from initData and this activity's handler for the reply. While the request
 * runs, loadStart shows a loading overlay, disables the inputs and sets load, which blocks Back
 * and the left top-bar button. The handler calls loadFinish and then shows a toast or opens the
 * next screen. The handler also counts per-device RELATEIPC replies against selectinfoList and
 * handles one BATCHRELATEIPC result; success in either opens the device list. Touches outside the
 * focused field hide the keyboard, and an open keyboard shrinks the image by the share of the
 * screen still visible.
 */
package com.jalvora.histor.ui.activities.ezipc;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.h100.SadpInfoBean;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSIPCUtil;
import com.jalvora.histor.utils.SoftKeyboardStateWatcher;
import com.jalvora.histor.utils.ToastUtil;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置监控默认密码
 */
public class HSIPCSetDefPwdActivity extends HSHDeviceGuideBaseActivity{
    private LinearLayout root;
    private TextView tvTip;
    private LinearLayout llTip;
    private RelativeLayout mLoadLayout;
    private ImageView mLoadImg;
    private TextView mLoadText;
    private TextView tvError;
    private CheckBox cbPasswprd;
    private ImageView imgDelPwd;
    private EditText etPassword;
    private CheckBox cbRepasswprd;
    private ImageView imgDelRePwd;
    private EditText etRepassword;
    private Button btnConfirm;
    private View.OnFocusChangeListener focusChangeListener;
    private AnimationDrawable animaition;
    /**
     * True from loadStart until loadFinish. Back and the left top-bar button do nothing while it
     * is set.
     */
    private Boolean load = false;
    private String username;
    /**
     * Its size is the number of RELATEIPC replies the handler waits for before it leaves the
     * screen.
     */
    private List<SadpInfoBean> selectinfoList = new ArrayList<>();
    private String  BIND = "0";
    /**
     * Counts successful RELATEIPC replies. countOperate counts every reply, successful or not.
     */
    private int countSuc = 0;
    private int countOperate = 0;
    private String IPCBindList;
    /**
     * Results of the device requests arrive here on the main thread. SETIPCDEFPWD is the default-password
     * result, RELATEIPC is one reply per selected device, and BATCHRELATEIPC is a single operation result. In each,
     * arg1 == 0 means success.
     */
    private Handler handler = new Handler() {
        @Override
        @TargetApi(17)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops results that arrive after the activity has started closing, so no toast or new
            // screen comes from a dead activity. isDestroyed() needs API 17, which is why the
            // method carries @TargetApi(17).
            if (isFinishing() || HSIPCSetDefPwdActivity.this.isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case HSIPCUtil.SETIPCDEFPWD:
                    loadFinish();
                    if (msg.arg1 == 0) {

                        ToastUtil.showShortToast(getString(R.string.operation_success));

                        // With the newer firmware, success goes on to HSIPCAddActivity, otherwise
                        // to HSIPCSearchActivity. This activity is not finished, so it stays on
                        // the back stack.
                        if(HSH100Util.isH100NewVersion(HSIPCSetDefPwdActivity.this, "V1.7.5_Build_180807")){
                            startActivity(new Intent(HSIPCSetDefPwdActivity.this, HSIPCAddActivity.class));
                        }else{
                            startActivity(new Intent(HSIPCSetDefPwdActivity.this, HSIPCSearchActivity.class));
                        }
                    }else  if (msg.arg1 == -2405) {
                        ToastUtil.showShortToast(getString(R.string.ipc_pwd_format_error));
                    }else {
                        ToastUtil.showShortToast(getString(R.string.operation_fail));
                    }
                    break;
                case HSIPCUtil.RELATEIPC:
                    // For RELATEIPC, msg.obj must be non-null, because it is logged unconditionally.
                    KLog.e("code: " + msg.arg1 + " \nmsg: " + msg.obj.toString());

                    countOperate ++;
                    if (msg.arg1 == 0) {
                        countSuc ++;
                        if (countSuc == selectinfoList.size()) {
                            loadFinish();
                            HSIPCUtil.goToDeviceListManageActivity(HSIPCSetDefPwdActivity.this);
                            finish();
                        }
                    } else if (msg.arg1 ==-2402) {
                        ToastUtil.showShortToast(R.string.bind_ipc_max_error);
                    }else {
                        ToastUtil.showShortToast(R.string.operation_fail);
                    }

                    // Once every selected device has replied, the device list opens even if some
                    // replies failed. For example, with 3 devices and 1 failure, countSuc stops at
                    // 2 but countOperate reaches 3.
                    if (countOperate == selectinfoList.size()) {
                        loadFinish();
                        HSIPCUtil.goToDeviceListManageActivity(HSIPCSetDefPwdActivity.this);
                        finish();
                    }

                    break;
                case HSIPCUtil.BATCHRELATEIPC:
                    loadFinish();
                    if (msg.arg1 == 0) {
                        HSIPCUtil.goToDeviceListManageActivity(HSIPCSetDefPwdActivity.this);
                        finish();
                    } else {
                        ToastUtil.showShortToast(R.string.operation_fail);
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipc_set_def_pwd);
        setCenterTitle(getString(R.string.set_password));
        initView();
        initData();
    }


    private void initView() {
        root = (LinearLayout) findViewById(R.id.root);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        llTip = (LinearLayout) findViewById(R.id.ll_tip);

        img = (ImageView) findViewById(R.id.img);
        img.setImageResource(0);
        img.setBackgroundResource(R.mipmap.no_ipc);
        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadImg = (ImageView) findViewById(R.id.load_img);
        mLoadText = (TextView) findViewById(R.id.load_tv);

        tvError = (TextView) findViewById(R.id.tv_error);
        tvError.setText(getString(R.string.password_hint));
        tvError.setTextColor(getResources().getColor(R.color.C919bb0));

        cbPasswprd = (CheckBox) findViewById(R.id.cb_show_password);
        cbPasswprd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the cursor end before the transformation changes, then puts it back
                // afterward, so toggling visibility does not move the cursor.
                int intTmp = etPassword.getSelectionEnd();
                if(isChecked) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etPassword.setSelection(intTmp);
            }
        });

        imgDelPwd = (ImageView) findViewById(R.id.img_del_pwd);
        imgDelPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPassword.setText("");
                imgDelPwd.setVisibility(View.GONE);
            }
        });
        etPassword = (EditText) findViewById(R.id.et_password);
        etPassword.setHint(getString(R.string.input_bind_pwd));

        etPassword.setOnFocusChangeListener(focusChangeListener);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes spaces as they are typed or pasted. Splitting on " " and joining the
                // pieces drops every space. For example, typing a space at index 2 of "abc" gives
                // "ab c", which becomes "abc" with the cursor back at 2. The nested setText fires
                // this watcher again with space-free text, so the loop stops there.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String str1 = "";
                    for (int i = 0; i < str.length; i++) {
                        str1 += str[i];
                    }
                    etPassword.setText(str1);
                    etPassword.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                tvError.setText(getString(R.string.password_hint));
                tvError.setTextColor(getResources().getColor(R.color.C919bb0));

                // A blank field hides its clear icon and disables Confirm. Otherwise Confirm is
                // enabled only when both fields have text.
                if(s.toString().trim().length() == 0) {
                    imgDelPwd.setVisibility(View.GONE);
                    btnConfirm.setEnabled(false);
                } else {
                    imgDelPwd.setVisibility(View.VISIBLE);
                    btnConfirm.setEnabled(true);
                    if (s.toString().length() > 0 && etRepassword.getText().toString().length() > 0) {
                        btnConfirm.setEnabled(true);
                    }else{
                        btnConfirm.setEnabled(false);
                    }
                }

            }
        });

        cbRepasswprd = (CheckBox) findViewById(R.id.cb_show_repassword);
        cbRepasswprd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int intTmp = etRepassword.getSelectionEnd();
                if(isChecked) {
                    etRepassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etRepassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etRepassword.setSelection(intTmp);
            }
        });
        imgDelRePwd = (ImageView) findViewById(R.id.img_del_repwd);
        imgDelRePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etRepassword.setText("");
                imgDelRePwd.setVisibility(View.GONE);
            }
        });
        etRepassword = (EditText) findViewById(R.id.et_repassword);
        etRepassword.setOnFocusChangeListener(focusChangeListener);
        etRepassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Removes spaces in the repeat field the same way as the first field, keeping the
                // cursor where the space was typed.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String str1 = "";
                    for (int i = 0; i < str.length; i++) {
                        str1 += str[i];
                    }
                    etRepassword.setText(str1);
                    etRepassword.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                tvError.setText(getString(R.string.password_hint));
                tvError.setTextColor(getResources().getColor(R.color.C919bb0));

                // Mirrors the first field's watcher: Confirm is enabled only when both fields are
                // non-empty.
                if(s.toString().trim().length() == 0) {
                    imgDelRePwd.setVisibility(View.GONE);
                    btnConfirm.setEnabled(false);
                } else {
                    imgDelRePwd.setVisibility(View.VISIBLE);
                    if (s.toString().length() > 0&&etPassword.getText().toString().length() > 0) {
                        btnConfirm.setEnabled(true);
                    }else{
                        btnConfirm.setEnabled(false);
                    }
                }

            }
        });

        SpannableString string2 = new SpannableString(getString(R.string.repeat_password));
        // The true argument makes the size 14 dip, so the repeat-password hint has the same
        // physical size on any screen density.
        string2.setSpan(new AbsoluteSizeSpan(14, true), 0, string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        etRepassword.setHint(new SpannedString(string2));

        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the untrimmed text of both fields first. Only after they match is the
                // value trimmed and checked for length and characters.
                if(etRepassword.getText().toString().equals(etPassword.getText().toString())) {
                    String pwd = etPassword.getText().toString().trim();

                    // Allowed lengths are 8 to 16 characters, both ends included.
                    if (pwd.length() < 8) {
                        ToastUtil.showShortToast(getString(R.string.password_length_too_short));
                    } else if (pwd.length() > 16) {
                        ToastUtil.showShortToast(getString(R.string.password_over_length));
                    } else if (pwd.getBytes().length != pwd.length()) {
                        ToastUtil.showShortToast(getString(R.string.password_format_error));
                    } else {
                        setIPCDefPwd(pwd);
                    }
                } else {
                    ToastUtil.showShortToast(getString(R.string.pwd_disaccord));
                }


            }
        });

        // Both listener bodies are empty, so registering this watcher changes nothing in this
        // activity.
        SoftKeyboardStateWatcher softKeyboardStateHelper = new SoftKeyboardStateWatcher(root, this);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            }

            @Override
            public void onSoftKeyboardClosed() {
            }
        });



        // Pans the window to keep the focused field visible instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Inputs are locked before the request. The handler's case SETIPCDEFPWD unlocks them and reports the
     * result.
     */
    private void setIPCDefPwd(String pwd) {
        loadStart("");
        HSIPCUtil.setIPCDefPwd(this,username,pwd,handler);

    }

    private void initData() {
        // Every default-password request sends this fixed user name.
        username = "admin";
        IPCBindList = getIntent().getStringExtra("IPCBindList");


       // With the newer firmware the extra tip is hidden, which matches the handler's choice of
       // the add screen over the search screen.
       if (HSH100Util.isH100NewVersion(this, "V1.7.5_Build_180807")) {
           tvTip.setVisibility(View.GONE);
        } else {
            tvTip.setVisibility(View.VISIBLE);
        }


        if (HSApplication.CURRENT_DEVICE == R.string.device_h100) {
            img.setImageResource(0);
            img.setBackgroundResource(R.mipmap.m_de_h100_ipc);
        } else {
            img.setImageResource(0);
            img.setBackgroundResource(R.mipmap.m_de_h90_ipc);
        }

        // Shows a field's clear icon only while that field has focus and is not empty, and hides
        // the other field's icon. initView has already registered focusChangeListener on both
        // fields, before this assignment runs.
        focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int i = v.getId();
                if(i == R.id.et_password) {
                    if (hasFocus && !"".equals(etPassword.getText().toString())) {
                        imgDelPwd.setVisibility(View.VISIBLE);
                        imgDelRePwd.setVisibility(View.GONE);
                    } else {
                        imgDelPwd.setVisibility(View.GONE);
                    }
                } else if (i == R.id.et_repassword) {
                    if (hasFocus && !"".equals(etRepassword.getText().toString())) {
                        imgDelPwd.setVisibility(View.GONE);
                        imgDelRePwd.setVisibility(View.VISIBLE);
                    } else {
                        imgDelRePwd.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    private void checkSame() {
        // Does nothing unless both fields have text. A mismatch shows the mismatch message in the
        // warning color and disables Confirm.
        if (!TextUtils.isEmpty(etPassword.getText()) && !TextUtils.isEmpty(etRepassword.getText())) {
            if (etRepassword.getText().toString().equals(etPassword.getText().toString())) {
                btnConfirm.setEnabled(true);
            } else {
                tvError.setText(getString(R.string.pwd_disaccord));
                tvError.setTextColor(getResources().getColor(R.color.Cfe5753));
                btnConfirm.setEnabled(false);
            }

        }
    }


    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Touches that no view consumed hide the keyboard. The touch counts as handled only if the
        // keyboard was actually hidden.
        if(getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            boolean isHide = imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            return isHide;
        }

        return super.onTouchEvent(event);
    }
    @Override
    public void onTopBarClickLeft() {
        if (!load) {
            this.finish();
        }

    }

    @Override
    public void onTopBarClickRight() {
        // CLEAR_TOP with SINGLE_TOP goes back to the existing main activity, if it is in the task,
        // and closes every activity above it. That instance gets the intent without being
        // recreated.
        Intent intent = new Intent(this, HSMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
    @Override
    public void onTopBarClickCenter() {

    }
    @Override
    public void onActivitySoftKeyboardOpened(int keyboardHeightInPx) {
        if (img != null) {
            // Saves the current size so onActivitySoftKeyboardClosed can restore it.
            imgOriginalHeight = img.getMeasuredHeight();
            imgOriginalWidth = img.getMeasuredWidthAndState();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 屏幕高度
            float screenHeight = dm.heightPixels;
            // 可显示高度
            float vh = screenHeight - keyboardHeightInPx;

            // The image shrinks by the share of the screen the keyboard leaves visible. For
            // example, with a 1920 px screen and a 720 px keyboard, scale = 1200 / 1920 = 0.625,
            // so a 400×400 image becomes 250×250.
            float scale = vh / screenHeight;

            FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams((int) (imgOriginalWidth * scale), (int) (imgOriginalHeight * scale));
            mLayoutParams.gravity = Gravity.CENTER;
            img.setLayoutParams(mLayoutParams);
            root.requestLayout();
        }

    }

    @Override
    public void onActivitySoftKeyboardClosed() {
        if (img != null) {
            // Restores the size saved when the keyboard opened.
            FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(imgOriginalWidth, imgOriginalHeight);
            mLayoutParams.gravity = Gravity.CENTER;
            img.setLayoutParams(mLayoutParams);
            root.requestLayout();
        }
    }

    @Override
    public void onTopBarClickRightSecond() {

    }


    /**
     * Locks both fields and Confirm and shows the overlay with an animated loading GIF loaded by
     * Glide. The text argument is not shown anywhere.
     */
    private void loadStart(String text) {
        load = true;
        mLoadLayout.setVisibility(View.VISIBLE);
        btnConfirm.setEnabled(false);
        etPassword.setEnabled(false);
        etRepassword.setEnabled(false);
        Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
    }

    private void loadFinish() {
        load = false;
        mLoadLayout.setVisibility(View.GONE);
        // Re-enables Confirm whatever the fields hold. The text watchers disable it again on the
        // next edit of an empty field.
        btnConfirm.setEnabled(true);
        etPassword.setEnabled(true);
        etRepassword.setEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        setBottomProgress(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears replies already queued on the handler, so none are handled while the activity is
        // stopped. Replies posted after this are still delivered.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only at ACTION_DOWN, before the event is dispatched, so tapping another field
        // still moves focus normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // The bounds are strict: a touch exactly on the field's edge counts as outside. For
            // example, with a field from x=100 to x=300, a touch at x=100 hides the keyboard.
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     *
     * @param token
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super skips the default Back handling, so the screen
            // stays open while a request is running.
            if (load) {
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
