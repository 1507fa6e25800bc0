/*
 * Exercises the duplicate file finder against files written straight onto the box's disk. findPair
 * writes two files with identical bytes, logs in and opens the finder from the main screen's
 * ll_recheck entry. It starts a scan and waits until both names are listed. Each test then deletes
 * through the delete view and its confirm dialog and checks the disk. The second test turns manual
 * picking on and off with the right button, to show that the finder's own choice comes back after
 * a hand pick.
 */
package com.jalvora.histor.h100.filefinder.ui.activities;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.HSMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import testsupport.Await;
import testsupport.Box;
import testsupport.Lists;

/** The duplicate finder from the main screen: two equal files on the box, one deleted. */
@RunWith(RobolectricTestRunner.class)
public class HSDuplicateFileFinderActivityTest {

    @Test
    public void findsTwoEqualFilesAndDeletesOne() throws Exception {
        File folder = new File(Box.start().disk("sda1"), "Twins");
        HSDuplicateFileFinderActivity finder = findPair(folder, "first.txt", "second.txt");
        RecyclerView list = finder.findViewById(R.id.rv_duplicate_file);
        TextView operate = finder.findViewById(R.id.btn_operate);
        // The operate button switching to the restart label marks the scan as finished.
        Await.until(() -> finder.getString(R.string.restart_file_finder).equals(operate.getText().toString()));

        // the finder keeps the first of each group and has picked the others to delete
        finder.findViewById(R.id.delete_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The deleted file has to leave both the disk and the listed rows before the kept file is
        // checked.
        Await.until(() -> !new File(folder, "second.txt").exists() && !Lists.rowTexts(list, R.id.file_name).contains("second.txt"));
        assertTrue(new File(folder, "first.txt").exists());
    }

    @Test
    public void aFilePickedByHandIsKeptOnceTheFinderPicksAgain() throws Exception {
        File folder = new File(Box.start().disk("sda1"), "Pair");
        HSDuplicateFileFinderActivity finder = findPair(folder, "keep.txt", "spare.txt");
        RecyclerView list = finder.findViewById(R.id.rv_duplicate_file);
        // The right button becomes enabled once there are results, and only then can manual
        // picking start.
        Await.until(() -> finder.findViewById(R.id.base_act_right_btn).isEnabled());

        // by hand the user ticks the file the finder keeps, then goes back to the finder's own choice
        finder.findViewById(R.id.base_act_right_btn).performClick();
        // Only the rows currently laid out are searched, so both files must be on screen. Rows
        // without a file_name view are skipped.
        for (int row = 0; row < list.getChildCount(); row++) {
            TextView name = list.getChildAt(row).findViewById(R.id.file_name);
            if (name != null && "keep.txt".equals(name.getText().toString())) {
                list.getChildAt(row).findViewById(R.id.choice_box).performClick();
            }
        }
        // A second press ends hand picking, so the delete that follows removes spare.txt and keeps
        // keep.txt.
        finder.findViewById(R.id.base_act_right_btn).performClick();
        finder.findViewById(R.id.delete_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Await.until(() -> !new File(folder, "spare.txt").exists());
        assertTrue(new File(folder, "keep.txt").exists());
    }

    /** Puts two equal files in the box's folder, opens the finder from the main screen and runs it until it lists both. */
    private static HSDuplicateFileFinderActivity findPair(File folder, String one, String other) throws Exception {
        folder.mkdirs();
        // The bytes include the folder name, so each test's pair matches only itself; for example,
        // the Twins pair holds "the same bytes in Twins".
        byte[] bytes = ("the same bytes in " + folder.getName()).getBytes();
        Files.write(new File(folder, one).toPath(), bytes);
        Files.write(new File(folder, other).toPath(), bytes);
        HSMainActivity main = Box.addAndLogIn();
        Await.until(() -> main.findViewById(R.id.ll_recheck).isShown());
        main.findViewById(R.id.ll_recheck).performClick();
        HSDuplicateFileFinderActivity finder = Box.next(HSDuplicateFileFinderActivity.class);
        finder.findViewById(R.id.btn_operate).performClick();
        RecyclerView list = finder.findViewById(R.id.rv_duplicate_file);
        Await.until(() -> Lists.rowTexts(list, R.id.file_name).contains(one) && Lists.rowTexts(list, R.id.file_name).contains(other));
        return finder;
    }
}
