/*
 * Tests of HSLocalFileActivity, which lists the phone's storage under HSApplication.SD. The browse
 * test opens the activity directly with intent extras and steps into one folder. The upload tests
 * create folders under SD and call sendToTheW100, which goes from the W100 tile to its disk,
 * selects the folders and taps upload. Each test then waits until two things hold: the file on
 * BoxServer's sda1 disk has its full length, and isUploadRunning is false. Only after that does it
 * inspect the server's request log, a list of request strings. names reads the labels by building
 * each adapter row.
 */
package com.jalvora.histor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.ui.fragments.HSWDeviceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.stream.IntStream;

import standin.BoxServer;
import testsupport.Await;
import testsupport.Box;

/** The phone's storage, as the upload menu opens it: by folder, into a folder, and its folders sent to the W100. */
@RunWith(RobolectricTestRunner.class)
public class HSLocalFileActivityTest {

    @Test
    public void browsesThePhoneByFolder() throws Exception {
        File root = new File(HSApplication.SD);
        File folder = new File(root, "LocalBrowse");
        folder.mkdirs();
        // Empty files are enough, because only their names are checked.
        new FileOutputStream(new File(folder, "a.txt")).close();
        new FileOutputStream(new File(folder, "b.txt")).close();
        ArrayList<Integer> devices = new ArrayList<>();
        devices.add(R.string.h100);
        // These extras pick the local page at index 0 with the H100 as the only device. The keys
        // are written exactly as the activity reads them.
        Intent intent = new Intent().putExtra("currentItem", R.string.local).putExtra("index", 0)
                .putIntegerArrayListExtra("mDeiviceList", devices);
        HSLocalFileActivity activity = Robolectric.buildActivity(HSLocalFileActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_image_list);
        Await.until(() -> names(list).contains("LocalBrowse"));
        int at = names(list).indexOf("LocalBrowse");
        // Giving performItemClick a row built from the adapter triggers the list's item click
        // listener as a tap would, with both position and id set to the index.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        // The list must show exactly these two names, in this order.
        Await.until(() -> names(list).equals(java.util.Arrays.asList("a.txt", "b.txt")));
    }

    @Test
    public void uploadsAnEmptyFolderAndAFolderWithAFileToTheW100SendingTheFileOnce() throws Exception {
        File root = new File(HSApplication.SD);
        new File(root, "W100Empty").mkdirs();
        File full = new File(root, "W100Full");
        full.mkdirs();
        byte[] bytes = new byte[200000];
        // The fixed seed gives the same bytes on every run.
        new java.util.Random(39).nextBytes(bytes);
        Files.write(new File(full, "kept.bin").toPath(), bytes);
        sendToTheW100("W100Empty", "W100Full");

        File disk = BoxServer.running().disk("sda1");
        File sent = new File(disk, "W100Full/kept.bin");
        // Waiting for isUploadRunning to turn false as well means the requests counted below are
        // complete.
        Await.until(() -> sent.length() == bytes.length && !HSApplication.getInstance().isUploadRunning);
        // The empty folder must still be made on the disk even though it has no file to send.
        assertTrue(new File(disk, "W100Empty").isDirectory());
        // Exactly one upload request may name kept.bin, so any repeat of the file fails the test.
        assertEquals(1, BoxServer.running().requests.stream()
                .filter(r -> r.contains("action=upload") && r.contains("kept.bin")).count());
    }

    @Test
    public void makesAFoldersSubfoldersOnTheW100BeforeAskingForItsFile() throws Exception {
        File deep = new File(HSApplication.SD, "W100Deep");
        // The five nested folders are empty, and the only file sits at the top.
        new File(deep, "a/b/c/d/e").mkdirs();
        Files.write(new File(deep, "deep.bin").toPath(), new byte[1000]);
        sendToTheW100("W100Deep");

        File sent = new File(BoxServer.running().disk("sda1"), "W100Deep/deep.bin");
        Await.until(() -> sent.length() == 1000 && !HSApplication.getInstance().isUploadRunning);
        assertTrue(new File(sent.getParentFile(), "a/b/c/d/e").isDirectory());
        java.util.List<String> asked = new ArrayList<>(BoxServer.running().requests);
        // Keeping only requests that name this folder stops requests from login or other paths
        // from moving the indices.
        asked.removeIf(r -> !r.contains("W100Deep"));
        // every folder is made before the box is asked about the file in it
        int lastMkdir = IntStream.range(0, asked.size()).filter(i -> asked.get(i).contains("action=mkdir")).max().getAsInt();
        int firstAsked = IntStream.range(0, asked.size()).filter(i -> asked.get(i).contains("deep.bin")).min().getAsInt();
        // The filtered request list is the failure message, so the order shows when the check
        // fails.
        assertTrue(asked.toString(), lastMkdir < firstAsked);
    }

