/*
 * Lets the user view and change a camera's default password. On create it asks HSIPCUtil for the
 * current credentials, and the handler reply fills the username and shows the stored password as
 * the field's hint. While the user types, a text watcher strips spaces and turns on both confirm
 * buttons only for 8 to 16 trimmed characters. Either confirm button checks the length again,
 * rejects non-single-byte characters and sends the change through HSIPCUtil.setIPCDefPwd, which
 * also reports back through the handler. loadStart and loadFinish bracket each request by showing
 * the overlay and locking the input, and onStop drops any replies still queued.
 */
package com.jalvora.histor.ui.activities.ezipc;

import android.annotation.TargetApi;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvora.histor.R;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.HSIPCUtil;
import com.jalvora.histor.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class HSIPCEditDefPwdActivity extends BaseActivity {

    private LinearLayout root;
    private TextView tvTip;
    private RelativeLayout mLoadLayout;
    private ImageView mLoadImg;
    private TextView tvError;
    private EditText etPassword;
    private TextView mLoadText;

    private ImageView imgDelPwd;
    private CheckBox cbPasswprd;

    private AnimationDrawable animaition;

    private View.OnFocusChangeListener focusChangeListener;

    private TextView tvConfirm;

    /**
     * Starts as "admin" in initData, is replaced by user_name from a successful fetch, and is sent
     * with every password change.
     */
    private String username;

    /**
     * True from loadStart until loadFinish, that is while a request is outstanding.
     */
    private Boolean load=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipc_edit_def_pwd);
        initBaseActivity();
        setCenterTitle(getString(R.string.pwd_manage));
        // Both confirm buttons start disabled, and only the text watcher turns them on.
        setRightBtn(0, R.string.confirm);
        setRightEnabled(false);
        initView();
        initData();

    }

    private void initView() {
        root = (LinearLayout) findViewById(R.id.root);

        tvTip = (TextView) findViewById(R.id.tv_tip);

        mLoadLayout = (RelativeLayout) findViewById(R.id.load_layout);
        mLoadImg = (ImageView) findViewById(R.id.load_img);
        mLoadText = (TextView) findViewById(R.id.load_tv);

        tvError = (TextView) findViewById(R.id.tv_error);
        tvError.setText(getString(R.string.password_hint));
        tvError.setTextColor(getResources().getColor(R.color.Cccf94c58));
        tvError.setVisibility(View.GONE);

        cbPasswprd = (CheckBox) findViewById(R.id.cb_show_password);
        cbPasswprd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Saves the caret before the transformation changes and puts it back afterwards,
                // so toggling show/hide leaves the cursor where it was.
                int index = etPassword.getSelectionEnd();
                if (b) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etPassword.setSelection(index);
            }
        });
        imgDelPwd = (ImageView) findViewById(R.id.img_del_pwd);
        imgDelPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etPassword.setText("");
                imgDelPwd.setVisibility(View.GONE);
            }
        });

        etPassword = (EditText) findViewById(R.id.et_password);
        etPassword.setHint(getString(R.string.input_bind_pwd));
        // focusChangeListener is still null here because initData creates it later, and initData
        // then registers the real listener.
        etPassword.setOnFocusChangeListener(focusChangeListener);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
                // Removes every space by splitting on " " and joining the pieces, e.g. "ab cd"
                // becomes "abcd". setText triggers this watcher again, but the new text has no
                // space, so it stops there. The caret goes back to where the edit began.
                if (charSequence.toString().contains(" ")) {
                    String[] str = charSequence.toString().split(" ");
                    String str2 = "";
                    for (int i = 0; i < str.length; i++) {
                        str2 += str[i];
                    }
                    etPassword.setText(str2);
                    etPassword.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both buttons are disabled first and enabled again only for a trimmed length of 8
                // to 16. For example, 7 characters shows the error, 12 enables the buttons, and 17
                // shows the error again.
                tvConfirm.setEnabled(false);
                setRightEnabled(false);
                if (editable.toString().trim().length() == 0) {
                    imgDelPwd.setVisibility(View.GONE);
                } else {
                    imgDelPwd.setVisibility(View.VISIBLE);
                    String account = editable.toString().trim();
                    if (!TextUtils.isEmpty(account)){
                        if (account.length()<8){
                            tvError.setVisibility(View.VISIBLE);
                        } else if (account.length()>16) {
                            tvError.setVisibility(View.VISIBLE);
                        } else {
                            tvConfirm.setEnabled(true);
                            setRightEnabled(true);
                            tvError.setVisibility(View.GONE);
                        }

                    }

                }

            }
        });


        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click checks again rather than trusting the enabled state, since loadFinish
                // turns this button back on whatever the text is.
                String pwd = etPassword.getText().toString().trim();
                if (pwd.length() < 8) {
                    ToastUtil.showShortToast(getString(R.string.password_length_too_short));
                    return;
                } else if (pwd.length() > 16) {
                    ToastUtil.showShortToast(getString(R.string.password_over_length));
                    return;
                } else if (pwd.getBytes().length != pwd.length()) {
                    ToastUtil.showShortToast(getString(R.string.password_format_error));
                    return;
                }else {
                    setIPCDefPwd(pwd);
                }
            }
        });

    }

    private void initData() {

        username="admin";

        // Must run after initView, because loadStart changes the overlay, field and button views.
        getIPCDefPwd();

        focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                switch (view.getId()) {
                    case R.id.et_password: {
                        // The delete icon shows only while the field has focus and is not empty.
                        if (hasFocus && !"".equals(etPassword.getText().toString())) {
                            imgDelPwd.setVisibility(View.VISIBLE);
                        } else {
                            imgDelPwd.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
            }
        };
        etPassword.setOnFocusChangeListener(focusChangeListener);

    }

    //获取ipc默认密码
    private void getIPCDefPwd(){
        // Shows the overlay and disables input until the handler's reply calls loadFinish.
        loadStart("");
        HSIPCUtil.getIPCDefPwd(this,handler);
    }

    //设置ipc默认密码
    private void setIPCDefPwd(String pwd){
        loadStart("");
        HSIPCUtil.setIPCDefPwd(this,username,pwd,handler);
    }

    private void loadStart(String content) {
        load = true;
        mLoadLayout.setVisibility(View.VISIBLE);
        tvConfirm.setEnabled(false);
        etPassword.setEnabled(false);
        setRightEnabled(false);
        // Plays the loading GIF in mLoadImg through Glide, keeping the source file in the disk
        // cache.
        Glide.with(this).load(R.mipmap.loading).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mLoadImg);

    }

    /**
     * 设置加载后布局
     */
    private void loadFinish() {
        load=false;
        mLoadLayout.setVisibility(View.GONE);
        // Re-enables the field and the bottom confirm only; the top-bar confirm stays off until
        // the text watcher next validates.
        tvConfirm.setEnabled(true);
        etPassword.setEnabled(true);
    }



    private Handler handler = new Handler() {
        @Override
        @TargetApi(17)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores replies that arrive once the screen is finishing or destroyed. isDestroyed
            // needs API 17, hence the TargetApi annotation.
            if (isFinishing()||isDestroyed()){
                return;
            }
            switch (msg.what) {
                case HSIPCUtil.SETIPCDEFPWD://修改密码
                    loadFinish();
                    // arg1 0 closes the screen after a success toast. -2405 gets its own toast,
                    // and any other code gets the generic failure toast, leaving the screen open
                    // for another try.
                    if (msg.arg1 == 0) {
                        ToastUtil.showShortToast(getString(R.string.bt_setting_suc));
                        finish();
                    } else if (msg.arg1 == -2405){//密码格式错误
                        ToastUtil.showShortToast(getString(R.string.ipc_pwd_format_error));
                    }else {
                        ToastUtil.showShortToast(getString(R.string.bt_setting_fail));
                    }
                    break;

                case HSIPCUtil.GETIPCDEFPWD://获取密码
                    loadFinish();
                    // msg.obj is cast to JSONObject and read only when arg1 is 0. A missing
                    // "user_name" or "password" key throws JSONException, which is only printed,
                    // so username can change even when the hint does not.
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if (msg.arg1 == 0) {
                        try {
                            username = jsonObject.get("user_name").toString();
                            String password = jsonObject.get("password").toString();
                            // The stored password is shown as a hint, not as text, so the field
                            // stays empty and confirm stays disabled until the user types.
                            etPassword.setHint(password);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else {
                        ToastUtil.showShortToast(getString(R.string.get_default_pwd_fail));
                    }
                    break;
            }

        }
    };


    @Override
    protected void onStop() {
        super.onStop();
        // Clears every queued message and callback, so a reply that arrives after the screen stops
        // is never handled.
        handler.removeCallbacksAndMessages(null);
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
        // Uses the same three checks as the bottom button, but a format failure here also shows
        // tvError.
        String pwd = etPassword.getText().toString().trim();

        if (pwd.length() < 8) {
            ToastUtil.showShortToast(getString(R.string.password_length_too_short));
            return;
        } else if (pwd.length() > 16) {
            ToastUtil.showShortToast(getString(R.string.password_over_length));
            return;
        } else if (pwd.getBytes().length != pwd.length()){
            ToastUtil.showShortToast(getString(R.string.password_format_error));
            tvError.setVisibility(View.VISIBLE);
            return;
        }else {
            setIPCDefPwd(pwd);
        }
    }

    @Override
    public void onTopBarClickRightSecond() {
    }
}
