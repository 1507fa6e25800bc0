/*
 * Settings screen with one switch for the app lock, whose initial state comes from
 * FingerUtil.isOpen. Turning the switch on enables the lock only when the device has a secure lock
 * screen and enrolled fingerprints. Otherwise a dialog offers cancel or the system settings, and
 * both buttons set the switch back off. Turning the switch off calls FingerUtil.close.
 */
package com.jalvora.histor.ui.finger;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.core.base.BaseActivity;
import com.jalvora.histor.ui.view.CustomDialog;

public class HSAppLockActivity extends BaseActivity {
    private Switch sw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);
        initBaseActivity();
        setCenterTitle(getString(R.string.app_lock));
        sw = (Switch) findViewById(R.id.sw);
        // The switch shows on only when the hardware is supported and the stored flag is true.
        sw.setChecked(FingerUtil.isOpen());
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    boolean isOpen;
                    try {
                        isOpen = FingerUtil.isOpenInSetting();
                    } catch (Exception e) {
                        e.printStackTrace();
                        FingerUtil.close();
                        // setChecked(false) fires this listener again with isChecked false, so its
                        // else branch calls close a second time; that call is harmless.
                        sw.setChecked(false);
                        return;
                    }
                    if (isOpen) {
                        // open does nothing when the hardware is unsupported, so the switch can
                        // show on while the stored flag stays false.
                        FingerUtil.open();
                    } else {
                        new CustomDialog.Builder(HSAppLockActivity.this)
                                .setTitle(R.string.tip)
                                .setMessage(R.string.open_finger_tip)
                                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Unchecking re-enters the listener's else branch, which
                                        // runs FingerUtil.close and keeps the stored flag false.
                                        sw.setChecked(false);
                                        dialogInterface.dismiss();
                                    }
                                }).setNegTextColor(ContextCompat.getColor(HSAppLockActivity.this, R.color.C919bb0))
                                .setPositiveButton(getString(R.string.go_setting), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The switch is reset before the settings screen opens, so
                                        // after enrolling a fingerprint the user must turn it on
                                        // again.
                                        sw.setChecked(false);
                                        startActivity(new Intent(Settings.ACTION_SETTINGS));
                                        dialogInterface.dismiss();
                                    }
                                }).create().show();
                    }
                } else {
                    FingerUtil.close();
                }
            }
        });
    }

    @Override
    public void onTopBarClickLeft() {
        finish();
    }
}
