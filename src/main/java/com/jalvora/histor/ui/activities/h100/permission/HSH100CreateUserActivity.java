/*
 * Screen for creating a new account on the gateway: the user types a name and a password, both are
 * checked as they change, and a create-user request is posted when the finish button is pressed.
 * Two text watchers and one shared focus listener keep the clear icons, the error labels and the
 * finish button's enabled state in step. The isLogging flag stops them from re-enabling the button
 * while a request is pending. onTopBarClickRight validates the input, copies the field values into
 * userName and passWord, and calls createUser. On code 0 the response handler copies invitation
 * text to the clipboard and finishes with a result.
 */
package com.jalvora.histor.ui.activities.h100.permission;

import android.content.ClipboardManager;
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

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttpsSelfMade;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.AESEncryptor;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HSH100CreateUserActivity extends BaseActivity {

    /**
     * Both watchers and the focus listener compare against this. With 4 name characters and a
     * non-empty password the finish button stays disabled; typing the fifth character enables it.
     */
    private static final int USER_NAME_LOWER_BOUND = 5; // 用户名最低长度
    /**
     * Delay in milliseconds before the handler focuses the name field and opens the keyboard.
     */
    private static final int SOFT_INPUT_DELAY = 100;

    private static EditText inputUserName;
    private EditText editTextInput;
    private TextView tvError;
    private TextView userNameError;
    private TextView tvAccount;
    private TextView tvCopy;
    private TextView tvAccountToast;
    private CheckBox cbPasswprd;
    /**
     * True from the moment createUser posts until either callback runs, so typing during a request
     * cannot re-enable the finish button.
     */
    private boolean isLogging;

    /**
     * Right-hand drawables taken from the layout before initView clears them, so the watchers and
     * focus listener can show them again.
     */
    private Drawable drawableDelPassword;
    private Drawable drawableDelUserName;

    /**
     * Both are read once in onCreate; createUser sends the token as a header and builds its URL
     * from the gateway.
     */
    private String h100AccessToken;
    private String h100saveGateway;

    private String userName;
    /**
     * Captured when finish is pressed; recordToClipBoard also puts it into the invitation text.
     */
    private String passWord;
    /**
     * Decrypted in initView from the stored parameter; it stays null if decryption throws.
     */
    private String adminPassWord;

    /**
     * Runs once, after SOFT_INPUT_DELAY, to focus the name field and show the keyboard (flag 1 is
     * SHOW_IMPLICIT); onDestroy removes any message still pending.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputUserName.requestFocus();
            inputMethodManager.showSoftInput(inputUserName, 1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_user);
        initBaseActivity();
        setLeftBtn(R.mipmap.back, 0);
        setRightEnabled(false);

        h100AccessToken = ToolUtils.getH100Token();

        h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);

        initView();
    }

    private void initView() {
        userNameError = findViewById(R.id.user_name_error);
        tvError = findViewById(R.id.tv_error);
        tvError.setText(getString(R.string.password_constrain));
        inputUserName = findViewById(R.id.input_user_name);
        editTextInput = findViewById(R.id.input_pwd);
        cbPasswprd = findViewById(R.id.cb_show_password);

        // Index 2 is the right-hand drawable in left, top, right, bottom order. These must be
        // saved before the fields' drawables are cleared just below.
        drawableDelPassword = editTextInput.getCompoundDrawables()[2];
        drawableDelUserName = inputUserName.getCompoundDrawables()[2];

        // On ACTION_UP, a touch to the right of width minus right padding minus icon width clears
        // the field. For example, width 600, padding 20 and icon 40 means x above 540 clears it.
        // Returning false lets the EditText still handle the touch for focus and the cursor.
        inputUserName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawable = inputUserName.getCompoundDrawables()[2];
                if (drawable == null)
                    return false;

                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;

                if (event.getX() > inputUserName.getWidth() - inputUserName.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    inputUserName.setText("");
                    inputUserName.setHint(R.string.account_hint1);
                    inputUserName.setCompoundDrawables(null, null, null, null);
                }
                return false;
            }
        });
        // Both fields start empty, so their clear icons start hidden.
        inputUserName.setCompoundDrawables(null, null, null, null);
        editTextInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawable = editTextInput.getCompoundDrawables()[2];
                if (drawable == null)
                    return false;

                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;

                if (event.getX() > editTextInput.getWidth() - editTextInput.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    editTextInput.setText("");
                    editTextInput.setHint(R.string.password_hint1);
                    editTextInput.setCompoundDrawables(null, null, null, null);
                }
                return false;
            }
        });
        editTextInput.setCompoundDrawables(null, null, null, null);

        inputUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                userNameError.setVisibility(View.INVISIBLE);
                if (s.toString().length() > 0) {
                    inputUserName.setCompoundDrawables(null, null, drawableDelUserName, null);
                    inputUserName.invalidate();
                } else {
                    setRightEnabled(false);
                    inputUserName.setCompoundDrawables(null, null, null, null);
                    inputUserName.invalidate();
                }

                // The button is enabled only when no request is pending, the password is non-empty
                // and the name has at least USER_NAME_LOWER_BOUND characters.
                if (!isLogging && !ToolUtils.isEmpty(editTextInput.getText().toString()) && inputUserName.getText().toString().length() >= USER_NAME_LOWER_BOUND) {
                    setRightEnabled(true);
                } else {
                    setRightEnabled(false);
                }
            }
        });

        // Only checks that the password is non-empty; the full isPasswordValid check runs when the
        // field loses focus and again when finish is pressed.
        editTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tvError.setVisibility(View.INVISIBLE);
                if (s.toString().length() > 0) {
                    if (!isLogging && inputUserName.getText().toString().length() >= USER_NAME_LOWER_BOUND) {
                        setRightEnabled(true);
                    } else {
                        setRightEnabled(false);
                    }
                    editTextInput.setCompoundDrawables(null, null, drawableDelPassword, null);
                    editTextInput.invalidate();
                } else {
                    setRightEnabled(false);
                    editTextInput.setCompoundDrawables(null, null, null, null);
                    editTextInput.invalidate();
                }
            }
        });

        // One listener serves both fields and picks its branch by view id. Only the focused,
        // non-empty field shows its clear icon.
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                switch (v.getId()) {
                    case R.id.input_user_name:
                        if (hasFocus && !"".equals(inputUserName.getText().toString())) {
                            editTextInput.setCompoundDrawables(null, null, null, null);
                            inputUserName.setCompoundDrawables(null, null, drawableDelUserName, null);
                        } else {
                            inputUserName.setCompoundDrawables(null, null, null, null);
                        }
                        break;
                    case R.id.input_pwd:
                        // Leaving the password field with an invalid value disables finish and
                        // shows the password rule.
                        if (!hasFocus && !ToolUtils.isPasswordValid(editTextInput.getText().toString())) {
                            setRightEnabled(false);
                            tvError.setVisibility(View.VISIBLE);
                            tvError.setText(R.string.password_hint);
                        }
                        if (hasFocus && !"".equals(editTextInput.getText().toString())) {
                            editTextInput.setCompoundDrawables(null, null, drawableDelPassword, null);
                            inputUserName.setCompoundDrawables(null, null, null, null);
                        } else {
                            editTextInput.setCompoundDrawables(null, null, null, null);
                        }

                        // Moving into the password field while the name is shorter than the
                        // minimum shows the name error early.
                        if (hasFocus && inputUserName.getText().toString().length() < USER_NAME_LOWER_BOUND) {
                            setRightEnabled(false);
                            userNameError.setVisibility(View.VISIBLE);
                            userNameError.setText(R.string.account_hint);
                        }
                        break;
                }
            }
        };
        inputUserName.setOnFocusChangeListener(focusChangeListener);
        editTextInput.setOnFocusChangeListener(focusChangeListener);
        cbPasswprd.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The cursor position is saved and then restored after swapping the transformation
                // method, so showing or hiding the password leaves the cursor where it was.
                int index = editTextInput.getSelectionEnd();
                if (isChecked) {
                    editTextInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editTextInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                editTextInput.setSelection(index);
            }

        });

        // Schedules the one-time keyboard message handled by the handler field.
        handler.sendEmptyMessageDelayed(0, SOFT_INPUT_DELAY);

        setRightBtn(0, R.string.finish);
        // The button starts disabled; only the text watchers enable it.
        setRightEnabled(false);
        setCenterTitle(getString(R.string.create_user));

        // The stored value is decrypted with a fixed seed. Any exception is printed and
        // adminPassWord stays null.
        String password = (String) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "password",
                "");
        try {
            adminPassWord = AESEncryptor.decrypt("Hikstor_H100_Password_Seed", password);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The headers carry the token and the create_user action. The JSON body sends the name as both
     * user_name and nickname, together with the password.
     */
    private void createUser() {
        Map<String, String> headers = new HashMap<>();

        Map param = new HashMap();

        headers.put("access_token", h100AccessToken);
        headers.put("action", "create_user");

        param.put("user_name", userName);
        param.put("nickname", userName);
        param.put("password", passWord);

        Gson gson = new Gson();
        // Set before posting so that the watchers keep the button disabled until a callback clears
        // it.
        isLogging = true;
        String jsonString = gson.toJson(param);
        HSH100OKHttpsSelfMade.getInstance(30000L).post(this, h100saveGateway + "/rest/1.1/login", headers, jsonString, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                KLog.e("wzy6", response.toString());
                isLogging = false;
                // Once the activity is finishing, the callback returns without touching its views.
                if (isFinishing())
                    return;
                try {
                    // The controls are re-enabled before the result code is checked, so the user
                    // can edit and retry after any error code.
                    setRightEnabled(true);
                    editTextInput.setEnabled(true);
                    inputUserName.setEnabled(true);
                    int code = response.getInt("code");
                    // Codes -1107, -1108 and -1109 show their message under the name field. Codes
                    // -1105 and -1106 show the password rule plus a toast. Any other non-zero code
                    // shows only a generic failure toast.
                    if (code == 0) {
                        recordToClipBoard();
                        setResult(HSH100EnsureAdminActivity.OPERATION_SUCCESS);
                        finish();
                    } else if (code == -1107) {
                        userNameError.setVisibility(View.VISIBLE);
                        userNameError.setText(R.string.user_name_ocupied);
                    } else if (code == -1108) {
                        userNameError.setVisibility(View.VISIBLE);
                        // The number 1024 is substituted into the user-count limit message.
                        userNameError.setText(String.format(getString(R.string.user_count_out_of_limit), 1024));
                    } else if (code == -1109) {
                        userNameError.setVisibility(View.VISIBLE);
                        userNameError.setText(R.string.user_name_invalid);
                    } else if (code == -1105) {
                        tvError.setVisibility(View.VISIBLE);
                        tvError.setText(R.string.password_hint);
                        ToastUtil.showShortToast(R.string.risk_password);
                    } else if (code == -1106) {
                        tvError.setVisibility(View.VISIBLE);
                        tvError.setText(R.string.password_hint);
                        ToastUtil.showShortToast(R.string.weak_password);
                    } else {
                        ToastUtil.showShortToast(R.string.operation_fail);
                    }

                } catch (JSONException e) {
                    // If the response has no integer "code", the password label is shown with
                    // whatever text it already holds, plus a failure toast.
                    tvError.setVisibility(View.VISIBLE);
                    ToastUtil.showShortToast(R.string.operation_fail);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                KLog.e("wzy6", error_msg);
                isLogging = false;
                if (isFinishing())
                    return;
                inputUserName.setEnabled(true);
                editTextInput.setEnabled(true);
                setRightEnabled(true);
                // A timeout is detected by finding the exception class name inside the error
                // message text.
                if (error_msg.contains("java.net.SocketTimeoutException"))
                    ToastUtil.showShortToast(R.string.network_timeout);
                else {
                    ToastUtil.showShortToast(R.string.operation_fail);
                }
                // The status code is passed on to the shared failure handler after the toast.
                HSH100Util.responseFailureProc(HSH100CreateUserActivity.this, statusCode);
            }
        });
    }

    @Override
    public void onTopBarClickLeft() {
        finish();
    }

    /**
     * Checks password validity first and stops without sending if it fails. Otherwise it disables
     * both fields and the button so nothing changes during the request, then captures the values
     * that createUser and recordToClipBoard read.
     */
    @Override
    public void onTopBarClickRight() {
        if (!ToolUtils.isPasswordValid(editTextInput.getText().toString())) {
            setRightEnabled(false);
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(R.string.password_hint);
            return;
        }
        setRightEnabled(false);
        inputUserName.setEnabled(false);
        editTextInput.setEnabled(false);
        userName = inputUserName.getText().toString();
        passWord = editTextInput.getText().toString();
        // Records an analytics event each time a create request is started.
        MobclickAgent.onEvent(HSApplication.mContext, "create_user_number");
        createUser();
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed keyboard message so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Called only for code 0, just before finish. It formats the current device's nickname, the
     * new name and the password into the invitation text and places that text on the clipboard.
     */
    private void recordToClipBoard() {
        String nickname = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN).getNickName();

        String content = String.format(getString(R.string.invite_copy_plain), nickname, userName, passWord);

        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.setText(content);
        ToastUtil.showShortToast(getString(R.string.copy_user_name_password));
    }
}
