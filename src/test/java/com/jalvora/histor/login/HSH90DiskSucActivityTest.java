/*
 * Drives a new H90 install with one of the box's disk folders listed in the server's failingDisks
 * set, then expects the retry screen to show the format failure. From there it opens the disk
 * diagnosis, taps send, and reads the JSON report written into the client's cache folder. The disk
 * is taken out of the shared set in the finally block, even when an assertion fails, so the
 * failing mark does not outlive this test.
 */
package com.jalvora.histor.login;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.BoxServer;
import testsupport.Box;

/** A new H90 whose disk fails its format: the install fails, and the disk diagnosis reports the disk. */
@RunWith(RobolectricTestRunner.class)
public class HSH90DiskSucActivityTest {

    @Test
    public void anH90WhoseDiskFailsItsFormatFailsToInstallAndItsDiagnosisReportsTheDisk() throws Exception {
        BoxServer box = Box.start();
        // Takes the first directory in the server's disks folder; listFiles gives no order, so
        // which disk fails may differ between runs, and the test only ever refers to it by the
        // name read here.
        String disk = box.disksDir().listFiles(File::isDirectory)[0].getName();
        box.failingDisks.add(disk);
        try {
            HSChooseDeviceV3Activity choose = HSH90InstallStep1ActivityTest.installNewH90();
            // Android stops the box picker that the install covers.
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(choose);
            Box.next(HSH90InstallStep2Activity.class);
            HSH90InstallRetryActivity failed = Box.next(HSH90InstallRetryActivity.class);
            // The failure text must be format_fail, not the no_hard_disk text that the install
            // with no disks shows.
            assertEquals(failed.getString(R.string.format_fail), ((TextView) failed.findViewById(R.id.tvFail)).getText().toString());

            failed.findViewById(R.id.btnDiagnose).performClick();
            Box.next(HSH90DiskSucActivity.class).findViewById(R.id.btnSend).performClick();
            // The report the user shares names the failing disk.
            JSONArray disks = new JSONObject(new String(Files.readAllBytes(
                    new File(HSApplication.CACHE, "H90DiskDiagnoseReport_Android.txt").toPath()))).getJSONArray("disk_list");
            for (int i = 0; i < disks.length(); i++) {
                JSONObject each = disks.getJSONObject(i);
                // Every entry in disk_list must read "failed" for the chosen disk and "good" for
                // each other one; the disk name is the assertion message, so a mismatch names the
                // disk it concerns.
                assertEquals(each.getString("disk_name"), disk.equals(each.getString("disk_name")) ? "failed" : "good",
                        each.getString("health"));
            }
        } finally {
            box.failingDisks.remove(disk);
        }
    }
}
