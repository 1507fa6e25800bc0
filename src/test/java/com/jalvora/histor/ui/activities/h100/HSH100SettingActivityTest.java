package com.jalvora.histor.ui.activities.h100;

import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.jalvora.histor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Await;
import testsupport.Box;

/** The box's settings, opened from the side menu: a change is made on the box and read back. */
@RunWith(RobolectricTestRunner.class)
public class HSH100SettingActivityTest {

    @Test
    public void theBoxsNewNameIsSetOnTheBoxAndReadBackOnceItIsLegal() {
        HSH100SettingActivity settings = Box.fromSideMenu(Box.addAndLogIn(), R.id.llH100, HSH100SettingActivity.class);
        settings.findViewById(R.id.rlHardwareAndSystem).performClick();
        HSHardwareAndDeviceActivity system = Box.next(HSHardwareAndDeviceActivity.class);
        system.findViewById(R.id.rlModifyDeviceName).performClick();
        HSModifyDeviceNameActivity rename = Box.next(HSModifyDeviceNameActivity.class);
        EditText name = rename.findViewById(R.id.name_edit);
        Await.until(() -> name.length() > 0);

        name.setText("");
        assertFalse(rename.findViewById(R.id.base_act_right_btn).isEnabled());

        name.setText("StudyBox19");
        rename.findViewById(R.id.base_act_right_btn).performClick();
        Await.until(rename::isFinishing);
        system.findViewById(R.id.rlModifyDeviceName).performClick();
        HSModifyDeviceNameActivity again = Box.next(HSModifyDeviceNameActivity.class);
        EditText readBack = again.findViewById(R.id.name_edit);
        Await.until(() -> "StudyBox19".equals(readBack.getText().toString()));
    }
}
