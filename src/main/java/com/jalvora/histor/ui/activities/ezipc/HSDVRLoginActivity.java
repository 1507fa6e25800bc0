/*
 * Shows a login form for one DVR and sends the entered account and password to
 * HSIPCUtil.getDVRInfo together with the device passed in the launching Intent. While the request
 * runs, loadStart locks the inputs and shows a looping animation. The reply arrives on handler,
 * which calls loadFinish to reverse that. It then either shows an error or, on success, moves to
 * channel selection or to the no-channel screen. The target device and the animation reference are
 * the fields shared between these steps.
 */
package com.jalvora.histor.ui.activities.ezipc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.ezipc.DVRInfoListBean;
import com.jalvora.histor.bean.ezipc.IPCInfoListBean;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.utils.HSIPCUtil;

import java.util.List;

public class HSDVRLoginActivity extends HSHDeviceGuideBaseActivity {
    private EditText etAccount;
    private EditText etPassword;
    private TextView tvError;
    private ImageView imgDelAcc;
    private ImageView imgDelPwd;
    private Button btnFinish;

    /**
     * Device received under the "device_data" extra; it must be present because initView calls
     * getSn on it, and it is forwarded unchanged to the next screen.
     */
    private IPCInfoListBean.IPCListBean target;

    private RelativeLayout rlLoad;
    private ImageView ivLoad;
    private AnimationDrawable animation;

