/*
 * Lets the user name the device in the setup flow, checks the name on every edit and sends it to
 * the device. The text watcher runs checkName on each non-empty edit, which enables confirm only
 * for a legal name and shows DeviceNameUtils' tip. Confirm shows a loading overlay and calls
 * DeviceNameUtils.setDeviceName. The callback hides the overlay and either stays here with a toast
 * or saves the name and goes on through goToNextPage, which closes this screen.
 */
package com.jalvora.histor.login;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.interfaces.Callback;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.ui.activities.h100.HSInitHardDiskActivity2;
import com.jalvora.histor.utils.DeviceNameUtils;
import com.jalvora.histor.utils.ToastUtil;
import com.socks.library.KLog;

import org.json.JSONException;
import org.json.JSONObject;

public class HSDeviceNameActivity extends HSHDeviceGuideBaseActivity {

    private TextView tvTag;
    private EditText etName;
    private Button btnConfirm;
    private ImageView imgDel;
    private RelativeLayout rlLoad;
    private TextView tvError;
    private FrameLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_name);
        setCenterTitle(getString(R.string.device_name));
        setLeftBtn(0, 0);
        content = (FrameLayout) findViewById(R.id.content);
        rlLoad = (RelativeLayout) findViewById(R.id.rl_load);
        ivLoad = (ImageView) findViewById(R.id.iv_load);
        img = (ImageView) findViewById(R.id.img);
        // Any device type other than h90 gets the h100 picture.
        if (HSApplication.CURRENT_DEVICE == R.string.device_h90) {
            img.setImageResource(R.mipmap.h90);
        } else {
            img.setImageResource(R.mipmap.h100);
        }
        tvTag = findViewById(R.id.tv_tag);
        // CURRENT_DEVICE is a string resource id, so getString turns it into the device type's
        // display name for the format string.
        tvTag.setText(getString(R.string.set_device_special_name, getString(HSApplication.CURRENT_DEVICE)));
        tvError = findViewById(R.id.tv_error);
        btnConfirm = findViewById(R.id.btn_confirm);
        imgDel = findViewById(R.id.img_del);
        // The listener reads etName only when tapped, after onCreate has assigned it below.
        imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etName.setText("");
                imgDel.setVisibility(View.GONE);
            }
        });
        etName = findViewById(R.id.et_name);
        // setFilters replaces the whole filter array, so DeviceNameUtils' filter acts on each edit
        // before the watcher sees the text.
        etName.setFilters(new InputFilter[]{DeviceNameUtils.getEditInputFilter()});
        etName.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text disables confirm but does not clear tvError, so the last tip stays
                // visible.
                if (TextUtils.isEmpty(s.toString())) {
                    btnConfirm.setEnabled(false);
                    imgDel.setVisibility(View.GONE);
                } else {
                    imgDel.setVisibility(View.VISIBLE);
                    checkName(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadStart();
                final String name = etName.getText().toString();
                DeviceNameUtils.setDeviceName(HSDeviceNameActivity.this, name, new Callback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The reply can arrive after the screen has started closing, so returning
                        // early skips any view updates.
                        if (isFinishing()) {
                            return;
                        }
                        loadFinish();
                        try {
                            // Only code 0 counts as saved. The new name then goes to the device
                            // being set up, which is stored once it is logged in, and to its
                            // stored record and list entry when it is stored already (one being
                            // activated again), before moving on. Any other code or an unreadable
                            // reply shows setting_fail and stays here.
                            if (response.getInt("code") == 0) {
                                HSDeviceBean d = HSDeviceInfo.ADDING_DEVICE;
                                d.setDeviceName(name);
                                // An empty serial skips the lookup, so only ADDING_DEVICE gets the
                                // new name.
                                HSDeviceBean stored = TextUtils.isEmpty(d.getSn()) ? null : HSDeviceInfo.getDevice(d.getSn());
                                if (stored != null) {
                                    stored.setDeviceName(name);
                                    HSDeviceInfo.updateDevice(stored);
                                    HSDeviceManager.getInstance().updateDeviceName(stored);
                                }
                                goToNextPage();
                            } else {
                                ToastUtil.showShortToast(R.string.setting_fail);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(R.string.setting_fail);
                        }
                    }

                    @Override
                    public void onFail() {
                        if (isFinishing()) {
                            return;
                        }
                        loadFinish();
                        ToastUtil.showShortToast(R.string.setting_fail);
                    }
                });
            }
        });
    }

    /**
     * Kept so loadFinish can stop the animation that loadStart began. It stays null until the
     * first loadStart.
     */
    private AnimationDrawable animation;
    private ImageView ivLoad;

    /**
     * Sets the loading drawable as the background each time and takes the AnimationDrawable from
     * it. If it is already running, it is stopped so that start plays again from the first frame.
     */
    public void loadStart() {
        ivLoad.setBackgroundResource(R.drawable.loading);
        rlLoad.setVisibility(View.VISIBLE);
        animation = (AnimationDrawable) ivLoad.getBackground();
        if (animation.isRunning()) {
            animation.stop();
        }
        animation.start();
    }

    /**
     * Clears the background and hides the overlay. The null check covers a call made before any
     * loadStart.
     */
    public void loadFinish() {
        ivLoad.setBackgroundResource(0);
        rlLoad.setVisibility(View.GONE);
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
    }

    /**
     * Confirm follows the check result. The tip from getTip is shown for every result, NAME_LEGAL
     * included.
     */
    private void checkName(String s) {
        DeviceNameUtils.DEVICE_NAME_TIP ret = DeviceNameUtils.checkDeviceName(s);
        if (ret == DeviceNameUtils.DEVICE_NAME_TIP.NAME_LEGAL) {
            btnConfirm.setEnabled(true);
        } else {
            btnConfirm.setEnabled(false);
        }
        String tip = DeviceNameUtils.getTip(ret);
        tvError.setText(tip);
    }

    /**
     * device_h100 goes to hard disk setup, and any other type goes to the backup guide in the
     * BACKUP state. finish() removes this screen, so Back cannot return to naming.
     */
    private void goToNextPage() {
        if (HSApplication.CURRENT_DEVICE == R.string.device_h100) {
            startActivity(new Intent(HSDeviceNameActivity.this, HSInitHardDiskActivity2.class));
        } else {
            Intent intent = new Intent(this, HSBackupV3Activity.class);
            intent.putExtra("type", HSBackupV3Activity.GuideState.BACKUP);
            startActivity(intent);
        }
        finish();
    }

    private int keyboardOffset;

    /**
     * Scrolls the content up by the keyboard height minus 300 and reverses the same amount on
     * close. For example, a keyboard of 700 scrolls by 400 and then by -400.
     */
    @Override
    public void onActivitySoftKeyboardOpened(int softKeyBoardHeight) {
        int offset = softKeyBoardHeight - 300;
        keyboardOffset = offset;
        content.scrollBy(0, offset);
    }

    @Override
    public void onActivitySoftKeyboardClosed() {
        content.scrollBy(0, -keyboardOffset);
    }
}
