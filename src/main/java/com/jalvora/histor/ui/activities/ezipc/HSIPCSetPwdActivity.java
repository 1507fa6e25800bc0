/*
 * Shows the camera passed in the ipc_bean extra and collects its verification code before sending
 * it. onCreate must run initView before initData, because initData writes the bean's fields into
 * views that initView looks up. Two text watchers keep the bind button's enabled state in step
 * with both fields. A click shows the loading overlay and calls HSIPCUtil.setIPCPwd with the
 * handler; the handler then hides the overlay, toasts the result and closes the screen on success.
 * While the soft keyboard is open the device image is scaled down, and a tap outside the focused
 * text field hides the keyboard.
 */
package com.jalvora.histor.ui.activities.ezipc;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.bean.ezipc.IPCInfoListBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSIPCUtil;
import com.jalvora.histor.utils.SoftKeyboardStateWatcher;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

/**
 * Screen that takes the verification code, and on hubs that pass the isH100NewVersion check also a
 * user name, then submits them with HSIPCUtil.setIPCPwd. The result comes back to the handler
 * below as message SETIPCPWD.
 */
public class HSIPCSetPwdActivity extends HSHDeviceGuideBaseActivity {

    private RelativeLayout rlAll;
    private LinearLayout llET;
    private RelativeLayout rlET;
    private RelativeLayout rlName;
    private EditText etVerCode;
    private ImageView mLoadImg;
    private TextView mLoadTv;
    private RelativeLayout mLoadLayout;
    private Button btnBind;
    private TextView tvModel;
    private TextView tvSerial;
    private TextView tvTip;
    private TextView tvTitle;
    private TextView tvName;
    private ImageView ivDevice;
    private EditText inputUserName;
    private boolean load;
    private IPCInfoListBean.IPCListBean bean;
    private String username;
    private String saveGateway;
    private String h100token;
    private Drawable drawableDelPassword;
    private Drawable drawableDelUserName;
    /**
     * Receives the result of setIPCPwd: arg1 holds the result code and obj the message text. Code
     * 0 is success and closes the screen, and -2408 shows the to_use_ipc_vn_code toast. Any other
     * code shows a generic failure toast.
     */
    private Handler handler = new Handler() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips results that arrive while the activity is closing, so no views or toasts are
            // touched for a dead screen.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (msg.what == HSIPCUtil.SETIPCPWD) {
                loadFinish();
                KLog.e("code: " + msg.arg1 + " \nmsg: " + msg.obj.toString());
                // loadFinish leaves the button alone, so it is re-enabled here for every result,
                // letting the user retry after a failure.
                btnBind.setEnabled(true);
                if (msg.arg1 == 0) {
                    ToastUtil.showShortToast(R.string.operation_success);
                    finish();
                } else if(msg.arg1 == -2408){
                    ToastUtil.showShortToast(R.string.to_use_ipc_vn_code);
                } else if (msg.arg1 == -2409) {
                    //验证码错误次数过多被锁定
                    ToastUtil.showShortToast(R.string.ipc_login_lock);
                } else {
                    ToastUtil.showShortToast(R.string.operation_fail);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipc_rebind);
        setCenterTitle(getString(R.string.rebind));
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page-session tracking; it must stay paired with the onPause call below.
        MobclickAgent.onResume(this);
        setBottomProgress(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onTopBarClickLeft() {
        // Both the left and right top-bar actions simply close the screen without sending
        // anything.
        finish();
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRight() {
        finish();
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    private void initView() {
        rlAll = (RelativeLayout) findViewById(R.id.rl_all);
        llET = (LinearLayout) findViewById(R.id.ll_et);
        rlET = (RelativeLayout) findViewById(R.id.rl_et);
        rlName = (RelativeLayout) findViewById(R.id.rl_user_name);
        inputUserName = (EditText)findViewById(R.id.input_user_name);

        etVerCode = (EditText) findViewById(R.id.et_vercode);
        etVerCode.addTextChangedListener(mTextWatcher);
        tvModel = (TextView) findViewById(R.id.tv_model);
        tvSerial = (TextView) findViewById(R.id.tv_serial);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivDevice = (ImageView) findViewById(R.id.iv);
        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadTv = (TextView) findViewById(R.id.load_tv);
        mLoadImg = (ImageView) findViewById(R.id.load_img);
        mLoadLayout.setVisibility(View.GONE);
        btnBind = (Button) findViewById(R.id.btn_bind);
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the button's enable rule as a guard: nothing is sent without a bean from
                // the intent and a non-empty code.
                if(bean != null && !TextUtils.isEmpty(etVerCode.getText().toString()) ){
                    // On hubs that pass the version check the user name is required, so an empty
                    // name makes the click do nothing.
                    if(HSH100Util.isH100NewVersion(HSIPCSetPwdActivity.this, "V1.7.5_Build_180807")
                            && TextUtils.isEmpty(inputUserName.getText().toString())){
                        return;
                    }
                    loadStart();
                    // The typed name replaces the "admin" default set in initData. This
                    // happens only when the name row is shown.
                    if (HSH100Util.isH100NewVersion(HSIPCSetPwdActivity.this, "V1.7.5_Build_180807")) {
                        username = inputUserName.getText().toString();
                    }
                    // Runs asynchronously; the outcome arrives later on the handler as SETIPCPWD.
                    HSIPCUtil.setIPCPwd(HSIPCSetPwdActivity.this, bean.getSn(),username
                            , etVerCode.getText().toString(), bean.getChannel(), handler);
                }
            }
        });

        // Both callbacks are empty; the image resizing is done in onActivitySoftKeyboardOpened and
        // onActivitySoftKeyboardClosed.
        new SoftKeyboardStateWatcher(rlAll, this)
                .addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeight) {
                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                    }
                });
        // Resizes the window when the keyboard opens, so the input fields are not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        tvTitle.setText(getString(R.string.ipc_input_default_pwd_tip));
        tvTip.setText(getString(R.string.use_ipc_vn));

        SpannableString ss = new SpannableString(getString(R.string.password_hint));//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);//设置字体大小 true表示单位是dp
        // The span covers the whole hint string, so the hint is 14dp whatever text size the field
        // itself uses.
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        etVerCode.setHint(new SpannedString(ss));

        llET.setVisibility(View.VISIBLE);
        rlET.setVisibility(View.GONE);
        // The user name row is shown only where the version check passes; the click handler and
        // both watchers apply the same check.
        if(HSH100Util.isH100NewVersion(this, "V1.7.5_Build_180807")){
            rlName.setVisibility(View.VISIBLE);
        }else {
            rlName.setVisibility(View.GONE);
        }

        //获取EditText的DrawableRight
        drawableDelPassword = etVerCode.getCompoundDrawables()[2];
        drawableDelUserName = inputUserName.getCompoundDrawables()[2];

        //点击右侧图标清空输入
        inputUserName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Drawable drawable = inputUserName.getCompoundDrawables()[2];
                //假如drawableRight没有设置图片，最后返回
                if (drawable == null) return false;
                if (motionEvent.getAction() != MotionEvent.ACTION_UP) return false;
                // Treats a touch as hitting the clear icon when it lands in the right-hand strip
                // the icon occupies. For example, with width 600, right padding 20 and a 48 px
                // icon, any release with x above 532 clears the field.
                if (motionEvent.getX() > inputUserName.getWidth() - inputUserName.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    inputUserName.setText("");
                    inputUserName.setHint(R.string.please_enter_account);
                    inputUserName.setCompoundDrawables(null, null, null, null);
                }
                // Returns false so the EditText still handles the touch normally, for focus and
                // cursor placement.
                return false;
            }
        });
        etVerCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Drawable drawable = etVerCode.getCompoundDrawables()[2];
                //假如drawableRight没有设置图片，最后返回
                if (drawable == null) return false;
                if (motionEvent.getAction() != MotionEvent.ACTION_UP) return false;
                if (motionEvent.getX() > etVerCode.getWidth() - etVerCode.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    etVerCode.setText("");
                    // Reuses the same span-sized hint from initView so the cleared field looks as
                    // it did at start.
                    etVerCode.setHint(new SpannedString(ss));
                    etVerCode.setCompoundDrawables(null, null, null, null);
                }
                return false;
            }
        });

        // Both fields start without the clear icon; it appears only once text is typed or a
        // non-empty field gains focus.
        etVerCode.setCompoundDrawables(null, null, null, null);
        inputUserName.setCompoundDrawables(null, null, null, null);

        inputUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    // The stored drawable is reused as is, keeping the bounds the TextView gave it
                    // when it was loaded from the layout.
                    inputUserName.setCompoundDrawables(null, null, drawableDelUserName, null);
                    inputUserName.invalidate();
                } else {
                    inputUserName.setCompoundDrawables(null, null, null, null);
                    inputUserName.invalidate();
                }

                // Same enable rule as mTextWatcher: the button is on only when the code is
                // non-empty and, on hubs that pass the version check, the name is too. Each field
                // needs its own watcher because either one may be edited last.
                if(HSH100Util.isH100NewVersion(HSIPCSetPwdActivity.this, "V1.7.5_Build_180807")
                        && TextUtils.isEmpty(inputUserName.getText().toString())){
                    btnBind.setEnabled(false);
                }else {
                    if(TextUtils.isEmpty(etVerCode.getText().toString())){
                        btnBind.setEnabled(false);
                    }else {
                        btnBind.setEnabled(true);
                    }
                }
            }
        });

        // One listener serves both fields and switches on view id. A focused, non-empty field gets
        // its clear icon and the other field loses its icon, so focus changes leave at most one
        // icon showing; a field that loses focus or is empty hides its own icon.
        View.OnFocusChangeListener changeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                switch (view.getId()) {
                    case R.id.input_user_name:
                        if (hasFocus && !"".equals(inputUserName.getText().toString())) {
                            inputUserName.setCompoundDrawables(null, null, drawableDelUserName, null);
                            etVerCode.setCompoundDrawables(null, null, null, null);
                        } else {
                            inputUserName.setCompoundDrawables(null, null, null, null);
                        }

                        break;
                    case R.id.et_vercode:
                        if (hasFocus && !"".equals(etVerCode.getText().toString())) {
                            etVerCode.setCompoundDrawables(null, null, drawableDelPassword, null);
                            inputUserName.setCompoundDrawables(null, null, null, null);
                        } else {
                            etVerCode.setCompoundDrawables(null, null, null, null);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        inputUserName.setOnFocusChangeListener(changeListener);
        etVerCode.setOnFocusChangeListener(changeListener);
    }

    /**
     * Watches the verification code field. It toggles the field's clear icon by length, then
     * applies the shared rule for enabling the bind button.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                etVerCode.setCompoundDrawables(null, null, drawableDelPassword, null);
                etVerCode.invalidate();
            } else {
                etVerCode.setCompoundDrawables(null, null, null, null);
                etVerCode.invalidate();
            }

            if(HSH100Util.isH100NewVersion(HSIPCSetPwdActivity.this, "V1.7.5_Build_180807")
                    && TextUtils.isEmpty(inputUserName.getText().toString())){
                btnBind.setEnabled(false);
            }else {
                if(TextUtils.isEmpty(etVerCode.getText().toString())){
                    btnBind.setEnabled(false);
                }else {
                    btnBind.setEnabled(true);
                }
            }
        }
    };

    /**
     * The name defaults to admin and is replaced by the typed name only on hubs that pass the
     * version check. If the intent carries no ipc_bean, bean stays null: the bind click does
     * nothing and the tip gets no click listener.
     */
    private void initData() {
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        h100token = ToolUtils.getH100Token();
        username = "admin";
        Intent intent = getIntent();
        if (intent != null && intent.getSerializableExtra("ipc_bean") != null) {
            bean = (IPCInfoListBean.IPCListBean) intent.getSerializableExtra("ipc_bean");
            tvModel.setText(bean.getDev_desc());
            tvSerial.setText(bean.getSn());
            tvName.setText(bean.getChannel_name());
            // The DVR device type picks the DVR picture; every other type gets the camera picture.
            if (bean.getDev_type() == HSIPCUtil.DVR) {
                ivDevice.setImageResource(R.mipmap.cho_dvr);
            } else {
                ivDevice.setImageResource(R.mipmap.cho_ipc);
            }

            // Tapping the tip switches to HSIPCRebindActivity for the same bean and closes this
            // screen, so back does not return here.
            tvTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HSIPCSetPwdActivity.this, HSIPCRebindActivity.class)
                            .putExtra("ipc_bean", bean));
                    finish();
                }
            });
        }
    }

    /**
     * Locks the code field and the button while a request is pending, which stops a second submit
     * until the handler answers.
     */
    public void loadStart() {
        load = true;
        etVerCode.setEnabled(false);
        btnBind.setEnabled(false);
        mLoadLayout.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);
    }


    public void loadFinish() {
        load = false;
        etVerCode.setEnabled(true);
        // Clearing the image with resource 0 removes the GIF from the view once loading ends.
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops any result still queued, so no message is handled after the screen stops.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivitySoftKeyboardOpened(int keyboardHeight) {
        if (ivDevice != null) {
            // Records the image's current measured size so onActivitySoftKeyboardClosed can
            // restore it.
            imgOriginalHeight = ivDevice.getMeasuredHeight();
            imgOriginalWidth = ivDevice.getMeasuredWidthAndState();

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float screenHeight = dm.heightPixels;
            // The scale factor is the share of the screen the keyboard leaves free. For example,
            // on a 2000 px screen with an 800 px keyboard the ratio is 0.6, so a 500 by 400 image
            // becomes 300 by 240.
            float keyboardRatio = (screenHeight - keyboardHeight) / screenHeight;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ((float) imgOriginalWidth * keyboardRatio),
                    (int) ((float) imgOriginalHeight * keyboardRatio));
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            ivDevice.setLayoutParams(params);
            rlAll.requestLayout();
        }
    }

    @Override
    public void onActivitySoftKeyboardClosed() {
        if (ivDevice != null) {
            // Restores the size recorded when the keyboard opened.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgOriginalWidth, imgOriginalHeight);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            ivDevice.setLayoutParams(params);
            rlAll.requestLayout();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a finger-down decides whether to hide the keyboard; the rest of the gesture goes
        // straight to the window below.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // The down event is still dispatched normally after hiding the keyboard, so the tapped
            // view still receives its tap.
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * Returns true when the focused view is an EditText and the touch falls outside its bounds in
     * window coordinates; a null or non-EditText focus returns false. For example, a field at left
     * 40, top 300, width 600, height 100 spans x 40 to 640 and y 300 to 400, so (100, 350) returns
     * false and (100, 500) returns true. The comparisons are strict, so a touch exactly on an edge
     * counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // 保留点击EditText的事件
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }
}
