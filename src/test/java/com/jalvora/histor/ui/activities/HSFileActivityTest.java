package com.jalvora.histor.ui.activities;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvora.histor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Await;
import testsupport.Box;

/** The box's files, from the main screen's "all files": browsing and the file operations. */
@RunWith(RobolectricTestRunner.class)
public class HSFileActivityTest {

    @Test
    public void browsesIntoAFolderAndBackOut() throws Exception {
        File folder = new File(Box.start().disk("sda1"), "Browse");
        folder.mkdirs();
        new FileOutputStream(new File(folder, "one.txt")).close();
        new FileOutputStream(new File(folder, "two.txt")).close();
        HSFileActivity files = openDisk();
        RecyclerView list = files.findViewById(R.id.recycler_view);
        Await.until(() -> names(list).contains("Browse"));

        click(list, "Browse");
        Await.until(() -> names(list).equals(Arrays.asList("one.txt", "two.txt")));
        assertEquals("Browse", ((TextView) files.findViewById(R.id.title)).getText().toString());
        files.findViewById(R.id.back).performClick();
        Await.until(() -> names(list).contains("Browse") && !names(list).contains("one.txt"));
    }

    /** Adds the box, taps "all files" on the main screen and opens the box's first disk. */
    static HSFileActivity openDisk() {
        HSMainActivity main = Box.addAndLogIn();
        Await.until(() -> main.findViewById(R.id.ll_all).isShown());
        main.findViewById(R.id.ll_all).performClick();
        HSFileActivity files = Box.next(HSFileActivity.class);
        ListView disks = files.findViewById(R.id.external_device_list);
        Await.until(() -> disks.isShown() && disks.getAdapter().getCount() > 0);
        disks.performItemClick(disks.getAdapter().getView(0, null, disks), 0, 0);
        return files;
    }

    /** The names the list shows, laid out as on a phone's screen. */
    static List<String> names(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.file_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.file_name);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    static void click(RecyclerView list, String name) {
        row(list, name).performClick();
    }
}
