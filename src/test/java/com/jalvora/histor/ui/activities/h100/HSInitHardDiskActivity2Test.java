package com.jalvora.histor.ui.activities.h100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.jalvora.histor.R;
import com.jalvora.histor.login.HSBackupV3Activity;
import com.jalvora.histor.login.HSChooseDeviceV3Activity;
import com.jalvora.histor.login.HSDeviceNameActivity;
import com.jalvora.histor.login.HSNetScanV3Activity;
import com.jalvora.histor.login.HSSetPwdV4Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

import standin.BoxServer;
import standin.StandInBox;
import testsupport.Await;
import testsupport.Box;
import testsupport.Lists;

/** A new H100 found on the LAN: its admin password and name set, then its hard disk initialised. */
@RunWith(RobolectricTestRunner.class)
public class HSInitHardDiskActivity2Test {

    @Test
    public void aNewH100IsSetUpAndItsHardDiskInitialised() throws Exception {
        // The default zone is set before the client opens, because the set_account request checked
        // further down is expected to carry time_zone=UTC-5 from it.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")); // the phone's zone, shown as "EST"
        Box.openClient().findViewById(R.id.btn_net_scan).performClick();
        BoxServer box = Box.start();
        box.newBox("H100", "H10000019");
        // A file on disk_a that only a format should remove; its disappearance is the proof that
        // the disk was initialised.
        File leftover = new File(box.disk("disk_a"), "old-system.txt");
        Files.write(leftover.toPath(), new byte[]{1});
        Box.next(HSNetScanV3Activity.class);
        Box.next(HSChooseDeviceV3Activity.class).findViewById(R.id.btn_next).performClick();

        HSSetPwdV4Activity password = Box.next(HSSetPwdV4Activity.class);
        ((EditText) password.findViewById(R.id.et_password)).setText("h100-pass-1");
        ((EditText) password.findViewById(R.id.et_repassword)).setText("h100-pass-2");
        // With the two entries differing, the finish button must stay disabled.
        assertFalse(password.findViewById(R.id.btn_finsh).isEnabled());
        ((EditText) password.findViewById(R.id.et_repassword)).setText("h100-pass-1");
        password.findViewById(R.id.btn_finsh).performClick();

        HSDeviceNameActivity name = Box.next(HSDeviceNameActivity.class);
        // Checks the request log by the time the name screen appears, so the account with its zone
        // has already been sent to the box.
        assertTrue(box.requests.stream().anyMatch(r -> r.contains("action=set_account") && r.contains("time_zone=UTC-5")));
        ((EditText) name.findViewById(R.id.et_name)).setText("NewBox19");
        name.findViewById(R.id.btn_confirm).performClick();
        HSInitHardDiskActivity2 disks = Box.next(HSInitHardDiskActivity2.class);
        RecyclerView list = disks.findViewById(R.id.recycler_view);
        // The disk list fills asynchronously, so the test waits for an adapter holding at least
        // two rows before tapping the first.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        Lists.row(list, 0).findViewById(R.id.tvFormat).performClick();
        // Confirms the format in the dialog that the format tap opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Await.until(() -> !leftover.exists());

        disks.findViewById(R.id.button).performClick();
        Box.next(HSBackupV3Activity.class);
        assertEquals(0, StandInBox.sysInfo().optInt("activated"));
        // The name is polled from the box, since it may be saved after the backup screen has
        // already opened.
        Await.until(() -> "NewBox19".equals(devName()));
    }

    /**
     * Reads the name the box reports for get_dev_name. Any I/O or JSON failure becomes an
     * AssertionError, so the lambda in Await.until needs no checked exception.
     */
    private static String devName() {
        try (java.io.InputStream in = new java.net.URL("http://" + Box.HOST + "/rest/1.1/config?action=get_dev_name").openStream()) {
            return new org.json.JSONObject(new String(in.readAllBytes(), "UTF-8")).optString("name");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
