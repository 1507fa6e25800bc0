/*
 * Lets the user rename the current device. On open it fills the text field with the name the
 * device reports, or with the serial number if the device returns a nonzero code. A text watcher
 * switches the Finish button and the clear icon on and off. On Finish, the name goes through
 * DeviceNameUtils checks, any problem is shown as a tip, and a valid name is sent to the device.
 * After a successful save, the new name is stored in HSDeviceInfo and HSDeviceManager, broadcast
 * over EventBus, and the screen closes.
 */
package com.jalvora.histor.ui.activities.h100;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.interfaces.Callback;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.utils.DeviceNameUtils;
import com.jalvora.histor.utils.ToastUtil;
import com.jalvora.histor.utils.ToolUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改设备名称
 */
public class HSModifyDeviceNameActivity extends BaseActivity {
    private Context mContext;
    private EditText nameEdit;
    private Drawable mDrawable;
    private TextView tvTip;
    private LinearLayout llModify;
    private InputMethodManager mInputMethodManager;
    private String h100Token;
    private String saveGateway;
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_device_name);
        initBaseActivity();
        mContext = this;
        setLeftBtn(R.mipmap.back, 0);
        setCenterTitle(mContext.getString(R.string.modify_device_name));
        setRightBtn(0, R.string.finish);
        setLeftBtn(0, R.string.cancel);
        h100Token = ToolUtils.getH100Token();
        saveGateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        initView();
        initData();
    }

    /**
     * The callback can fire after the screen closes, so it checks isDestroyed or isFinishing
     * before using any views; a response without "code", or a failure, leaves the field empty.
     */
    private void initData() {
        DeviceNameUtils.getDeviceName(mContext,new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                try{
                    if (data.has("code")) {
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        int code = data.getInt("code");
                        if (code == 0) {
                            name = data.getString("name");
                            nameEdit.setText(name);
                            nameEdit.setSelection(nameEdit.getText().length());
                            // setText fires the text watcher, which enables Finish for non-empty
                            // text; disabling it afterwards keeps Finish off until the user
                            // actually edits the name.
                            setRightEnabled(false);
                        } else {
                            // On a nonzero code the serial number of the device stored under
                            // HSDeviceInfo.CURRENT_SN fills the field instead.
                            name = HSDeviceManager.getInstance().getDeviceBySn(HSDeviceInfo.CURRENT_SN).getSn();
                            nameEdit.setText(name);
                            nameEdit.setSelection(nameEdit.getText().length());
                            setRightEnabled(false);
                        }
                    }

                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        nameEdit = (EditText) findViewById(R.id.name_edit);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvTip.setVisibility(View.GONE);
        llModify = (LinearLayout) findViewById(R.id.ll_modify_device);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The filter from DeviceNameUtils limits what can be typed; checkDeviceName still checks
        // the full name before it is saved.
        nameEdit.setFilters(new InputFilter[]{DeviceNameUtils.getEditInputFilter()});
        // Touching the surrounding layout hides the keyboard; returning false lets the touch carry
        // on to other handlers.
        llModify.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });
        //显示的图片
        mDrawable = nameEdit.getCompoundDrawables()[2];
        nameEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvTip.setVisibility(View.GONE);
                Drawable currentIcon = nameEdit.getCompoundDrawables()[2];
                if (currentIcon == null) {
                    return false;
                }
                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:
                        // A release counts as a tap on the icon when x lies past width minus right
                        // padding minus icon width. For example, with width 600, padding 20 and
                        // icon 40, any x above 540 clears the text.
                        if (event.getX() > nameEdit.getWidth() - nameEdit.getPaddingRight()
                                - currentIcon.getIntrinsicWidth()) {
                            nameEdit.setText("");
                            nameEdit.setCompoundDrawables(null, null, null, null);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves normal EditText handling (focus, cursor) in place.
                return false;
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty: it hides the clear icon and disables
                // Finish.
                if (s.toString().trim().length() == 0) {
                    nameEdit.setCompoundDrawables(null, null, null, null);
                    setRightEnabled(false);
                    nameEdit.invalidate();
                } else {
                    setRightEnabled(true);
                    nameEdit.setCompoundDrawables(null, null, mDrawable, null);
                    nameEdit.invalidate();
                }
            }
        });
        nameEdit.setFocusable(true);
        nameEdit.setSingleLine();
        nameEdit.setFocusableInTouchMode(true);
        nameEdit.requestFocus();
    }

    /**
     * Only acts when a view has focus and the input method is active, and it uses the layout's
     * window token to close the keyboard.
     */
    private void hideSoftInput() {
        if (getCurrentFocus() != null) {
            if (mInputMethodManager != null && mInputMethodManager.isActive()) {
                mInputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(llModify.getWindowToken(), 0);
            }
        }
    }

    /**
     * Maps each checkDeviceName result to its tip text; any other result, including a legal name,
     * leaves the tip as it was.
     */
    private void showTipText() {
        switch (DeviceNameUtils.checkDeviceName(nameEdit.getText().toString())) {
            case NAME_NULL:
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setText(getString(R.string.name_tip_null));
                break;
            case NAME_LARGE:
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setText(getString(R.string.name_tip_large));
                break;
            case NAME_SPECAIL:
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setText(getString(R.string.name_tip_speacil));
                break;

            case NAME_EXIST:
                tvTip.setVisibility(View.VISIBLE);
                tvTip.setText(getString(R.string.name_tip_exist));
                break;
            default:
                break;
        }
    }

    @Override
    public void onTopBarClickLeft() {
        finish();
    }

    @Override
    public void onTopBarClickCenter() {

    }

    /**
     * The tip is shown first so an invalid name explains itself; only a NAME_LEGAL result is sent
     * to the device.
     */
    @Override
    public void onTopBarClickRight() {
        showTipText();
        final String name=nameEdit.getText().toString();
        if(DeviceNameUtils.checkDeviceName(name).equals(DeviceNameUtils.DEVICE_NAME_TIP.NAME_LEGAL)){
            DeviceNameUtils.setDeviceName(mContext, nameEdit.getText().toString(), new Callback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    nameEdit.setText(name);
                    ToastUtil.showShortToast(getString(R.string.name_set_success));
                    // The new name is written to the current device record, stored through both
                    // HSDeviceInfo and HSDeviceManager, and posted on EventBus so subscribers
                    // holding the device bean can update.
                    HSDeviceBean deviceBean=HSDeviceInfo.getCurrentDevice();
                    deviceBean.setDeviceName(name);
                    HSDeviceInfo.updateDevice(deviceBean);
                    HSDeviceManager.getInstance().updateDeviceName(deviceBean);
                    EventBus.getDefault().post(deviceBean);
                    finish();
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    @Override
    public void onTopBarClickRightSecond() {

    }
}
