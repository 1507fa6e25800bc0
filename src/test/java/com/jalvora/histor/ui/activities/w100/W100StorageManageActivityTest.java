/*
 * Drives the photo backup end to end. Two JPEGs are written into the phone's camera folder, the
 * device is added and logged in, and its settings open storage management, where the album switch
 * starts a backup. The test polls the box's sda1 disk until each copy matches its phone file in
 * length, then waits for the global HSApplication.bBackupPhoto2W100 flag to drop. It then
 * overwrites one backed-up file on the box, adds a third photo and toggles the switch to start a
 * second run. That run must copy the new photo and leave the overwritten file as it is.
 */
package com.jalvora.histor.ui.activities.w100;

import static org.junit.Assert.assertEquals;

import android.widget.Switch;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.utils.ToolUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import standin.BoxServer;
import testsupport.Await;
import testsupport.Box;

/** Photo backup: turned on in the W100's storage settings, it sends the phone's photos to the W100, and the next run only what is new. */
@RunWith(RobolectricTestRunner.class)
public class W100StorageManageActivityTest {

    @Test
    public void thePhonesPhotosAreBackedUpAndTheNextRunSendsOnlyTheNewOnes() throws Exception {
        File camera = new File(HSApplication.PHOTO, "Camera");
        camera.mkdirs();
        photo(camera, "IMG_1.jpg");
        photo(camera, "IMG_2.jpg");
        HSNewWDeviceSettingActivity settings = Box.fromSideMenu(Box.addW100AndLogIn(), R.id.W100_device, HSNewWDeviceSettingActivity.class);
        settings.findViewById(R.id.rlStorageManagement).performClick();
        W100StorageManageActivity storage = Box.next(W100StorageManageActivity.class);
        Switch photos = storage.findViewById(R.id.switchAlbum);
        photos.performClick();

        // The destination folder name is built from ToolUtils.GetPhoneName, so it follows whatever
        // name that returns here.
        File backup = new File(BoxServer.running().disk("sda1"), "Backup/[Album]" + ToolUtils.GetPhoneName());
        for (String name : new String[]{"IMG_1.jpg", "IMG_2.jpg"}) {
            // Equal length is the only completion signal for each copy: a partly written file is
            // shorter, so polling continues within the 20000 given to Await.until.
            Await.until(() -> new File(backup, name).length() == new File(camera, name).length(), 20000);
        }

        // Waiting for the flag before touching files keeps the edits below from overlapping the
        // first run, which could otherwise copy IMG_1 over them again.
        Await.until(() -> !HSApplication.bBackupPhoto2W100); // the run has ended

        // A new photo is taken; the next run sends it, and leaves what the box has already.
        Files.write(new File(backup, "IMG_1.jpg").toPath(), "kept on the box".getBytes(StandardCharsets.UTF_8));
        photo(camera, "IMG_3.jpg");
        // The first click turns the switch off and the second turns it back on, so it ends
        // enabled; re-enabling is what starts the second run.
        photos.performClick();
        photos.performClick();
        Await.until(() -> new File(backup, "IMG_3.jpg").length() == new File(camera, "IMG_3.jpg").length(), 20000);
        // IMG_1 still holding the text written above shows the second run skipped a file the box
        // already had, instead of copying it again.
        assertEquals("kept on the box", new String(Files.readAllBytes(new File(backup, "IMG_1.jpg").toPath()), StandardCharsets.UTF_8));
    }

    /** A photo the phone's camera took. */
    private static void photo(File folder, String name) throws Exception {
        // A blank 16x16 RGB image is enough for ImageIO to write a real, non-empty JPEG, so the
        // length checks have bytes to compare.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, name));
    }
}
