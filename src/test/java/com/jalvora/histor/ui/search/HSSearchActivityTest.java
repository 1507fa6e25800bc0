/*
 * Builds a folder tree on the box disk and searches it from the main screen. Two files contain the
 * search word in different case, one of them in a subfolder, and a third file does not contain it.
 * The test logs in, waits until the client reports the box online, opens search and submits the
 * word. The expected rows show that matching ignores case, descends into subfolders and leaves out
 * non-matches, and that the size column can show a file larger than 2 GiB.
 */
package com.jalvora.histor.ui.search;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Await;
import testsupport.Box;
import testsupport.Lists;

/** Search from the main screen finds the box's files by a part of their names. */
@RunWith(RobolectricTestRunner.class)
public class HSSearchActivityTest {

    @Test
    public void findsTheBoxFilesWhoseNamesHoldTheWord() throws Exception {
        File folder = new File(Box.start().disk("sda1"), "Hay");
        new File(folder, "deeper").mkdirs();
        new FileOutputStream(new File(folder, "Needle one.txt")).close();
        new FileOutputStream(new File(folder, "deeper/needle two.txt")).close();
        new FileOutputStream(new File(folder, "straw.txt")).close();
        // The 3L keeps the shift in long arithmetic: as an int, 3 << 30 overflows to -1073741824,
        // while as a long it is 3221225472 bytes.
        try (RandomAccessFile big = new RandomAccessFile(new File(folder, "Needle one.txt"), "rw")) {
            big.setLength(3L << 30); // past 2 GiB, as a long video is
        }
        HSMainActivity main = Box.addAndLogIn();
        // the phone's network settles, as Android tells the app; the client finds its box online
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Search starts only after the isOnline flag in the box preferences turns true, so the
        // query goes to a reachable box.
        Await.until(() -> (Boolean) SharedPreferencesUtil.getH100Param(main, "isOnline", false));
        main.findViewById(R.id.search).performClick();
        HSSearchActivity search = Box.next(HSSearchActivity.class);
        EditText word = search.findViewById(R.id.et_search);
        word.setText("needle");
        // IME_ACTION_DONE submits the word the same way the keyboard's done key would.
        word.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RecyclerView found = search.findViewById(R.id.recyclerView);
        // The test expects exactly these two names in this order, so straw.txt must not appear and
        // the case difference must not drop either file.
        Await.until(() -> Lists.rowTexts(found, R.id.file_name).equals(Arrays.asList("Needle one.txt", "needle two.txt")));
        // 3GB is the 3 GiB file that setLength grew; the empty file shows 0B.
        assertEquals(Arrays.asList("3GB", "0B"), Lists.rowTexts(found, R.id.file_size));
    }
}
