/*
 * Asks the user to re-enter the device administrator password before either deleting a user or
 * going on to reset a user's password. The "isfromdelete" intent extra picks the mode. onCreate
 * reads the stored password for the current device, decrypts it, builds the views, and posts a
 * delayed message so the keyboard opens once the input exists. Typing enables the top-bar right
 * button. Pressing it compares the text with the decrypted password, then either confirms and
 * posts a delete_user request or starts HSH100ResetUserActivity. A successful delete returns
 * OPERATION_SUCCESS to the caller.
 */
package com.jalvora.histor.ui.activities.h100.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttpsSelfMade;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.AESEncryptor;
import com.jalvora.histor.utils.DialogUtil;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HSH100EnsureAdminActivity extends BaseActivity {
    /**
     * Delay in milliseconds between onCreate and the handler's request for the soft keyboard.
     */
    private static final int SOFT_INPUT_DELAY = 100;
    /**
     * Result code set on this activity only after the server answers a delete with code 0.
     */
    public static final int OPERATION_SUCCESS = 2;

    private String nickName;
    private String userName;
    private Context mContext;
    private TextView tvTitle;
    private CheckBox cbPasswprd;
    /**
     * Token and HTTP gateway base URL, read once in onCreate and reused for the delete request.
     */
    private String h100AccessToken, h100saveGateway;
    /**
     * True while a delete request is in flight; the text watcher checks it so typing cannot
     * re-enable the right button mid-request.
     */
    private boolean isLoading; // 进度提示显示标签
    /**
     * Static so the static ShowSoftInputHandler can reach it; it holds the field of the most
     * recently created instance, since initView assigns it each time.
     */
    private static EditText editTextInput;
    private boolean isFromDelete; // 是从删除过来的界面
    private Drawable mDrawable; // 输入框中关闭图片
    private TextView tvError; // 密码输入错误的提示
    /**
     * Stays null if decryption throws, in which case onTopBarClickRight treats every entry as
     * wrong.
     */
    private String password; // 设备的管理员密码

    private ShowSoftInputHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ensure_admin);
        mContext = this;
        initBaseActivity();
        setLeftBtn(R.mipmap.back, 0);
        cbPasswprd = (CheckBox) findViewById(R.id.cb_show_password);


        // Missing extras fall back to false or null; userName is used only in the delete title,
        // the delete request and the reset hand-off.
        isFromDelete = getIntent().getBooleanExtra("isfromdelete", false);
        userName = getIntent().getStringExtra("userName");
        nickName = getIntent().getStringExtra("nickName");

        // The right button starts disabled because the field starts empty; only the text watcher
        // enables it.
        setRightEnabled(false);
        h100AccessToken = ToolUtils.getH100Token();
        h100saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        // The stored password is AES-encrypted; decrypting it with the fixed seed gives the plain
        // text that the user's entry is compared with.
        String tmpPassword = HSDeviceInfo.getDevice(HSDeviceInfo.CURRENT_SN).getPassword();
        try {
            password = AESEncryptor.decrypt("Hikstor_H100_Password_Seed", tmpPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();

        // Posted after initView, so editTextInput is already assigned when handleMessage runs.
        handler = new ShowSoftInputHandler(this);
        handler.sendEmptyMessageDelayed(0, SOFT_INPUT_DELAY);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        if (isFromDelete) {
            tvTitle.setText(String.format(getString(R.string.confirm_delete_user), userName));
            setCenterTitle(R.string.delete_user);
            setRightBtn(0, R.string.delete);
        } else {
            tvTitle.setText(R.string.admin_confirm_to_reset_password);
            setCenterTitle(R.string.admin_ensure);
            setRightBtn(0, R.string.finish);
        }
        tvError = (TextView) findViewById(R.id.tv_error);
        editTextInput = (EditText) findViewById(R.id.input_pwd);

        // Index 2 of getCompoundDrawables is the right-hand drawable from the layout, kept so it
        // can be restored once text is typed.
        mDrawable = editTextInput.getCompoundDrawables()[2];
        editTextInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable tmp = editTextInput.getCompoundDrawables()[2];
                if (tmp == null) {
                    return false;
                }

                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                // Only an ACTION_UP whose x lies inside the icon's intrinsic width, just left of
                // the right padding, clears the field; e.g. width 600, padding 20 and icon 40
                // means x above 540.
                if (event.getX() > editTextInput.getWidth() - editTextInput.getPaddingRight() - tmp.getIntrinsicWidth()) {
                    editTextInput.setText("");
                    editTextInput.setHint(R.string.input_administrator_password);
                    editTextInput.setCompoundDrawables(null, null, null, null);
                }
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement keep working.
                return false;
            }
        });

        // The clear icon is hidden until the field has text, and the null check in the touch
        // listener then ignores taps on that area.
        editTextInput.setCompoundDrawables(null, null, null, null);

        editTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the wrong-password message.
                tvError.setVisibility(View.GONE);
                if (s.toString().length() > 0) {
                    // While a request is loading, the button stays disabled even though the field
                    // has text.
                    if (!isLoading) {
                        setRightEnabled(true);
                    }
                    editTextInput.setCompoundDrawables(null, null, mDrawable, null);
                    editTextInput.invalidate();
                } else {
                    setRightEnabled(false);
                    editTextInput.setCompoundDrawables(null, null, null, null);
                    editTextInput.invalidate();
                }
            }
        });


        cbPasswprd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The selection end is saved before switching the transformation method and
                // restored after it, so the cursor stays where it was.
                int index = editTextInput.getSelectionEnd();
                if (isChecked) {
                    //显示明文
                    editTextInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //显示密文
                    editTextInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                editTextInput.setSelection(index);
            }
        });

    }


    /**
     * Sends a delete_user action to the gateway's login endpoint. The token, the action and the
     * admin password go in the request parameters, while the user name goes in the JSON body. The
     * input and the right button are disabled and isLoading is set until a callback arrives.
     */
    private void deleteUser(String userId, String passWord) {
        Map<String, String> extraParams = new HashMap<>();
        Map<String, String> pamras = new HashMap<>();
        extraParams.put("access_token", h100AccessToken);
        extraParams.put("action", "delete_user");
        pamras.put("user_name", userId);
        extraParams.put("password", passWord);
        String json = new Gson().toJson(pamras);
        isLoading = true;
        editTextInput.setEnabled(false);
        setRightEnabled(false);
        // The 30000L argument goes to the client factory; a timeout reaches onFailure as error
        // text that contains SocketTimeoutException.
        HSH100OKHttpsSelfMade.getInstance(30000L).post(mContext, h100saveGateway + "/rest/1.1/login", extraParams, json,
                new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        KLog.e("wzy6", response.toString());
                        isLoading = false;
                        try {
                            editTextInput.setEnabled(true);
                            // Only code 0 counts as success and closes the screen. Any other code,
                            // or a response without an integer code, leaves it open with the input
                            // re-enabled.
                            if (response.getInt("code") == 0) {
                                setResult(OPERATION_SUCCESS);
                                finish();
                            } else {
                                ToastUtil.showShortToast(mContext.getString(R.string.operation_fail));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            editTextInput.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorResponse) {
                        KLog.e("wzy6", errorResponse);
                        isLoading = false;
                        // Timeouts are told apart only by searching the error text for the
                        // exception class name.
                        if (errorResponse.contains("java.net.SocketTimeoutException")) {
                            ToastUtil.showShortToast(R.string.network_timeout);
                        } else {
                            ToastUtil.showShortToast(R.string.operation_fail);
                        }
                        editTextInput.setEnabled(true);
                        HSH100Util.responseFailureProc(mContext, statusCode);
                    }
                });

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

    @Override
    public void onTopBarClickLeft() {
        finish();
    }

    @Override
    public void onTopBarClickCenter() {

    }

    @Override
    public void onTopBarClickRight() {
        // A null password (failed decryption) or a mismatch shows the error and disables the
        // button until the next edit re-enables it. On a match, the delete path asks for
        // confirmation before deleteUser runs. The reset path forwards userName and nickName to
        // HSH100ResetUserActivity and finishes, so Back does not return here.
        try {
            if (password != null && password.equals(editTextInput.getText().toString())) {

                if (isFromDelete) {
                    DialogUtil.confirmMessage(this, 0, R.string.delete_user_message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The decrypted admin password is sent rather than the typed text; at
                            // this point the two are equal.
                            deleteUser(userName, password);
                        }
                    });
                } else {
                    Intent intent = new Intent(this, HSH100ResetUserActivity.class);
                    intent.putExtra("userName", userName);
                    intent.putExtra("nickName", nickName);
                    startActivity(intent);
                    finish();
                }
            } else {
                tvError.setVisibility(View.VISIBLE);
                setRightEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTopBarClickRightSecond() {

    }

    /**
     * A static handler with a weak reference, so a pending message does not keep a finished
     * activity alive. It reads the static editTextInput rather than a field of the referenced
     * activity.
     */
    private static class ShowSoftInputHandler extends Handler {
        private WeakReference<HSH100EnsureAdminActivity> fragmentWeakReference;

        private ShowSoftInputHandler(HSH100EnsureAdminActivity fragment) {
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }


        @Override
        public void handleMessage(Message msg) {
            // Does nothing if the activity has already been collected or the field was never set.
            if (fragmentWeakReference.get() != null) {
                if (editTextInput != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) fragmentWeakReference.get().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    editTextInput.requestFocus();
                    inputMethodManager.showSoftInput(editTextInput, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
    }
}
