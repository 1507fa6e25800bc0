/*
 * Lets the user edit their nickname and save it to the device. The field is prefilled from the
 * "nickName" extra and limited by the input filter from DeviceNameUtils. The text watcher keeps
 * the right-hand clear icon and the top-bar Finish button in step with the content. Finish calls
 * changeNickName, which rejects blank input locally and otherwise posts a change_user_info action,
 * shows the server's result as a toast and closes on success. Touching the surrounding layout
 * hides the keyboard.
 */
package com.jalvora.histor.ui.activities.h100.permission;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvora.histor.R;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttps;
import com.jalvora.histor.network.response.JsonResponseHandler;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.DeviceNameUtils;
import com.jalvora.histor.utils.HSH100Util;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HSH100NickNameActivity extends BaseActivity {

    private TextView tvError;
    private EditText nickName;
    private Drawable mDrawable;
    private RelativeLayout rlNick;
    private InputMethodManager mInputMethodManager;
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            KLog.d("nick", count);
            tvError.setVisibility(View.GONE);
            // Only an exactly empty string disables saving; whitespace-only text enables the
            // button and is rejected later by changeNickName.
            if ("".equals(s.toString())) {
                nickName.setCompoundDrawables(null, null, null, null);
                setRightEnabled(false);
            } else {
                setRightEnabled(true);
                nickName.setCompoundDrawables(null, null, mDrawable, null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);
        initBaseActivity();
        setCenterTitle(getString(R.string.modify_nick_name));
        setLeftBtn(0, R.string.cancel);
        setRightBtn(0, R.string.finish);
        setRightEnabled(false);
        nickName = (EditText) findViewById(R.id.et_nickname);
        tvError = (TextView) findViewById(R.id.nick_name_error);
        rlNick = (RelativeLayout) findViewById(R.id.rl_nickname);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The text is set before the watcher is added, so the prefill does not enable Finish,
        // which stays disabled until the first edit; a missing extra leaves the field empty.
        nickName.setText(getIntent().getStringExtra("nickName"));
        // Puts the cursor after the prefilled text.
        nickName.setSelection(nickName.getText().length());
        nickName.addTextChangedListener(textWatcher);
        nickName.setFilters(new InputFilter[]{DeviceNameUtils.getEditInputFilter()});
        rlNick.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });
        // The right-hand drawable from the layout, saved so the watcher can show it again after it
        // has been removed.
        mDrawable = nickName.getCompoundDrawables()[2];
        nickName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the field hides the blank-name error, even one that doesn't hit the
                // clear icon.
                tvError.setVisibility(View.GONE);
                Drawable tmp = nickName.getCompoundDrawables()[2];
                if (tmp == null) {
                    return false;
                }

                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                // Same hit test as the admin screen: an ACTION_UP past width minus right padding
                // minus icon width empties the field, and that fires the watcher, which disables
                // Finish.
                if (event.getX() > nickName.getWidth() - nickName.getPaddingRight() - tmp.getIntrinsicWidth()) {
                    nickName.setText("");
                    nickName.setCompoundDrawables(null, null, null, null);
                }
                return false;
            }
        });
    }

    private void hideSoftInput() {
        // 隐藏键盘
        if (getCurrentFocus() != null) {
            // Hides the keyboard only when some view has focus and the manager reports it active;
            // rlNick's window token identifies this activity's window.
            if (mInputMethodManager != null && mInputMethodManager.isActive()) {
                mInputMethodManager = (InputMethodManager) HSH100NickNameActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(rlNick.getWindowToken(), 0);
            }
        }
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
    protected void onDestroy() {
        super.onDestroy();
    }

    private void changeNickName() {
        // Token and gateway are read afresh on every call rather than cached.
        String h100Token = ToolUtils.getH100Token();
        String saveGateWay = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        String newNickName = nickName.getText().toString();
        // Text that is blank after trimming, e.g. three spaces, shows the error and sends nothing;
        // otherwise the untrimmed text is sent.
        if ("".equals(newNickName.trim())) {
            tvError.setVisibility(View.VISIBLE);
            setRightEnabled(false);
            return;
        }

        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("access_token", h100Token);
        extraParams.put("action", "change_user_info");
        extraParams.put("new_nickname", newNickName);
        // The same map, token included, is sent both as request parameters and serialised as the
        // JSON body.
        String json = new Gson().toJson(extraParams);
        HSH100OKHttps.getInstance().post(this, saveGateWay + "/rest/1.1/login", extraParams, json,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            int code = response.getInt("code");
                            if (code == 0) {
                                ToastUtil.showShortToast(getString(R.string.modify_nickname_succeed));
                                finish();
                            } else if (code == -1112) {
                                ToastUtil.showShortToast(getString(R.string.name_tip_exist));

                            } else {
                                ToastUtil.showShortToast(getString(R.string.operation_fail));
                            }
                        } catch (JSONException e) {
                            ToastUtil.showShortToast(getString(R.string.operation_fail));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorResponse) {
                        ToastUtil.showShortToast(getString(R.string.operation_fail));
                        HSH100Util.responseFailureProc(HSH100NickNameActivity.this, statusCode);
                    }
                });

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
        changeNickName();
    }

    @Override
    public void onTopBarClickRightSecond() {

    }
}
