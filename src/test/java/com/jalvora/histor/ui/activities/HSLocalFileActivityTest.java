/*
 * Browses the phone's storage in the local file screen, opened as the upload menu opens it. It
 * makes a folder with two empty text files under the app's storage root, then opens the screen
 * with the local item and a device list holding the H100 entry. Once the folder is listed it is
 * tapped, and the list must then show exactly its two files. names reads the rows as the user
 * would see them.
 */
package com.jalvora.histor.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import testsupport.Await;

/** The phone's storage, as the upload menu opens it: by folder, into a folder. */
@RunWith(RobolectricTestRunner.class)
public class HSLocalFileActivityTest {

    @Test
    public void browsesThePhoneByFolder() throws Exception {
        File root = new File(HSApplication.SD);
        File folder = new File(root, "LocalBrowse");
        folder.mkdirs();
        // Empty files are enough, because only the names are checked.
        new FileOutputStream(new File(folder, "a.txt")).close();
        new FileOutputStream(new File(folder, "b.txt")).close();
        ArrayList<Integer> devices = new ArrayList<>();
        devices.add(R.string.h100);
        // The extra keys, including "mDeiviceList," are read by the activity under exactly these
        // spellings.
        Intent intent = new Intent().putExtra("currentItem", R.string.local).putExtra("index", 0)
                .putIntegerArrayListExtra("mDeiviceList", devices);
        HSLocalFileActivity activity = Robolectric.buildActivity(HSLocalFileActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_image_list);
        Await.until(() -> names(list).contains("LocalBrowse"));
        int at = names(list).indexOf("LocalBrowse");
        // The row view is built through the adapter so that the click carries a real view at that
        // position. The position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        // The comparison keeps order, so the files must be listed as a.txt and then b.txt.
        Await.until(() -> names(list).equals(java.util.Arrays.asList("a.txt", "b.txt")));
    }

    private static java.util.List<String> names(ListView list) {
        java.util.List<String> names = new ArrayList<>();
        // A list with no adapter yet, or one that is hidden, gives no names, so the waits keep
        // polling instead of reading a stale list.
        if (list.getAdapter() == null || list.getVisibility() != android.view.View.VISIBLE) {
            return names;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh, with no recycled view, and its file name text is read.
            android.view.View row = list.getAdapter().getView(i, null, list);
            names.add(((android.widget.TextView) row.findViewById(R.id.file_name)).getText().toString());
        }
        return names;
    }
}
