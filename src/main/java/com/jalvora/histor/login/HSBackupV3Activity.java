/*
 * Final set-up screen: Finish saves the two checkbox states as booleans under isPhotoBackupChecked
 * and isContactBackupChecked, then starts HSMainActivity as a new task and closes this screen.
 */
package com.jalvora.histor.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideBaseActivity;
import com.jalvora.histor.utils.JalvoraSharedPreference;

/**
 * The last set-up step: the user chooses whether the phone's photos and contacts are backed up to
 * the new box, then goes to the main screen. "type" is the guide state, BACKUP here.
 */
public class HSBackupV3Activity extends HSHDeviceGuideBaseActivity {

    /**
     * Single-value enum; nothing in this activity reads it.
     */
    public enum GuideState {
        BACKUP
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_v3);
        setCenterTitle(R.string.backup_to_device);
        setLeftBtn(0, 0);
        setRightBtn(0, 0);
        final CheckBox cbPhoto = (CheckBox) findViewById(R.id.cbPhotoBackup);
        final CheckBox cbContact = (CheckBox) findViewById(R.id.cbContactBackup);
        findViewById(R.id.btnFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JalvoraSharedPreference.setParam(HSBackupV3Activity.this, "isPhotoBackupChecked", cbPhoto.isChecked());
                JalvoraSharedPreference.setParam(HSBackupV3Activity.this, "isContactBackupChecked", cbContact.isChecked());
                Intent intent = new Intent(HSBackupV3Activity.this, HSMainActivity.class);
                // Clearing the task removes the guide screens beneath, so back from the main
                // screen cannot return into the set-up.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Left empty so the back key does nothing; Finish is the only way out of this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
