/*
 * Lock screen started over the app. Each resume, and each tap on the prompt text, shows the
 * fingerprint dialog fragment with FingerUtil's cipher if the device has a secure lock screen and
 * enrolled fingerprints. Otherwise it shows a dialog pointing to the system settings.
 * onAuthenticated shows a success toast and closes the screen. Back sends the user to the home
 * screen instead of closing the lock.
 */
package com.jalvora.histor.ui.finger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.ToastUtil;

public class HSFingerActivity extends Activity {
    private FingerDialogFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger);
        initView();
    }

    private void initView() {
        // One fragment instance is reused for every show, and onPause dismisses it.
        fragment = new FingerDialogFragment();
        TextView tv = (TextView) findViewById(R.id.tv_finger);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFingerDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showFingerDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // getFragmentManager is null while the fragment is not attached, so dismiss is called only
        // after it has been shown.
        if (fragment.getFragmentManager() != null) {
            fragment.dismiss();
        }
    }

    @SuppressLint("NewApi")
    private void showFingerDialog() {
        boolean isOpen;
        try {
            isOpen = FingerUtil.isOpenInSetting();
        } catch (Exception e) {
            e.printStackTrace();
            // If the check throws, the lock is turned off and this screen closes.
            FingerUtil.close();
            finish();
            return;
        }
        if(isOpen) {
            // getDialog is null before the first show. The visibility test keeps a tap, or a
            // resume while the dialog is still up, from adding a second copy.
            if (fragment.getDialog() == null||!fragment.getDialog().isShowing()) {
                fragment.setCipher(FingerUtil.getCipher());
                fragment.show(getFragmentManager(), "fingerprint");
            }
        }else{
            // Neither button finishes the activity, so the lock stays in front. Coming back from
            // settings triggers onResume and the check runs again.
            new CustomDialog.Builder(HSFingerActivity.this)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.open_finger_tip)
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).setNegTextColor(ContextCompat.getColor(HSFingerActivity.this, R.color.C919bb0))
                    .setPositiveButton(getString(R.string.go_setting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                            dialogInterface.dismiss();
                        }
                    }).create().show();
        }
    }

    public void onAuthenticated() {
        ToastUtil.showShortToast(R.string.app_lock_suc);
        finish();
    }
    @Override
    public void onBackPressed() {
        // The activity is not finished here, so the lock screen stays on top when the app is
        // reopened.
        Intent intent =new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }
}
