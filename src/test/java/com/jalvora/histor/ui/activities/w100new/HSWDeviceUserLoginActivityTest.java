/*
 * Exercises the admin side of a device found on the LAN. One test types a wrong password, expects
 * the formatted wrong_password toast, then logs in with Box.PASSWORD and waits for HSMainActivity
 * to show HSWDeviceFragment. The other test writes a leftover file on sda1 and opens settings from
 * the side menu. It picks the sda1 row on the format screen, confirms the dialog and waits for the
 * file to vanish. Both go through the shared Box helpers, which open screens and return the next
 * activity.
 */
package com.jalvora.histor.ui.activities.w100new;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.w100.HSFormatSettingActivity;
import com.jalvora.histor.ui.activities.w100.HSNewWDeviceSettingActivity;
import com.jalvora.histor.ui.fragments.HSWDeviceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testsupport.Await;
import testsupport.Box;

/**
 * A W100 found on the LAN: its admin logs in, a wrong password refused, and the W100's page
 * opens; its settings, from the side menu, format its disk.
 */
@RunWith(RobolectricTestRunner.class)
public class HSWDeviceUserLoginActivityTest {

    @Test
    public void theW100sAdminLogsInAfterAWrongPasswordIsRefused() {
        HSWDeviceUserLoginActivity login = Box.openW100Login();
        EditText password = login.findViewById(R.id.et_password);

        password.setText("wrong-password");
        login.findViewById(R.id.btn_confirm).performClick();
        // getString with 5 fills the format argument of wrong_password, and the toast must match
        // that exact formatted text.
        Await.until(() -> login.getString(R.string.wrong_password, 5).equals(ShadowToast.getTextOfLatestToast()));

        password.setText(Box.PASSWORD);
        login.findViewById(R.id.btn_confirm).performClick();
        HSMainActivity w100 = Box.next(HSMainActivity.class);
        // Waiting until the fragment, tagged with its class name, exists avoids a null from
        // findFragmentByTag while the main screen is still attaching it.
        Await.until(() -> w100.getSupportFragmentManager().findFragmentByTag(HSWDeviceFragment.class.getName()) != null);
        assertTrue(w100.getSupportFragmentManager().findFragmentByTag(HSWDeviceFragment.class.getName()).isVisible());
    }

    @Test
    public void formattingTheW100sDiskFromItsSettingsEmptiesIt() throws Exception {
        // The file is written before the device is added, so its disappearance is the only signal
        // that formatting ran.
        File leftover = new File(Box.start().disk("sda1"), "w100-format-me.txt");
        Files.write(leftover.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        Activity settings = Box.fromSideMenu(Box.addW100AndLogIn(), R.id.W100_device, HSNewWDeviceSettingActivity.class);
        settings.findViewById(R.id.device_format).performClick();
        HSFormatSettingActivity format = Box.next(HSFormatSettingActivity.class);
        ListView disks = format.findViewById(R.id.external_device_list);
        Await.until(() -> disks.getChildCount() > 0);
        // The loop walks the rows until one's name starts with sda1; if none does, getChildAt
        // returns null past the end and the loop stops with an exception rather than quietly.
        int sda1 = 0;
        while (!((TextView) disks.getChildAt(sda1).findViewById(R.id.external_device_name)).getText().toString().startsWith("sda1")) {
            sda1++;
        }
        // Position and id are both the found row index; the click raises a confirmation dialog,
        // and its positive button starts the format.
        disks.performItemClick(disks.getChildAt(sda1), sda1, sda1);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Await.until(() -> !leftover.exists());
    }
}
