/*
 * Writes two files into the phone's offline space folder, opens that screen from the main activity
 * and deletes one. The deletion goes through the row's more button, the delete bar and a
 * confirmation dialog. names lays the ListView out at a fixed phone size before reading it,
 * because its child views exist only after layout. Await.until polls the same helper, so each poll
 * sees the current contents. The final checks look at the folder on disk: only the chosen file is
 * gone.
 */
package com.jalvora.histor.ui.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testsupport.Await;
import testsupport.Box;

/** The phone's downloaded space: what was downloaded from the box is listed there, and a file deleted there leaves the phone. */
@RunWith(RobolectricTestRunner.class)
public class HSOfflineSpaceActivityTest {

    @Test
    public void listsTheDownloadedFilesAndDeletesTheOneChosen() throws Exception {
        HSMainActivity client = Box.addAndLogIn();
        // OFFLINE_SPACE is the phone-side folder the screen reads, so the files must exist before
        // the screen opens.
        File downloaded = new File(HSApplication.OFFLINE_SPACE);
        downloaded.mkdirs();
        Files.write(new File(downloaded, "offline-notes.txt").toPath(), "notes".getBytes());
        Files.write(new File(downloaded, "offline-plan.txt").toPath(), "plan".getBytes());

        client.findViewById(R.id.ll_offline_space).performClick();
        HSOfflineSpaceActivity space = Box.next(HSOfflineSpaceActivity.class);
        ListView list = space.findViewById(R.id.lv_image_list);
        // Polls until the screen has loaded both files.
        Await.until(() -> names(list).size() == 2);
        assertTrue(names(list).containsAll(Arrays.asList("offline-notes.txt", "offline-plan.txt")));

        // The row's more button chooses it; delete, confirmed, takes it off the phone.
        int plan = names(list).indexOf("offline-plan.txt");
        list.getChildAt(plan).findViewById(R.id.imgMoreOperate).performClick();
        // Delete acts on the row chosen by the more button, so that click must come first.
        space.findViewById(R.id.llDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positiveButton).performClick();
        Await.until(() -> names(list).equals(Collections.singletonList("offline-notes.txt")));
        assertFalse(new File(downloaded, "offline-plan.txt").exists());
        assertTrue(new File(downloaded, "offline-notes.txt").exists());
    }

    /** The names the list shows, laid out on a phone-sized screen. */
    private static List<String> names(ListView list) {
        // Exact 480 by 1600 sizes, since a ListView builds its child rows only when measured and
        // laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<String> names = new ArrayList<>();
        // A list that is not shown reads as empty.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.file_name)).getText().toString());
        }
        return names;
    }
}
