/*
 * Empties the box by moving every disk folder into a temporary directory, then runs a new H90
 * install and expects the retry screen with the no_hard_disk text. It then moves the same folders
 * back, taps Retry, and follows the progress screen through the restart until the password screen
 * appears. Each rename is asserted, so a move that fails stops the test at once rather than
 * leaving a disk in place or one missing.
 */
package com.jalvora.histor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jalvora.histor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import testsupport.Await;
import testsupport.Box;

/** A new H90 whose install fails (no disk in it), retried once a disk is in. */
@RunWith(RobolectricTestRunner.class)
public class HSH90InstallRetryActivityTest {

    @Test
    public void anH90WithoutDiskFailsToInstallAndIsInstalledOnRetryOnceADiskIsIn() throws Exception {
        File disks = Box.start().disksDir();
        File unplugged = Files.createTempDirectory("unplugged").toFile();
        // The array keeps the original File objects, so the second loop can move each disk back to
        // the exact path it came from.
        File[] inBox = disks.listFiles(File::isDirectory);
        for (File disk : inBox) {
            assertTrue(disk.renameTo(new File(unplugged, disk.getName())));
        }
        HSChooseDeviceV3Activity choose = HSH90InstallStep1ActivityTest.installNewH90();
        // Android stops the box picker that the install covers.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(choose);
        Box.next(HSH90InstallStep2Activity.class);
        HSH90InstallRetryActivity failed = Box.next(HSH90InstallRetryActivity.class);
        assertEquals(failed.getString(R.string.no_hard_disk), ((TextView) failed.findViewById(R.id.tvFail)).getText().toString());

        // The disks go back before Retry is tapped, so the second attempt runs with them in place.
        for (File disk : inBox) {
            assertTrue(new File(unplugged, disk.getName()).renameTo(disk));
        }
        failed.findViewById(R.id.btnRetry).performClick();
        HSH90InstallStep2Activity progress = Box.next(HSH90InstallStep2Activity.class);
        // Two seconds of main-looper time pass before the wait for the restart step's animation;
        // the 120 seconds after it let the delayed search for the restarted box run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Await.until(() -> ((ImageView) progress.findViewById(R.id.ivRestart)).getDrawable() instanceof AnimationDrawable);
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        // Installed: the box asks for its admin password.
        Box.next(HSSetPwdV4Activity.class);
    }
}
