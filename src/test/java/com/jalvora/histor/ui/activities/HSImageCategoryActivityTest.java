/*
 * Lists the box's pictures from the main screen's pictures entry, grouped by day with the newest
 * first. Both tests use openPictures, which writes small PNGs to a folder on the box's sda1 disk.
 * Each file's modified time is one minute later than the one before, so later names are newer. It
 * then logs in and taps the pictures entry. One test taps a picture to open the viewer. The other
 * chooses pictures after a long press and deletes them, then checks the files are gone from the
 * box's disk.
 */
package com.jalvora.histor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.adapters.h100.HSH100ImageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import testsupport.Await;
import testsupport.Box;
import testsupport.Lists;

/** The box's pictures, from the main screen's "pictures". */
@RunWith(RobolectricTestRunner.class)
public class HSImageCategoryActivityTest {

    @Test
    public void listsTheBoxPicturesByDayAndOpensTheOneTapped() throws Exception {
        HSImageCategoryActivity pictures = openPictures("Photos", 2021, "sea.png", "hill.jpg");
        RecyclerView list = pictures.findViewById(R.id.recycler_view);
        // the day's header, then its two pictures, the latest first, as the box lists them now
        Await.until(() -> list.getAdapter().getItemCount() == 3 && ((HSH100ImageAdapter) list.getAdapter()).getItemList()
                .stream().anyMatch(each -> each.getFileItem() != null && "sea.png".equals(each.getFileItem().getFileName())));
        // Both pictures fall on the same day, so exactly one header row is shown.
        assertEquals(1, Lists.rowTexts(list, R.id.tv_header).size());

        // Rows are the header, then hill.jpg at 12:02, then sea.png at 12:01. The newest comes
        // first, so row 2 is sea.png and the viewer's title must show it.
        Lists.row(list, 2).performClick();
        HSNewImageDetailActivity viewer = Box.next(HSNewImageDetailActivity.class);
        TextView title = viewer.findViewById(R.id.tvTitle);
        Await.until(() -> "sea.png".equals(title.getText().toString()));
    }

    @Test
    public void deletesThePicturesChosenFromALongPress() throws Exception {
        // The same folder that openPictures fills, kept here to check the files afterwards.
        File folder = new File(Box.start().disk("sda1"), "Chosen");
        HSImageCategoryActivity pictures = openPictures("Chosen", 2022, "old.png", "new.png");
        RecyclerView list = pictures.findViewById(R.id.recycler_view);
        // the latest day comes first: its header, then its two pictures
        Await.until(() -> list.getAdapter().getItemCount() >= 3);
        // one chosen and let go again leaves nothing to delete
        Lists.row(list, 1).performLongClick();
        Lists.row(list, 1).performClick();
        assertFalse(pictures.findViewById(R.id.llDelete2).isEnabled());
        // Row 1 is new.png (12:02) and row 2 is old.png (12:01). Choosing both enables delete and
        // sets the title to the selected text plus "(2)".
        Lists.row(list, 1).performClick();
        Lists.row(list, 2).performClick();
        assertTrue(pictures.findViewById(R.id.llDelete2).isEnabled());
        assertEquals(pictures.getString(R.string.selected) + "(2)", ((TextView) pictures.findViewById(R.id.title)).getText().toString());

        pictures.findViewById(R.id.llDelete2).performClick();
        // Deleting needs a confirmation in the dialog; the success toast then marks the end of the
        // work on the box.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Await.until(() -> pictures.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(folder, "old.png").exists());
        assertFalse(new File(folder, "new.png").exists());
    }

    /**
     * Puts the pictures, taken a minute apart on the first of May of the year, in a folder on the
     * box, and opens the pictures from the main screen.
     */
    private static HSImageCategoryActivity openPictures(String folderName, int year, String... names) throws Exception {
        File folder = new File(Box.start().disk("sda1"), folderName);
        folder.mkdirs();
        // Every file gets the same PNG content, even one named .jpg, so only the names and times
        // tell them apart.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Calendar taken = Calendar.getInstance();
        // Seconds and milliseconds are not set, so they keep the current time's values. Only the
        // minute steps matter for the order.
        taken.set(year, Calendar.MAY, 1, 12, 0);
        for (String name : names) {
            File picture = new File(folder, name);
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The minute is added before each file is stamped, so the first file gets 12:01 and
            // the second 12:02.
            taken.add(Calendar.MINUTE, 1);
            picture.setLastModified(taken.getTimeInMillis());
        }
        HSFileActivityTest.phoneStorage();
        HSMainActivity main = Box.addAndLogIn();
        // The pictures entry appears once the box's page is loaded, so the tap waits until it is
        // shown.
        Await.until(() -> main.findViewById(R.id.ll_pic).isShown());
        main.findViewById(R.id.ll_pic).performClick();
        return Box.next(HSImageCategoryActivity.class);
    }
}
