/*
 * Re-authenticates a camera or DVR passed in the intent by sending a verification code, with the
 * device serial number and channel, to HSIPCUtil.addIPCVn. initView wires the input fields, and
 * initData then fills in the device details. A version check decides whether the code is typed
 * into etVerCode or entered in the segmented VerificationCodeInput, which stores it in vn. A click
 * shows a loading overlay, and the result comes back as a Message on handler, which hides the
 * overlay, re-enables input, shows a toast chosen by the result code and closes the screen on
 * success. Text, touch and focus listeners keep the bind button enabled only while a code and a
 * user name are present, and the device image shrinks while the soft keyboard is open.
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
import android.text.Spannable;
import android.text.SpannableString;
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
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.ui.view.VerificationCodeInput;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.HSIPCUtil;
import com.jalvora.histor.utils.SoftKeyboardStateWatcher;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

/**
 * Overrides the top-bar and soft-keyboard callbacks inherited from HSHDeviceGuideBaseActivity;
 * both close buttons simply finish the screen.
 */
public class HSIPCRebindActivity extends HSHDeviceGuideBaseActivity {

    private Button btnBind;
    private TextView tvModel;
    private TextView tvSerial;
    private ImageView ivDevice;
    private EditText etVerCode;
    private RelativeLayout rlET;
    private TextView tvName;
    private TextView tvTitle;
    private TextView tvTip;
    private VerificationCodeInput input;
    private TextView tvError;
    private String h100token;

    private RelativeLayout mLoadLayout;
    private TextView mLoadTv;
    private ImageView mLoadImg;
    /**
     * Set to true by loadStart and back to false by loadFinish, so it is true while a bind request
     * is outstanding.
     */
    private boolean load;
    private EditText inputUserName;
    private String username;
    private boolean useDefPwd = false;
    /**
     * Set in initData from a different version constant than the inline "V1.7.5_Build_180807"
     * checks; it decides whether tvTip is shown and which toast a -2408 result gets.
     */
    private boolean h100NewVersion = false;
    private String saveGateway;
    /**
     * Last code completed in the segmented VerificationCodeInput; the click handler sends it when
     * the inline version check is false.
     */
    private String vn;
    private LinearLayout llET;
    private RelativeLayout rlName;