    @Test
    public void finishesAFolderWhoseFilesTheW100HoldsAlreadyAndSendsTheNextOne() throws Exception {
        File root = new File(HSApplication.SD);
        // The server is started here so that its disk can be filled before the upload. Writing
        // W100Again.bin into it puts that folder's file on the box already.
        File disk = Box.start().disk("sda1");
        // the first folder's file is on the box already
        for (File folder : new File[]{new File(root, "W100Again"), new File(disk, "W100Again"), new File(root, "W100Later")}) {
            folder.mkdirs();
            Files.write(new File(folder, folder.getName() + ".bin").toPath(), new byte[300]);
        }
        sendToTheW100("W100Again", "W100Later");

        File later = new File(disk, "W100Later/W100Later.bin");
        // The second folder's file arriving complete shows the upload went past the first folder.
        Await.until(() -> later.length() == 300 && !HSApplication.getInstance().isUploadRunning);
        // No upload request may name the file the box already held.
        assertEquals(0, BoxServer.running().requests.stream()
                .filter(r -> r.contains("action=upload") && r.contains("W100Again.bin")).count());
    }

    /** Adds and logs in to the W100, opens its disk, and sends the phone's folders of these names to it. */
    private static void sendToTheW100(String... folders) {
        HSFileActivityTest.phoneStorage();
        HSMainActivity client = Box.addW100AndLogIn();
        // The one-element array carries the grid found inside the lambda out of it.
        GridView[] tiles = new GridView[1];
        Await.until(() -> {
            // The fragments are scanned again on every poll, because the device page may be
            // attached later.
            for (android.support.v4.app.Fragment page : client.getSupportFragmentManager().getFragments()) {
                if (page instanceof HSWDeviceFragment && page.getView() != null) {
                    tiles[0] = page.getView().findViewById(R.id.gv_content);
                }
            }
            return tiles[0] != null && tiles[0].isShown() && tiles[0].getAdapter() != null;
        });
        // The first tile, at position 0, is the one tapped.
        tiles[0].performItemClick(tiles[0].getAdapter().getView(0, null, tiles[0]), 0, 0);
        HSFileActivity files = Box.next(HSFileActivity.class);
        HSFileActivityTest.tapDisk(files.findViewById(R.id.external_device_list));
        HSLocalFileActivity phone = HSFileActivityTest.uploadFromPhone(files);
        ListView list = phone.findViewById(R.id.lv_image_list);
        Await.until(() -> names(list).containsAll(java.util.Arrays.asList(folders)));
        phone.findViewById(R.id.edit).performClick();
        for (String name : folders) {
            // The index is looked up again for each name, which keeps each click on the right row
            // if the list's order shifts after a click.
            int at = names(list).indexOf(name);
            list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        }
        // The upload button is tapped only once tv_choose_path is enabled.
        Await.until(() -> phone.findViewById(R.id.tv_choose_path).isEnabled());
        phone.findViewById(R.id.btn_upload).performClick();
    }

    private static java.util.List<String> names(ListView list) {
        java.util.List<String> names = new ArrayList<>();
        // An empty list comes back while there is no adapter or the list is hidden, so the waits
        // keep polling instead of failing.
        if (list.getAdapter() == null || list.getVisibility() != android.view.View.VISIBLE) {
            return names;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the convertView makes the adapter build a new row each time, and
            // that row's file_name label is read.
            android.view.View row = list.getAdapter().getView(i, null, list);
            names.add(((android.widget.TextView) row.findViewById(R.id.file_name)).getText().toString());
        }
        return names;
    }
}
