/*
 * Screen where an administrator sets a new password for another user on the current H100 device
 * and then copies the new login details to the clipboard. onCreate reads the access token, the
 * gateway address and the target user from the intent, then initView wires the password field, the
 * clear icon, the show-password checkbox and a delayed keyboard popup. The top-bar right button
 * validates the input and calls resetUser. resetUser posts the request, and its callbacks either
 * copy the details and close, or show an error. The isLogging flag, set for the whole request,
 * stops text edits from enabling the button again mid-request.
 */
package com.jalvora.histor.ui.activities.h100.permission;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttpsSelfMade;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.AESEncryptor;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置用户密码界面
 */
public class HSH100ResetUserActivity extends BaseActivity {

    /**
     * Hidden on every edit; shown for local validation failures and for some server error codes.
     */
    private TextView tvError;
    private EditText editTextInput;
    private CheckBox cbPasswprd;
    private TextView tvAccount;
    /**
     * Clear icon taken from the layout before it is removed, so afterTextChanged can show it
     * again.
     */
    private Drawable mDrawable;

    private String h100AccessToken;
    private String h100saveGateway;
    private String userName;
    private String userNickName;
    /**
     * New password captured when the request is sent, reused by recordToClipBoard after success.
     */
    private String passWord;
    /**
     * True from just before the post until either callback runs.
     */
    private boolean isLogging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_user);
        initBaseActivity();
        setCenterTitle(R.string.reset_user_password);
        setLeftBtn(R.mipmap.back, 0);
        setRightEnabled(false);
        h100AccessToken = ToolUtils.getH100Token();
        h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        userName = getIntent().getStringExtra("userName");
        userNickName = getIntent().getStringExtra("nickName");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        setRightBtn(0, R.string.finish);
        setRightEnabled(false);
        tvError = (TextView) findViewById(R.id.tv_error);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        // Label reads nickName(userName), for example "Tom(tom01)"; it is left unchanged when the
        // extra is missing.
        if (userName != null) {
            tvAccount.setText(userNickName + "(" + userName + ")");
        }
        editTextInput = (EditText) findViewById(R.id.input_pwd);
        cbPasswprd = (CheckBox) findViewById(R.id.cb_show_password);
        mDrawable = editTextInput.getCompoundDrawables()[2];
        editTextInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawableRight = editTextInput.getCompoundDrawables()[2];

                if (drawableRight == null)
                    return false;
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;

                // Hit-tests the icon area: with width 600, right padding 20 and an icon 40 wide, a
                // release at x greater than 540 clears the field.
                if (event.getX() > editTextInput.getWidth() - editTextInput.getPaddingRight()
                        - drawableRight.getIntrinsicWidth()) {
                    editTextInput.setText("");
                    editTextInput.setHint(R.string.password_hint);
                    editTextInput.setCompoundDrawables(null, null, null, null);
                }
                // Returns false so the EditText still handles the touch normally, for example to
                // place the cursor.
                return false;
            }
        });
        // Icon starts hidden because the field starts empty.
        editTextInput.setCompoundDrawables(null, null, null,
                null);
        editTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tvError.setVisibility(View.GONE);
                // Non-empty text shows the clear icon and enables the button unless a request is
                // in flight; empty text disables both.
                if (s.toString().length() > 0) {
                    if (!isLogging) {
                        setRightEnabled(true);
                    }
                    editTextInput.setCompoundDrawables(null, null,
                            mDrawable, null);
                    editTextInput.invalidate();

                } else {
                    setRightEnabled(false);
                    editTextInput.setCompoundDrawables(null, null, null,
                            null);
                    editTextInput.invalidate();
                }
            }
        });
        cbPasswprd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing the transformation method moves the cursor, so the selection end is
                // saved here and restored afterwards.
                int index = editTextInput.getSelectionEnd();
                if (isChecked) {
                    editTextInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editTextInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                editTextInput.setSelection(index);
            }
        });
        // The short delay lets the layout settle before handler requests focus and opens the
        // keyboard.
        handler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Created on the UI thread, so messages run there; the message contents are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            editTextInput.requestFocus();
            // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
            inputManager.showSoftInput(editTextInput, 1);
        }
    };

    @Override
    public void onTopBarClickLeft() {
        this.finish();
    }

    @Override
    public void onTopBarClickRight() {
        String pwd = editTextInput.getText().toString();
        // An invalid password never reaches the network; the button stays disabled until the next
        // edit enables it again.
        if (!ToolUtils.isPasswordValid(pwd)) {
            setRightEnabled(false);
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(R.string.password_hint);
            tvError.setTextColor(getResources().getColor(R.color.Cff424f));
            return;
        }
        // Blocks double submission and edits while the request runs; both callbacks re-enable
        // them.
        setRightEnabled(false);
        editTextInput.setEnabled(false);
        resetUser();
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRightSecond() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending keyboard message if the screen closes within the delay.
        handler.removeCallbacksAndMessages(null);
    }

    private void resetUser() {
        // The device's admin password is stored encrypted and decrypted with a fixed seed; if
        // decryption throws, pwd keeps its initial value and the request is still sent.
        String pwdEnc = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN).getPassword();
        String pwd = "";
        try {
            pwd = AESEncryptor.decrypt("Hikstor_H100_Password_Seed", pwdEnc);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Header carries the token, the action name and the admin password; the body carries the
        // target user and the new password as JSON.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("access_token", h100AccessToken);
        headerMap.put("action", "reset_user_password");
        headerMap.put("password", pwd);
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("user_name", userName);
        passWord = editTextInput.getText().toString();
        bodyMap.put("password", passWord);
        String bodyJson = new Gson().toJson(bodyMap);
        // Set before posting so afterTextChanged cannot enable the button during the request.
        isLogging = true;
        // 30000 ms timeout for this request.
        HSH100OKHttpsSelfMade.getInstance(30000L).post(this, h100saveGateway + "/rest/1.1/login", headerMap, bodyJson, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("wzy6", response.toString());
                // Cleared before the isFinishing check, so the flag is reset even when the UI is
                // not updated.
                isLogging = false;
                if (isFinishing())
                    return;
                editTextInput.setEnabled(true);
                setRightEnabled(true);
                try {
                    int code = response.getInt("code");
                    // Code 0 means success: the credentials are copied and the screen closes.
                    if (code == 0) {
                        recordToClipBoard();
                        finish();
                    } else {
                        editTextInput.setEnabled(true);
                        tvError.setTextColor(getResources().getColor(R.color.Cff424f));
                        // -1103 shows an expired-admin-password toast, then passes -1004, not
                        // -1103, to the shared failure handler.
                        if (code == -1103) {
                            ToastUtil.showShortToast(getString(R.string.admin_password_out_of_date));
                            HSH100Util.responseFailureProc(HSH100ResetUserActivity.this, -1004);
                        } else if (code == -1105) {
                            tvError.setText(getString(R.string.risk_password));
                            tvError.setVisibility(View.VISIBLE);
                        } else if (code == -1106) {
                            tvError.setText(getString(R.string.weak_password));
                            tvError.setVisibility(View.VISIBLE);
                        } else if (code == -1) {
                            tvError.setText(getString(R.string.operation_fail));
                            tvError.setVisibility(View.VISIBLE);
                        } else {
                            // Any other non-zero code only shows a network-error toast.
                            ToastUtil.showShortToast(getString(R.string.net_error));
                        }
                    }
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                    // A response without an integer code sets the error text but does not change
                    // its visibility.
                    tvError.setText(getString(R.string.operation_fail));
                }
            }

            @Override
            public void onFailure(int statusCode, String responseString) {
                KLog.e("wzy6", responseString);
                isLogging = false;
                if (isFinishing())
                    return;
                editTextInput.setEnabled(true);
                setRightEnabled(true);
                // A timeout is recognised only by the exception class name in the response text.
                if (responseString.contains("java.net.SocketTimeoutException")) {
                    ToastUtil.showShortToast(R.string.network_timeout);
                } else {
                    ToastUtil.showShortToast(R.string.operation_fail);
                }
                // Every failure, timeout included, is also passed to the shared handler with the
                // HTTP status.
                HSH100Util.responseFailureProc(HSH100ResetUserActivity.this, statusCode);
            }
        });
    }

    private void recordToClipBoard() {
        String nickName = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN).getNickName();
        // The format string receives the device nickname, the user name and the new password, in
        // that order.
        String content = String.format(getString(R.string.invite_copy_plain), nickName, userName, passWord);
        ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
        ToastUtil.showShortToast(getString(R.string.copy_password));
    }

}