    @SuppressWarnings("all")
    private Handler handler = new Handler() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results that arrive while the activity is finishing or destroyed are dropped, so no
            // toast or second finish runs on a dead screen; isDestroyed needs API 17, hence the
            // TargetApi annotation.
            if (isFinishing() || isDestroyed())
                return;
            switch (msg.what) {
                case HSIPCUtil.ADDIPCVN:
                    loadFinish();
                    KLog.e("code: " + msg.arg1 + " \nmsg: " + msg.obj.toString());
                    btnBind.setEnabled(true);
                    input.setEnabled(true);
                    if (msg.arg1 == 0) {
                        ToastUtil.showShortToast(R.string.operation_success);
                        finish();
                    } else if (msg.arg1 == -2408) {
                        if (h100NewVersion) {
                            ToastUtil.showShortToast(R.string.to_use_ipc_default_pwd);
                        } else
                            ToastUtil.showShortToast(R.string.operation_fail);
                    } else if (msg.arg1 == -2409) {
                        ToastUtil.showShortToast(R.string.ipc_login_lock);
                    } else {
                        ToastUtil.showShortToast(R.string.operation_fail);
                    }
                    break;
                // Same flow as the bind result, but -2408 here maps to a password-format message,
                // and the segmented input is not re-enabled.
                case HSIPCUtil.SETIPCPWD:
                    loadFinish();
                    KLog.e("code: " + msg.arg1 + " \nmsg: " + msg.obj.toString());
                    btnBind.setEnabled(true);
                    if (msg.arg1 == 0) {
                        ToastUtil.showShortToast(R.string.operation_success);
                        finish();
                    } else if (msg.arg1 == -2408) {
                        ToastUtil.showShortToast(R.string.ipc_pwd_format_error);
                    } else if (msg.arg1 == -2409) {
                        ToastUtil.showShortToast(R.string.ipc_login_lock);
                    } else {
                        ToastUtil.showShortToast(R.string.operation_fail);
                    }
                    break;
            }
        }
    };

    /**
     * Right-hand drawables taken from the layout before the fields are cleared, kept so the clear
     * icon can be put back later.
     */
    private Drawable drawableDelPassword;
    private Drawable drawableDelUserName;

    private RelativeLayout rlAll;
    /**
     * Device read from the "ipc_bean" extra; while it is null, bind clicks return without doing
     * anything.
     */
    private IPCInfoListBean.IPCListBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipc_rebind);
        setCenterTitle(getString(R.string.rebind));
        // initView must run first, because initData writes into the views and sets a click
        // listener on tvTip, which initView looks up.
        initView();
        initData();
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        setBottomProgress(0);
    }


    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        rlAll = (RelativeLayout) findViewById(R.id.rl_all);
        llET = (LinearLayout) findViewById(R.id.ll_et);
        rlET = (RelativeLayout) findViewById(R.id.rl_et);
        rlName = (RelativeLayout) findViewById(R.id.rl_user_name);
        etVerCode = (EditText) findViewById(R.id.et_vercode);
        etVerCode.addTextChangedListener(mTextWatcher);
        tvModel = (TextView) findViewById(R.id.tv_model);
        tvSerial = (TextView) findViewById(R.id.tv_serial);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvError = (TextView) findViewById(R.id.tv_error);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivDevice = (ImageView) findViewById(R.id.iv);

        // 加载框
        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadTv = (TextView) findViewById(R.id.load_tv);
        mLoadImg = (ImageView) findViewById(R.id.load_img);
        mLoadLayout.setVisibility(View.GONE);

        inputUserName = (EditText) findViewById(R.id.input_user_name);
        // The user name is fixed and the field disabled, so the emptiness checks on inputUserName
        // below run against this value.
        inputUserName.setText("admin");
        inputUserName.setEnabled(false);


        btnBind = (Button) findViewById(R.id.btn_bind);
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean == null || TextUtils.isEmpty(inputUserName.getText().toString()))
                    return;
                String s;
                // The inline version check picks where the code comes from: etVerCode's text on
                // newer firmware, otherwise vn from the segmented input.
                if (HSH100Util.isH100NewVersion(HSIPCRebindActivity.this, "V1.7.5_Build_180807")) {
                    s = etVerCode.getText().toString();
                    if (TextUtils.isEmpty(inputUserName.getText().toString()))
                        return;
                } else {
                    s = vn;
                }
                // An empty code sends nothing and leaves the overlay hidden.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // loadStart disables the button and etVerCode before the asynchronous request; the
                // handler re-enables them when the result arrives.
                loadStart();
                HSIPCUtil.addIPCVn(HSIPCRebindActivity.this, bean.getSn(), s, bean.getChannel(), handler);
            }
        });

        // Both listeners are empty; the image resizing happens in onActivitySoftKeyboardOpened and
        // onActivitySoftKeyboardClosed instead.
        new SoftKeyboardStateWatcher(rlAll, this)
                .addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {

                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

                    }

                    @Override
                    public void onSoftKeyboardClosed() {

                    }
                });

        // ADJUST_PAN shifts the window to keep the focused field visible rather than resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        tvTitle.setText(getString(R.string.input_vercode_tip));
        tvTip.setText(getString(R.string.use_ipc_default_pwd));
        etVerCode.setHint(getString(R.string.ipc_input_vn_tip));
        llET.setVisibility(View.GONE);
        rlET.setVisibility(View.VISIBLE);
        // The defaults set just above are overridden here: the branch chooses which of the two
        // input containers is visible and whether the user-name row shows.
        if (HSH100Util.isH100NewVersion(this, "V1.7.5_Build_180807")) {
            etVerCode.setHint(getString(R.string.ipc_input_vn_tip));
            llET.setVisibility(View.VISIBLE);
            rlET.setVisibility(View.GONE);
            rlName.setVisibility(View.VISIBLE);
        } else {
            llET.setVisibility(View.GONE);
            rlET.setVisibility(View.VISIBLE);
            rlName.setVisibility(View.GONE);
        }
        // The hint is wrapped in a 14sp AbsoluteSizeSpan so its size does not follow the field's
        // text size; ss is reused by the clear-button handler to restore the same hint.
        SpannableString ss = new SpannableString(getString(R.string.ipc_input_vn_tip)); //定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true); //设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        etVerCode.setHint(new SpannedString(ss));

        input = (VerificationCodeInput) findViewById(R.id.verificationCodeInput);
        input.setOnCompleteListener(new VerificationCodeInput.Listener() {
            @Override
            public void onComplete(String code) { //码位输入完成后的监听
                KLog.d("完成输入：" + code);
                vn = code;
                if (!TextUtils.isEmpty(inputUserName.getText().toString()))
                    btnBind.setEnabled(true);
            }

            @Override
            public void onTextChanged(boolean hasText) {
                //码文本输入后的监听，无论删除还是添加一个字符都会被回调
                if (TextUtils.isEmpty(inputUserName.getText().toString())) {
                    btnBind.setEnabled(false);
                } else
                    btnBind.setEnabled(hasText);
            }
        });

        // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right-hand
        // clear icon.
        drawableDelPassword = etVerCode.getCompoundDrawables()[2];
        drawableDelUserName = inputUserName.getCompoundDrawables()[2];

        etVerCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawable = etVerCode.getCompoundDrawables()[2];
                if (drawable == null)
                    return false;
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;

                // Hit test for the clear icon: with width 600, right padding 20 and an icon 40
                // wide, any release at x > 540 clears the field. Returning false lets the EditText
                // still handle the touch for focus and cursor placement.
                if (event.getX() > etVerCode.getWidth()
                        - etVerCode.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    etVerCode.setText("");
                    etVerCode.setHint(new SpannedString(ss));
                    etVerCode.setCompoundDrawables(null, null, null, null);
                }
                return false;
            }
        });
        // Starts with no clear icon until text is entered.
        etVerCode.setCompoundDrawables(null, null, null, null);
        // etVerCode already has mTextWatcher from earlier, and watchers run in the order they were
        // added. This later one therefore decides the final button state, using the same code
        // source as the click handler.
        etVerCode.addTextChangedListener(new TextWatcher() {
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
                if (TextUtils.isEmpty(HSH100Util.isH100NewVersion(HSIPCRebindActivity.this, "V1.7.5_Build_180807") ? etVerCode.getText().toString() : vn) || TextUtils.isEmpty(inputUserName.getText().toString()))
                    btnBind.setEnabled(false);
                else btnBind.setEnabled(true);
            }
        });

        // Same clear-icon hit test as for etVerCode; it only acts when a right drawable is
        // present, and the code here always clears it.
        inputUserName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawable = inputUserName.getCompoundDrawables()[2];
                if (drawable == null)
                    return false;
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;

                if (event.getX() > inputUserName.getWidth()
                        - inputUserName.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    inputUserName.setText("");
                    inputUserName.setHint(R.string.please_enter_account);
                    inputUserName.setCompoundDrawables(null, null, null, null);
                }
                return false;
            }
        });
        inputUserName.setCompoundDrawables(null, null,
                null, null);

        inputUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches remove the drawable, so the user-name field never shows a clear
                // icon; only the button state is recomputed.
                if (s.toString().length() > 0) {
                    inputUserName.setCompoundDrawables(null, null,
                            null, null);
                    inputUserName.invalidate();
                } else {
                    inputUserName.setCompoundDrawables(null, null,
                            null, null);
                    inputUserName.invalidate();
                }
                if (TextUtils.isEmpty(HSH100Util.isH100NewVersion(HSIPCRebindActivity.this, "V1.7.5_Build_180807") ? etVerCode.getText().toString() : vn) || TextUtils.isEmpty(inputUserName.getText().toString()))
                    btnBind.setEnabled(false);
                else btnBind.setEnabled(true);
            }
        });

        // Shared by both fields: only a focused, non-empty etVerCode shows its clear icon, and
        // losing focus hides it.
        View.OnFocusChangeListener myOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                switch (v.getId()) {
                    case R.id.input_user_name:
                        if (hasFocus && !"".equals(inputUserName.getText().toString())) {
                            inputUserName.setCompoundDrawables(null, null,
                                    null, null);
                            etVerCode.setCompoundDrawables(null, null, null, null);
                        } else {
                            inputUserName.setCompoundDrawables(null, null,
                                    null, null);
                        }
                        break;
                    case R.id.et_vercode:
                        if (hasFocus && !"".equals(etVerCode.getText().toString())) {
                            etVerCode.setCompoundDrawables(null, null,
                                    drawableDelPassword, null);
                            inputUserName.setCompoundDrawables(null, null,
                                    null, null);
                        } else {
                            etVerCode.setCompoundDrawables(null, null, null, null);
                        }
                        break;
                }
            }
        };
        inputUserName.setOnFocusChangeListener(myOnFocusChangeListener);
        etVerCode.setOnFocusChangeListener(myOnFocusChangeListener);
    }

    private void initData() {
        // saveGateway, h100token and username are only stored here.
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        h100token = ToolUtils.getH100Token();
        username = "admin";

        Intent intent = getIntent();
        if (intent != null) {
            // Without this extra, the device labels stay empty, the tip gets no click action and
            // bind clicks return early.
            if (intent.getSerializableExtra("ipc_bean") != null) {
                bean = (IPCInfoListBean.IPCListBean) intent.getSerializableExtra("ipc_bean");
                tvModel.setText(bean.getDev_desc());
                tvSerial.setText(bean.getSn());
                tvName.setText(bean.getChannel_name());
                // Only the DVR type gets the DVR picture; every other type shows the IPC picture.
                if (bean.getDev_type() == HSIPCUtil.DVR)
                    ivDevice.setImageResource(R.mipmap.cho_dvr);
                else ivDevice.setImageResource(R.mipmap.cho_ipc);
                tvTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Hands the same device to HSIPCSetPwdActivity and finishes this screen,
                        // so Back does not return here.
                        Intent intent = new Intent(HSIPCRebindActivity.this, HSIPCSetPwdActivity.class).putExtra("ipc_bean", bean);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }

        h100NewVersion = HSH100Util.isH100NewVersion(this, FileConstants.VERSION_H100_Second_IPC);

        if (h100NewVersion)
            tvTip.setVisibility(View.VISIBLE);
        else
            tvTip.setVisibility(View.GONE);
    }

    /**
     * Attached to etVerCode in initView. It checks only vn, not the typed text, and its result is
     * overridden by the watcher added later in initView.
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
            if (TextUtils.isEmpty(vn) || TextUtils.isEmpty(inputUserName.getText().toString()))
                btnBind.setEnabled(false);
            else btnBind.setEnabled(true);
        }
    };

    public void loadStart() {
        load = true;
        etVerCode.setEnabled(false);
        btnBind.setEnabled(false);
        mLoadLayout.setVisibility(View.VISIBLE);
        // Shows the loading GIF through Glide; DiskCacheStrategy.SOURCE caches the original file
        // rather than resized copies.
        Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy
                (DiskCacheStrategy.SOURCE).into(mLoadImg);
    }

    public void loadFinish() {
        load = false;
        etVerCode.setEnabled(true);
        // Setting resource 0 clears the GIF from the view. The bind button is not re-enabled here;
        // the handler does that.
        mLoadImg.setImageResource(0);
        mLoadLayout.setVisibility(View.GONE);
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    public void onTopBarClickCenter() {
    }

    @Override
    public void onTopBarClickLeft() {
        finish();
    }

    @Override
    public void onTopBarClickRight() {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops result messages still queued when the activity stops, so no toast or finish runs
        // for them.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivitySoftKeyboardOpened(int keyboardHeightInPx) {
        if (ivDevice == null)
            return;
        // 键盘打开后缩小layout高度
        imgOriginalHeight = ivDevice.getMeasuredHeight();
        imgOriginalWidth = ivDevice.getMeasuredWidthAndState();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        float rateHeight = (float) (screenHeight - keyboardHeightInPx) / screenHeight;

        int height = (int) (imgOriginalHeight * rateHeight);
        int width = (int) (imgOriginalWidth * rateHeight);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);
        param.gravity = Gravity.CENTER;
        ivDevice.setLayoutParams(param);
        rlAll.requestLayout();
    }

    @Override
    public void onActivitySoftKeyboardClosed() {
        if (ivDevice == null)
            return;
        // 键盘关闭后恢复原尺寸
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(imgOriginalWidth, imgOriginalHeight);
        param.gravity = Gravity.CENTER;
        ivDevice.setLayoutParams(param);
        rlAll.requestLayout();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // A press outside the focused EditText hides the keyboard, and the event is then
        // dispatched normally.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, motionEvent)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(motionEvent);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(motionEvent)) {
            return true;
        }
        return onTouchEvent(motionEvent);

    }

    /**
     * Returns true when v is an EditText and the touch lies outside its window bounds, edges
     * included because the comparisons are strict. For a field at left 100, top 300, 400×80, a
     * touch at (50, 320) returns true and one at (200, 320) returns false; any other view returns
     * false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }
}