    private ScrollView sv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dvr_login);
        setCenterTitle(getString(R.string.login_dvr));
        // Read before initView, which dereferences it for the device name label.
        target = (IPCInfoListBean.IPCListBean) getIntent().getSerializableExtra("device_data");
        initView();
    }

    private void initView() {
        // Shows a field's clear icon only while that field has focus and holds text, and hides the
        // other field's icon so at most one shows.
        View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int i = v.getId();
                if (i == R.id.et_account) {
                    if (hasFocus && !"".equals(etAccount.getText().toString())) {
                        imgDelAcc.setVisibility(View.VISIBLE);
                        imgDelPwd.setVisibility(View.GONE);
                    } else {
                        imgDelAcc.setVisibility(View.GONE);
                    }
                } else if (i == R.id.et_password) {
                    if (hasFocus && !"".equals(etPassword.getText().toString())) {
                        imgDelAcc.setVisibility(View.GONE);
                        imgDelPwd.setVisibility(View.VISIBLE);
                    } else {
                        imgDelPwd.setVisibility(View.GONE);
                    }
                }
            }
        };

        tvError = (TextView) findViewById(R.id.tv_error);
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
        CheckBox cbShowPassword = (CheckBox) findViewById(R.id.cb_show_password);
        imgDelAcc = (ImageView) findViewById(R.id.img_del_acc);
        imgDelPwd = (ImageView) findViewById(R.id.img_del_pwd);
        btnFinish = (Button) findViewById(R.id.btn_finish);
        sv = (ScrollView) findViewById(R.id.sv);
        img = (ImageView) findViewById(R.id.img);

        etAccount.setOnFocusChangeListener(mFocusListener);
        etPassword.setOnFocusChangeListener(mFocusListener);

        ((TextView) findViewById(R.id.tv_device_name)).setText("DVR-" + target.getSn());

        rlLoad = (RelativeLayout) findViewById(R.id.rl_load);
        ivLoad = (ImageView) findViewById(R.id.iv_load);

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field text is read before loadStart disables the inputs. The result comes
                // back on handler as message GETDVRINFO.
                HSIPCUtil.getDVRInfo(HSDVRLoginActivity.this, handler, target, etAccount.getText().toString(), etPassword.getText().toString());
                loadStart();
            }
        });
        imgDelAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etAccount.setText("");
                imgDelAcc.setVisibility(View.GONE);
            }
        });
        imgDelPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPassword.setText("");
                imgDelPwd.setVisibility(View.GONE);
            }
        });
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit removes the previous login error message.
                tvError.setText("");
                if (s.toString().length() == 0) {
                    imgDelAcc.setVisibility(View.GONE);
                } else {
                    imgDelAcc.setVisibility(View.VISIBLE);
                }

                // Finish is enabled only when both fields are non-empty, for example account
                // "admin" with an empty password leaves it disabled; the password watcher repeats
                // this check.
                if (etAccount.getText().toString().length() > 0 && etPassword.getText().toString().length() > 0) {
                    btnFinish.setEnabled(true);
                } else {
                    btnFinish.setEnabled(false);
                }
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tvError.setText("");
                if (s.toString().length() == 0) {
                    imgDelPwd.setVisibility(View.GONE);
                } else {
                    imgDelPwd.setVisibility(View.VISIBLE);
                }

                if (etAccount.getText().toString().length() > 0 && etPassword.getText().toString().length() > 0) {
                    btnFinish.setEnabled(true);
                } else {
                    btnFinish.setEnabled(false);
                }
            }
        });
        // The password field takes initial focus, so the keyboard and clear-icon logic start there
        // rather than on the account field.
        etPassword.requestFocus();

        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int index;
                // The selection end is saved first because changing the transformation method can
                // move the cursor, and restoring it keeps the caret where the user left it.
                index = etPassword.getSelectionEnd();
                if (isChecked) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etPassword.setSelection(index);
            }
        });

        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = false;
                // Touching the scroll area hides the soft keyboard when some view has focus.
                // Returning the hide result consumes the touch only when that call reports true;
                // otherwise the scroll view handles the touch as usual.
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    flag = imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
                }
                return flag;
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        @TargetApi(17)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // isDestroyed needs API 17, hence the TargetApi annotation; a reply that arrives while
            // the activity is closing is dropped without touching its views.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // Runs before the switch so inputs are unlocked on every reply, including errors.
            loadFinish();
            switch (msg.what) {
                // result of HSIPCUtil.getDVRInfo
                case HSIPCUtil.GETDVRINFO:
                    // arg1 zero is success with the channel list in obj; the two listed codes get
                    // their own messages, and any other nonzero code shows the network anomaly
                    // text.
                    if (msg.arg1 == 0) {
                        gotoSelectChannel((DVRInfoListBean) msg.obj);
                    } else if (msg.arg1 == -2410) {
                        tvError.setText(R.string.username_pwd_error);

                    } else if (msg.arg1 == -2409) {
                        tvError.setText(R.string.password_error_too_munch);

                    } else {
                        tvError.setText(R.string.network_anomaly);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void gotoSelectChannel(DVRInfoListBean list) {
        List<DVRInfoListBean.DvrChannelBean> channelList = list.getDvr_channel();
        // A null list and a list whose channels all have a nonzero bind value both end on the
        // no-channel screen; an empty list skips the loop and reaches the same call.
        if (channelList == null) {
            gotoNoChannel();

        } else {
            // only continue if at least one channel is still unbound
            for (DVRInfoListBean.DvrChannelBean channel : channelList) {
                // The first channel with bind 0 is enough. With bind values 1,0 the second entry
                // opens selection and passes the whole list plus the typed credentials. finish
                // removes this login screen from the back stack.
                if (channel.getBind() == 0) {
                    Intent intent = new Intent(this, HSDVRSelectChannelActivity.class);
                    intent.putExtra("device_data", target);
                    intent.putExtra("list_bean", list);
                    intent.putExtra("username", etAccount.getText().toString());
                    intent.putExtra("passwd", etPassword.getText().toString());
                    startActivity(intent);
                    finish();
                    return;
                }
            }
            gotoNoChannel();
        }
    }

    private void gotoNoChannel() {
        Intent intent = new Intent(this, HSDVRNoChannelActivity.class);
        intent.putExtra("device_data", target);
        startActivity(intent);
        finish();
    }

    /**
     * Disables both fields and the button so the credentials cannot change mid-request. It then
     * starts the loading animation from the drawable just set as the background.
     */
    public void loadStart() {
        imgDelAcc.setVisibility(View.GONE);
        imgDelPwd.setVisibility(View.GONE);
        btnFinish.setEnabled(false);
        etAccount.setEnabled(false);
        etPassword.setEnabled(false);
        ivLoad.setBackgroundResource(R.drawable.loading);
        rlLoad.setVisibility(View.VISIBLE);
        animation = (AnimationDrawable) ivLoad.getBackground();
        // Stopping first makes start replay the animation from its first frame even if a previous
        // run was still marked running.
        if (animation.isRunning()) {
            animation.stop();
        }
        animation.start();
    }

    /**
     * Re-enables the inputs and shows the clear icon of whichever field still has focus. It
     * recomputes the button state with the same both-fields-non-empty rule as the text watchers.
     */
    public void loadFinish() {
        etAccount.setEnabled(true);
        etPassword.setEnabled(true);
        if (etAccount.hasFocus()) {
            imgDelAcc.setVisibility(View.VISIBLE);
        }
        if (etPassword.hasFocus()) {
            imgDelPwd.setVisibility(View.VISIBLE);
        }
        if (etAccount.getText().toString().length() > 0 && etPassword.getText().toString().length() > 0) {
            btnFinish.setEnabled(true);
        } else {
            btnFinish.setEnabled(false);
        }
        // Clearing the background detaches the loading drawable, and the null check covers a call
        // before any loadStart.
        ivLoad.setBackgroundResource(0);
        rlLoad.setVisibility(View.GONE);
        if (animation != null) {
            if (animation.isRunning()) {
                animation.stop();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes every queued message and callback, so a pending getDVRInfo reply is not handled
        // after the activity is stopped.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onTopBarClickRight() {
        // CLEAR_TOP brings an existing management screen forward and closes the activities stacked
        // above it, including this one.
        Intent intent = new Intent(this, IPCDVRManagementActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
