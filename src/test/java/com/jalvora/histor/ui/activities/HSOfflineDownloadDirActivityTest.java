package com.jalvora.histor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import standin.BoxServer;
import testsupport.Await;
import testsupport.Box;
import testsupport.Lists;

/** The offline download folder: the box's finished downloads are listed there, and one deleted leaves the box. */
@RunWith(RobolectricTestRunner.class)
public class HSOfflineDownloadDirActivityTest {

    @Test
    public void listsTheDownloadFolderAndDeletesAFileFromTheBox() throws Exception {
        Box.addAndLogIn();
        // The folder on the box's disk whose files the screen lists.
        File folder = new File(BoxServer.running().disk("sda1"), "bt-done");
        folder.mkdirs();
        Files.write(new File(folder, "film-one.mkv").toPath(), "one".getBytes());
        Files.write(new File(folder, "film-two.mkv").toPath(), "two".getBytes());
        // What the download list's caller leaves: the box's download folder, then its intent.
        HSApplication.BT_TEMP_PATH = "/mnt/sda1/bt-done/";
        // Carries the same extras its caller would add, including the device list saved in
        // preferences under "deviceList".
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HSOfflineDownloadDirActivity.class)
                .putExtra("index", 0).putExtra("currentItem", R.string.h100)
                .putIntegerArrayListExtra("mDeiviceList", SharedPreferencesUtil.getDeviceList(RuntimeEnvironment.getApplication(), "deviceList"));
        HSOfflineDownloadDirActivity dir = Robolectric.buildActivity(HSOfflineDownloadDirActivity.class, open).setup().get();
        RecyclerView list = dir.findViewById(R.id.recycler_view);
        // Comparing with a list requires exactly these two names in this order, polled until the
        // box's listing arrives.
        Await.until(() -> HSFileActivityTest.names(list).equals(Arrays.asList("film-one.mkv", "film-two.mkv")));
        // The title shows the last folder of BT_TEMP_PATH.
        assertEquals("bt-done", ((TextView) dir.findViewById(R.id.title)).getText().toString());

        HSFileActivityTest.row(list, "film-two.mkv").findViewById(R.id.imgMoreOperate).performClick();
        // assertTrue requires the tap to find the Delete entry in the menu dialog just shown.
        assertTrue(Lists.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), dir.getString(R.string.delete)));
        // Delete only goes ahead once this confirmation is accepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Await.until(() -> HSFileActivityTest.names(list).equals(Collections.singletonList("film-one.mkv")));
        // Checks the box's disk itself, not only the list.
        assertFalse(new File(folder, "film-two.mkv").exists());
    }
}
