/*
 * Drives the baby album from its empty page to showing uploaded pictures. Clicking create records
 * a start-for-result intent, which builds a separate HSBabyInformationActivity. That activity's
 * result code and intent are then handed back to the album by hand, with the album paused,
 * stopped, restarted and resumed around it. Next the test writes two pictures under
 * HSApplication.SD and registers UploadAlbumsActivityTest.PhoneImages as the media provider, so
 * the phone album picker lists them. It selects them all, then waits for the copies on the box's
 * disk and for the album list.
 */
package com.jalvora.histor.h100.babyAlbum.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.ui.activities.h100.UploadAlbumsActivity;
import com.jalvora.histor.ui.activities.h100.UploadAlbumsActivityTest;
import com.jalvora.histor.ui.activities.h100.babyalbum.HSBabyInformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import testsupport.Await;
import testsupport.Box;
import testsupport.Lists;

/** The baby album: created from its empty page with the baby's name, then shown with it; the phone's pictures added to it are kept on the box and shown in it. */
@RunWith(RobolectricTestRunner.class)
public class BabyAlbumMainActivityTest {

    @Test
    public void aBabyAlbumCreatedFromTheEmptyPageIsShown() throws Exception {
        Box.addAndLogIn();
        ActivityController<BabyAlbumMainActivity> opened = Robolectric.buildActivity(BabyAlbumMainActivity.class).setup();
        BabyAlbumMainActivity album = opened.get();
        View create = album.findViewById(R.id.remind_create_operate);
        Await.until(() -> create.isShown());
        create.performClick();

        ShadowActivity.IntentForResult asked = shadowOf(album).getNextStartedActivityForResult();
        HSBabyInformationActivity info = Robolectric.buildActivity(HSBabyInformationActivity.class, asked.intent).setup().get();
        View save = info.findViewById(R.id.base_act_right_btn);
        // An empty nickname cannot be saved, which is why the name is typed before save is
        // clicked.
        assertFalse(save.isEnabled());
        ((EditText) info.findViewById(R.id.etNickName)).setText("Lily");
        save.performClick();
        // The result code and intent are read only after the info page is finishing, so they hold
        // what the save set.
        Await.until(info::isFinishing);

        // Back on the album page, as Android returns to it with the result.
        opened.pause().stop().restart();
        // receiveResult matches the pending request by its intent, so it must be the same intent
        // captured from getNextStartedActivityForResult.
        shadowOf(album).receiveResult(asked.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        opened.resume();
        TextView name = album.findViewById(R.id.baby_name);
        Await.until(() -> name.isShown() && "Lily".contentEquals(name.getText()));
        // Once a baby exists, the reminder layout offering to create one is gone.
        assertEquals(View.GONE, album.findViewById(R.id.remind_create_layout).getVisibility());

        // Add, from the phone: an album of the phone's pictures, all of them.
        UploadAlbumsActivityTest.PhoneImages.IMAGES.clear();
        // IMAGES is static and shared with other tests, which is why it is cleared just above
        // before this test's pictures are added.
        for (String picture : new String[]{"first.jpg", "second.jpg"}) {
            File image = new File(HSApplication.SD, "Lily/" + picture);
            image.getParentFile().mkdirs();
            // Each file holds "picture " plus its own name, so the box copy can be checked by
            // length and bytes; for example, second.jpg holds 8 + 10 = 18 bytes.
            Files.write(image.toPath(), ("picture " + picture).getBytes());
            UploadAlbumsActivityTest.PhoneImages.IMAGES.add(image);
        }
        // The authority "media" sends the picker's media queries to PhoneImages.
        Robolectric.setupContentProvider(UploadAlbumsActivityTest.PhoneImages.class, "media");
        View add = album.findViewById(R.id.baby_album_operate);
        Await.until(add::isShown);
        add.performClick();
        album.findViewById(R.id.tv_choose_baby_local).performClick();
        UploadAlbumsActivity phoneAlbums = Box.next(UploadAlbumsActivity.class);
        RecyclerView buckets = phoneAlbums.findViewById(R.id.recycler_view);
        Await.until(() -> Lists.rowTexts(buckets, R.id.albumName).contains("Lily"));
        // selectAll gets the bucket name and the expected count of two, and the add-to-baby button
        // is found on what it returns.
        UploadAlbumsActivityTest.selectAll(buckets, "Lily", 2).findViewById(R.id.tv_add_baby_photo).performClick();

        // The box keeps them in the album's folder, and the album page shows them.
        File kept = new File(Box.start().disk("sda1"), "Lily");
        // Waiting for second.jpg's full 18 bytes avoids reading a partly written copy; first.jpg
        // is then compared byte for byte.
        Await.until(() -> new File(kept, "second.jpg").length() == "picture second.jpg".length());
        assertEquals("picture first.jpg", new String(Files.readAllBytes(new File(kept, "first.jpg").toPath())));
        RecyclerView shown = album.findViewById(R.id.rv_content).findViewById(R.id.recycler_view);
        // the page looks again 3 s after the last one is done: the day's heading and its two pictures
        Await.until(() -> {
            // Tasks scheduled on the main looper run only as its clock is advanced, so each poll
            // moves it one second until the delayed reload has run.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shown.isShown() && shown.getAdapter().getItemCount() == 3;
        });
    }
}
