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
        folder.mkdirs();
        byte[] bytes = "the same bytes twice".getBytes();
        Files.write(new File(folder, "first.txt").toPath(), bytes);
        Files.write(new File(folder, "second.txt").toPath(), bytes);
        HSMainActivity main = Box.addAndLogIn();
        Await.until(() -> main.findViewById(R.id.ll_recheck).isShown());
        main.findViewById(R.id.ll_recheck).performClick();
        HSDuplicateFileFinderActivity finder = Box.next(HSDuplicateFileFinderActivity.class);
        finder.findViewById(R.id.btn_operate).performClick();
        RecyclerView list = finder.findViewById(R.id.rv_duplicate_file);
        TextView operate = finder.findViewById(R.id.btn_operate);
        Await.until(() -> finder.getString(R.string.restart_file_finder).equals(operate.getText().toString())
                && Lists.rowTexts(list, R.id.file_name).contains("first.txt") && Lists.rowTexts(list, R.id.file_name).contains("second.txt"));

        // the finder keeps the first of each group and has picked the others to delete
        finder.findViewById(R.id.delete_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Await.until(() -> !new File(folder, "second.txt").exists() && !Lists.rowTexts(list, R.id.file_name).contains("second.txt"));
        assertTrue(new File(folder, "first.txt").exists());
    }

    @Test
    public void aFilePickedByHandIsKeptOnceTheFinderPicksAgain() throws Exception {
        File folder = new File(Box.start().disk("sda1"), "Pair");
        folder.mkdirs();
        byte[] bytes = "one pair of equal bytes".getBytes();
        Files.write(new File(folder, "keep.txt").toPath(), bytes);
        Files.write(new File(folder, "spare.txt").toPath(), bytes);
        HSMainActivity main = Box.addAndLogIn();
        Await.until(() -> main.findViewById(R.id.ll_recheck).isShown());
        main.findViewById(R.id.ll_recheck).performClick();
        HSDuplicateFileFinderActivity finder = Box.next(HSDuplicateFileFinderActivity.class);
        finder.findViewById(R.id.btn_operate).performClick();
        RecyclerView list = finder.findViewById(R.id.rv_duplicate_file);
        Await.until(() -> Lists.rowTexts(list, R.id.file_name).contains("keep.txt") && Lists.rowTexts(list, R.id.file_name).contains("spare.txt")
                && finder.findViewById(R.id.base_act_right_btn).isEnabled());

        // by hand the user ticks the file the finder keeps, then goes back to the finder's own choice
        finder.findViewById(R.id.base_act_right_btn).performClick();
        for (int row = 0; row < list.getChildCount(); row++) {
            TextView name = list.getChildAt(row).findViewById(R.id.file_name);
            if (name != null && "keep.txt".equals(name.getText().toString())) {
                list.getChildAt(row).findViewById(R.id.choice_box).performClick();
            }
        }
        finder.findViewById(R.id.base_act_right_btn).performClick();
        finder.findViewById(R.id.delete_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Await.until(() -> !new File(folder, "spare.txt").exists());
        assertTrue(new File(folder, "keep.txt").exists());
    }
}
