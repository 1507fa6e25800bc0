/*
 * Uploads the photos of one phone album to the box. A fake media-store provider serves the images
 * the test writes under HSApplication.SD, and their parent folders become the albums. From the
 * main screen's upload menu, the "Holiday" album is chosen, all its photos are selected, and they
 * are uploaded. They must then appear byte for byte on disk_a, while the other album's photo stays
 * behind. selectAll is public and static, so other tests can reuse the album-choosing steps.
 */
package com.jalvora.histor.ui.activities.h100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.HSLocalFileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Await;
import testsupport.Box;
import testsupport.Lists;
import testsupport.PhoneProvider;

/** Upload from a phone album: the main screen's upload, its images, lists the phone's albums; the photos of the one chosen go to the box's default upload disk. */
@RunWith(RobolectricTestRunner.class)
public class UploadAlbumsActivityTest {

    /** The phone's media store (the host's part): the images a test put on the phone, and no videos. */
    public static class PhoneImages extends PhoneProvider {
        /**
         * Static and shared, so the test clears it first; entries stay across tests in the same
         * JVM otherwise.
         */
        public static final List<File> IMAGES = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the columns asked for, so any projection the app uses is
            // answered.
            MatrixCursor rows = new MatrixCursor(projection);
            // Only URIs with an "images" path segment get rows; every other query, such as for
            // videos, returns an empty cursor.
            for (File image : uri.getPathSegments().contains("images") ? IMAGES : new ArrayList<File>()) {
                MatrixCursor.RowBuilder row = rows.newRow();
                for (String column : projection) {
                    // _ID is the list position plus one, so ids start at 1. BUCKET_ID hashes the
                    // parent path, so files in one folder share an album. Any column not named
                    // here gets the modification time in seconds.
                    row.add(MediaStore.Images.Media._ID.equals(column) ? String.valueOf(IMAGES.indexOf(image) + 1)
                            : MediaStore.Images.Media.DATA.equals(column) ? image.getPath()
                            : MediaStore.Images.Media.DISPLAY_NAME.equals(column) ? image.getName()
                            : MediaStore.Images.Media.BUCKET_ID.equals(column) ? String.valueOf(image.getParent().hashCode())
                            : MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(column) ? image.getParentFile().getName()
                            : MediaStore.Images.Media.SIZE.equals(column) ? String.valueOf(image.length())
                            : String.valueOf(image.lastModified() / 1000));
                }
            }
            return rows;
        }
    }

    /** Taps the phone's album in the list and selects all of its count pictures: the screen that shows them. */
    public static HSLocalFileActivity selectAll(RecyclerView albums, String album, int count) {
        albums.getChildAt(Lists.rowTexts(albums, R.id.albumName).indexOf(album)).performClick();
        HSLocalFileActivity photos = Box.next(HSLocalFileActivity.class);
        ListView shown = photos.findViewById(R.id.lv_image_list);
        Await.until(() -> shown.getAdapter() != null && shown.getAdapter().getCount() == count);
        photos.findViewById(R.id.edit).performClick();
        photos.findViewById(R.id.selectall).performClick();
        return photos;
    }

    @Test
    public void photosOfTheAlbumChosenAreUploadedToTheBox() throws Exception {
        PhoneImages.IMAGES.clear();
        // Two photos in Holiday and one in Receipts. Each file's content is "image " plus its
        // path, so uploads can be checked by content.
        for (String path : new String[]{"Holiday/sea.jpg", "Holiday/sand.jpg", "Receipts/bill.jpg"}) {
            File image = new File(HSApplication.SD, path);
            image.getParentFile().mkdirs();
            Files.write(image.toPath(), ("image " + path).getBytes());
            PhoneImages.IMAGES.add(image);
        }
        // Registers the fake under the media store's "media" authority, where the app's queries
        // go.
        Robolectric.setupContentProvider(PhoneImages.class, "media");
        File folder = Box.start().disk("disk_a"); // the disk in the box's first bay
        HSMainActivity main = Box.addAndLogIn();
        main.findViewById(R.id.scan).performClick();
        ViewGroup content = main.findViewById(android.R.id.content);
        // The upload menu is added to the content view, so the newest child is awaited and then
        // tapped on the image entry.
        Await.until(() -> content.getChildCount() > 1);
        Lists.tap(content.getChildAt(content.getChildCount() - 1), main.getString(R.string.img));
        UploadAlbumsActivity albums = Box.next(UploadAlbumsActivity.class);
        RecyclerView list = albums.findViewById(R.id.recycler_view);
        // Two albums, one per folder.
        Await.until(() -> Lists.rowTexts(list, R.id.albumName).size() == 2);
        assertTrue(Lists.rowTexts(list, R.id.albumName).containsAll(Arrays.asList("Holiday", "Receipts")));

        HSLocalFileActivity photos = selectAll(list, "Holiday", 2);
        // The upload goes to the box's default upload disk, the path shown.
        TextView path = photos.findViewById(R.id.tv_choose_path);
        Await.until(() -> "/mnt/disk_a".equals(path.getText().toString()));
        photos.findViewById(R.id.btn_upload).performClick();
        for (String name : new String[]{"sea.jpg", "sand.jpg"}) {
            // Waits for the full length before reading, so a partly written file is not compared.
            // For example, "image Holiday/sea.jpg" is 21 bytes and sand.jpg's content is 22.
            Await.until(() -> new File(folder, name).length() == ("image Holiday/" + name).length());
            assertEquals("image Holiday/" + name, new String(Files.readAllBytes(new File(folder, name).toPath())));
        }
        // The Receipts photo was not selected, so it must not reach the box.
        assertFalse(new File(folder, "bill.jpg").exists());
    }
}
