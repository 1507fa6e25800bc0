package com.jalvora.histor.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import standin.BoxServer;
import testsupport.Await;
import testsupport.Box;
import testsupport.Lists;

/** The transfer list: downloads from the box paused, resumed, cancelled and opened there. */
@RunWith(RobolectricTestRunner.class)
public class HSTaskManagerActivityTest {

    @Test
    public void pausesADownloadAndResumesItWhereItStoppedAfterTheOneTappedNext() throws Exception {
        // Fixed seeds give the same random contents on every run, and random bytes let the array
        // comparison catch data written at the wrong offset.
        byte[] bytes = new byte[700000];
        byte[] next = new byte[400000];
        new Random(22).nextBytes(bytes);
        new Random(24).nextBytes(next);
        BoxServer box = Box.start();
        // paused.bin is tapped first, so it runs while next.bin waits behind it.
        HSTaskManagerActivity tasks = downloading(box, new String[]{"paused.bin", "next.bin"}, bytes, next);
        File phone = new File(HSApplication.OFFLINE_SPACE, "paused.bin");
        File nextPhone = new File(HSApplication.OFFLINE_SPACE, "next.bin");
        try {
            Await.until(() -> underWay(tasks, "paused.bin"));
            // The same operate button pauses a running row and resumes a paused one.
            row(tasks, "paused.bin").findViewById(R.id.img_operate).performClick();
            Await.until(() -> progress(tasks, "paused.bin").startsWith(tasks.getString(R.string.transfer_pause)));
            // The length is sampled after the row shows paused; a second later, with main-thread
            // work drained, it must not have grown.
            long kept = phone.length();
            Thread.sleep(1000);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertEquals(kept, phone.length());
            // The pause has to land before the whole file arrived, or the resume below would prove
            // nothing.
            assertTrue(kept < bytes.length);

            // With paused.bin paused, the queued next.bin gets its turn.
            Await.until(() -> underWay(tasks, "next.bin"));
            row(tasks, "paused.bin").findViewById(R.id.img_operate).performClick();
            Await.until(() -> phone.length() == bytes.length && nextPhone.length() == next.length, 20000);
            assertArrayEquals(bytes, Files.readAllBytes(phone.toPath()));
            assertArrayEquals(next, Files.readAllBytes(nextPhone.toPath()));
            // The box must be asked for paused.bin twice: from 0, then from the kept length; if
            // kept were 300000 the list would be "0", "300000". Resuming from 0 again would fail
            // this.
            assertEquals(Arrays.asList("0", "" + kept), offsets(box, "paused.bin"));
            // next.bin is fetched in a single request from the start.
            assertEquals(Arrays.asList("0"), offsets(box, "next.bin"));
        } finally {
            box.linkRate = 0;
        }
    }

    @Test
    public void cancelsARunningDownloadDroppingWhatItFetchedAndAWaitingOneSoItNeverStarts() throws Exception {
        BoxServer box = Box.start();
        HSTaskManagerActivity tasks = downloading(box, new String[]{"cancelled.bin", "dropped.bin"}, new byte[600000], new byte[100000]);
        File running = new File(HSApplication.OFFLINE_SPACE, "cancelled.bin");
        File waiting = new File(HSApplication.OFFLINE_SPACE, "dropped.bin");
        try {
            // The wait holds until cancelled.bin has left the waiting state while dropped.bin is
            // still waiting, so one running and one queued download are cancelled together.
            Await.until(() -> !progress(tasks, "cancelled.bin").equals(tasks.getString(R.string.wait_transfer))
                    && progress(tasks, "dropped.bin").equals(tasks.getString(R.string.wait_transfer)));
            // In edit mode, tapping rows selects them for the delete button instead of opening
            // them.
            tasks.findViewById(R.id.edit).performClick();
            row(tasks, "cancelled.bin").performClick();
            row(tasks, "dropped.bin").performClick();
            tasks.findViewById(R.id.btn_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            Await.until(() -> {
                List<String> listed = Lists.rowTexts(tasks.findViewById(R.id.rv_transfer), R.id.tv_file_name);
                return !listed.contains("cancelled.bin") && !listed.contains("dropped.bin");
            });
            // A pause with main-thread work drained gives a late write a chance to show: the
            // partial file must be removed and the waiting one never created.
            Thread.sleep(1500);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertFalse(running.exists());
            assertFalse(waiting.exists());
        } finally {
            box.linkRate = 0;
        }
    }

    @Test
    public void pausesADownloadWaitingItsTurnSoItStartsOnlyOnceResumed() throws Exception {
        // The first file is large (1,000,000 bytes) so waiting.bin stays queued long enough to be
        // paused before it starts.
        byte[] first = new byte[1000000];
        byte[] waiting = new byte[100000];
        new Random(23).nextBytes(waiting);
        BoxServer box = Box.start();
        HSTaskManagerActivity tasks = downloading(box, new String[]{"first.bin", "waiting.bin"}, first, waiting);
        File phone = new File(HSApplication.OFFLINE_SPACE, "waiting.bin");
        try {
            Await.until(() -> progress(tasks, "waiting.bin").equals(tasks.getString(R.string.wait_transfer)));
            row(tasks, "waiting.bin").findViewById(R.id.img_operate).performClick();
            Await.until(() -> progress(tasks, "waiting.bin").startsWith(tasks.getString(R.string.transfer_pause)));
            // Once first.bin is complete, the queue is free; the checks after it show the paused
            // task did not start on its own.
            Await.until(() -> new File(HSApplication.OFFLINE_SPACE, "first.bin").length() == first.length, 20000);
            Thread.sleep(1500);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertFalse(phone.exists());

            // Only this resume lets waiting.bin download.
            row(tasks, "waiting.bin").findViewById(R.id.img_operate).performClick();
            Await.until(() -> phone.length() == waiting.length, 20000);
            assertArrayEquals(waiting, Files.readAllBytes(phone.toPath()));
        } finally {
            box.linkRate = 0;
        }
    }

    /** A downloaded image whose name holds a "+" opens in the viewer as itself, not as "c d.jpg". */
    @Test
    public void opensADownloadedImageWhoseNameHoldsAPlusAsItself() throws Exception {
        BoxServer box = Box.start();
        HSTaskManagerActivity tasks = downloading(box, new String[]{"c+d.jpg"}, new byte[1000]);
        // The link is restored at once; only opening the finished file is under test here.
        box.linkRate = 0;
        Await.until(() -> new File(HSApplication.OFFLINE_SPACE, "c+d.jpg").length() == 1000);
        Thread.sleep(1500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Tapping a finished image row opens the viewer, whose title must keep the "+".
        row(tasks, "c+d.jpg").performClick();
        TextView title = Box.next(HSImageDetailActivity.class).findViewById(R.id.tvTitle);
        assertEquals("c+d.jpg", title.getText().toString());
    }

    /** A folder whose file breaks off mid-download fails, and the download waiting after it still runs. */
    @Test
    public void aFolderDownloadBrokenOffFailsAndTheNextDownloadStillRuns() throws Exception {
        BoxServer box = Box.start();
        // The folder Broken holds one 300000-byte file that is cut short while it is being sent.
        File cut = new File(box.disk("sda1"), "Transfers/Broken/cut.bin");
        cut.getParentFile().mkdirs();
        Files.write(cut.toPath(), new byte[300000]);
        byte[] after = new byte[100000];
        new Random(66).nextBytes(after);
        Files.write(new File(box.disk("sda1"), "Transfers/after.bin").toPath(), after);
        HSFileActivity files = openTransfers("Broken", "after.bin");
        // A slower rate than the helper's keeps cut.bin mid-transfer while after.bin is queued and
        // the file is truncated.
        box.linkRate = 100000;
        try {
            download(files, "Broken");
            // The folder's file must already be arriving before the second download is tapped and
            // the source shrinks.
            Await.until(() -> new File(HSApplication.OFFLINE_SPACE, "Broken/cut.bin").length() > 0);
            download(files, "after.bin");
            // the file shrinks on the box as it is sent, so the box breaks the download off
            new java.io.RandomAccessFile(cut, "rw").setLength(0);
            File phone = new File(HSApplication.OFFLINE_SPACE, "after.bin");
            // after.bin must still arrive whole after the folder's download fails.
            Await.until(() -> phone.length() == after.length);
            assertArrayEquals(after, Files.readAllBytes(phone.toPath()));
        } finally {
            box.linkRate = 0;
        }
        files.findViewById(R.id.more).performClick();
        Shadows.shadowOf(files.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_task_list).performClick();
        HSTaskManagerActivity tasks = Box.next(HSTaskManagerActivity.class);
        // The failed folder's row shows its error area; the wait repeats until it is displayed.
        Await.until(() -> row(tasks, "Broken").findViewById(R.id.ll_transfer_error).isShown());
    }

    /** A download tapped as a folder moves on to its next file waits its turn: the folder is fetched once, whole. */
    @Test
    public void aDownloadTappedBetweenAFoldersFilesWaitsItsTurn() throws Exception {
        BoxServer box = Box.start();
        File folder = new File(box.disk("sda1"), "Transfers/Holiday");
        folder.mkdirs();
        byte[] first = new byte[200000];
        byte[] second = new byte[200000];
        byte[] later = new byte[50000];
        new Random(68).nextBytes(second);
        new Random(69).nextBytes(later);
        Files.write(new File(folder, "1.bin").toPath(), first);
        Files.write(new File(folder, "2.bin").toPath(), second);
        // later.bin sits beside the folder, in Transfers, so it can be tapped from the same
        // listing.
        Files.write(new File(folder.getParentFile(), "later.bin").toPath(), later);
        HSFileActivity files = openTransfers("Holiday", "later.bin");
        // Requests are counted only from here on, excluding the listing that openTransfers caused.
        int before = box.requests.size();
        File phoneFirst = new File(HSApplication.OFFLINE_SPACE, "Holiday/1.bin");
        File phoneSecond = new File(HSApplication.OFFLINE_SPACE, "Holiday/2.bin");
        File phoneLater = new File(HSApplication.OFFLINE_SPACE, "later.bin");
        // a rerun finds them under the same names, not renamed beside the last run's
        for (File left : new File[]{phoneFirst, phoneSecond, phoneFirst.getParentFile(), phoneLater}) {
            left.delete();
        }
        box.linkRate = 200000;
        try {
            download(files, "Holiday");
            Await.until(() -> phoneFirst.length() > 0);
            // Polling every 20 ms catches the moment the first file is complete, before the folder
            // moves on to its second.
            while (phoneFirst.length() < first.length) {
                Thread.sleep(20);
            }
            // the tap comes just after the screen hears that the first file is done
            Thread.sleep(300);
            // The download tap is posted to the main looper so it runs there as a real tap would,
            // after the screen's own queued work.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> download(files, "later.bin"));
            // second is compared with >= since the assertions after the link reset check its exact
            // bytes.
            Await.until(() -> phoneLater.length() == later.length && phoneSecond.length() >= second.length);
            Thread.sleep(1500);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        } finally {
            box.linkRate = 0;
        }
        assertArrayEquals(second, Files.readAllBytes(phoneSecond.toPath()));
        assertArrayEquals(later, Files.readAllBytes(phoneLater.toPath()));
        List<String> asked = new ArrayList<>(box.requests);
        // count_dir for Holiday must be requested once after the saved position; a second request
        // would mean the folder was fetched again.
        assertEquals(1, asked.subList(before, asked.size()).stream()
                .filter(r -> r.contains("action=count_dir") && r.contains("Holiday")).count());
    }

    /**
     * An upload that failed, offered again by two reconnections on mobile data with the Wi-Fi-only
     * setting: the first offer taken restarts it, and the second, taken while it runs, sends the
     * file no second time.
     */
    @Test
    public void aSecondRestartOfferTakenWhileTheUploadRunsSendsTheFileOnce() throws Exception {
        BoxServer box = Box.start();
        // A 3,000,000-byte random file in Restarted is the upload source.
        File source = new File(HSApplication.SD, "Restarted/again.bin");
        source.getParentFile().mkdirs();
        byte[] bytes = new byte[3000000];
        new Random(47).nextBytes(bytes);
        Files.write(source.toPath(), bytes);
        HSFileActivity files = HSFileActivityTest.openDisk();
        HSLocalFileActivity phone = HSFileActivityTest.uploadFromPhone(files);
        ListView local = phone.findViewById(R.id.lv_image_list);
        Await.until(() -> HSFileActivityTest.names(local).contains("Restarted"));
        int at = HSFileActivityTest.names(local).indexOf("Restarted");
        // Opening the Restarted folder in the phone picker leaves again.bin as its only entry.
        local.performItemClick(local.getAdapter().getView(at, null, local), at, at);
        Await.until(() -> HSFileActivityTest.names(local).equals(Arrays.asList("again.bin")));
        // Edit mode, then a tap on the first row, selects the file; the choose-path control is
        // enabled once something is selected.
        phone.findViewById(R.id.edit).performClick();
        local.performItemClick(local.getAdapter().getView(0, null, local), 0, 0);
        Await.until(() -> phone.findViewById(R.id.tv_choose_path).isEnabled());
        phone.findViewById(R.id.btn_upload).performClick();
        // the file is moved off its folder as its upload starts, so the upload fails
        File moved = new File(HSApplication.SD, "again.bin");
        Files.move(source.toPath(), moved.toPath());
        files.findViewById(R.id.more).performClick();
        Shadows.shadowOf(files.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_task_list).performClick();
        HSTaskManagerActivity tasks = Box.next(HSTaskManagerActivity.class);
        Await.until(() -> row(tasks, "again.bin").findViewById(R.id.ll_transfer_error).isShown());
        // The file is put back so that a restart can succeed.
        Files.move(moved.toPath(), source.toPath());
        // Upload requests are counted only after this point, so the failed attempt is not
        // included.
        int before = box.requests.size();

        // With the Wi-Fi-only setting on, a reconnection over mobile data offers to restart the
        // upload instead of sending it.
        SharedPreferencesUtil.getInstance().setIsH100WifiUploadAndDownload(true);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // The client takes the first change it hears as its start; then mobile data, none, and
        // mobile data again: it reconnects twice, each time offering to restart the upload.
        NetworkInfo[] changes = {mobile, mobile, null, mobile};
        // Offer dialogs expected after each change: 0 after the first, taken as the start, 1 after
        // the second mobile connection, still 1 after losing the network, and 2 after mobile data
        // returns.
        int[] offered = {0, 1, 1, 2};
        List<Dialog> offers = new ArrayList<>();
        for (int change = 0; change < changes.length; change++) {
            Shadows.shadowOf((ConnectivityManager) tasks.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(changes[change]);
            tasks.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            int expected = offered[change];
            // offers is rebuilt on every poll from the dialogs currently showing the restart
            // message, so it ends holding exactly the expected number of open offers.
            Await.until(() -> {
                offers.clear();
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    TextView message = dialog.findViewById(R.id.message);
                    if (dialog.isShowing() && message != null && message.getText().toString().equals(tasks.getString(R.string.transfer_net_tip))) {
                        offers.add(dialog);
                    }
                }
                return offers.size() == expected;
            });
        }
        // The first offer is accepted and the upload allowed to start; the second is accepted only
        // while it runs.
        offers.get(0).findViewById(R.id.positiveButton).performClick();
        Await.until(() -> HSApplication.isUploadRunning);
        offers.get(1).findViewById(R.id.positiveButton).performClick();
        File sent = new File(box.disk("sda1"), "again.bin");
        // Done means the whole file is on the box and no upload is running any more.
        Await.until(() -> sent.length() == bytes.length && !HSApplication.isUploadRunning);
        Thread.sleep(1500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertArrayEquals(bytes, Files.readAllBytes(sent.toPath()));
        List<String> asked = new ArrayList<>(box.requests);
        // Only one upload request for again.bin may follow the failure, so the second accepted
        // offer must not send it again.
        assertEquals(1, asked.subList(before, asked.size()).stream()
                .filter(r -> r.contains("action=upload") && r.contains("again.bin")).count());
    }

    /**
     * Puts the files in a folder on the box, downloads them from it over a slow link, each tapped
     * 0.2 s after the one before as the first's bytes arrive, and opens the transfer list.
     */
    static HSTaskManagerActivity downloading(BoxServer box, String[] names, byte[]... bytes) throws Exception {
        // names[i] is written with bytes[i], so the two must line up in count and order.
        File folder = new File(box.disk("sda1"), "Transfers");
        folder.mkdirs();
        for (int i = 0; i < names.length; i++) {
            Files.write(new File(folder, names[i]).toPath(), bytes[i]);
        }
        HSFileActivity files = openTransfers(names);
        box.linkRate = 200000;
        for (String name : names) {
            download(files, name);
            // Downloading an image brings up a choice of destination; other files leave no dialog
            // showing.
            Dialog images = ShadowDialog.getLatestDialog();
            if (images != null && images.isShowing()) {
                // images ask where to go: the downloaded files
                Lists.tap(images.getWindow().getDecorView(), files.getString(R.string.add_to_downloaded));
            }
            // On the first pass this waits for the first file's bytes to arrive; on later passes
            // names[0] already has bytes, so only the 200 ms sleep spaces the taps.
            Await.until(() -> new File(HSApplication.OFFLINE_SPACE, names[0]).length() > 0);
            Thread.sleep(200);
            // Drains main-thread work so the tap's effects are applied before the next tap.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        // The transfer list is reached from the file screen's more menu.
        files.findViewById(R.id.more).performClick();
        Shadows.shadowOf(files.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_task_list).performClick();
        return Box.next(HSTaskManagerActivity.class);
    }

    /** Opens the box's folder "Transfers" in the file screen once it lists the names, with room on the phone. */
    static HSFileActivity openTransfers(String... names) {
        HSFileActivity files = HSFileActivityTest.openDisk();
        RecyclerView list = files.findViewById(R.id.recycler_view);
        // The disk's root listing loads asynchronously, so Transfers is tapped only once it
        // appears.
        Await.until(() -> HSFileActivityTest.names(list).contains("Transfers"));
        HSFileActivityTest.click(list, "Transfers");
        Await.until(() -> HSFileActivityTest.names(list).containsAll(Arrays.asList(names)));
        // the phone's free space, which Android would report
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        return files;
    }

    /** Taps the row's more button and the menu's download to the phone. */
    static void download(HSFileActivity files, String name) {
        // The download entry is in the row's more-operations panel, which has to be opened first.
        HSFileActivityTest.row(files.findViewById(R.id.recycler_view), name).findViewById(R.id.imgMoreOperate).performClick();
        files.findViewById(R.id.llDownLoad3).performClick();
    }

    /** What the row of the file shows of its progress. */
    static String progress(HSTaskManagerActivity tasks, String name) {
        return ((TextView) row(tasks, name).findViewById(R.id.tv_task_process)).getText().toString();
    }

    /**
     * A row is under way when its progress text holds a "/" and is not the waiting text.
     */
    static boolean underWay(HSTaskManagerActivity tasks, String name) {
        return progress(tasks, name).contains("/") && !progress(tasks, name).equals(tasks.getString(R.string.wait_transfer));
    }

    /** The offsets at which the box was asked for the file, in order. */
    static List<String> offsets(BoxServer box, String name) {
        List<String> offsets = new ArrayList<>();
        synchronized (box.requests) {
            for (String request : box.requests) {
                if (request.contains("action=download") && request.contains(name + "&offset=")) {
                    // Keeps just the digits after "&offset="; a request ending
                    // "paused.bin&offset=300000" gives "300000".
                    offsets.add(request.replaceAll(".*&offset=(\\d+).*", "$1"));
                }
            }
        }
        return offsets;
    }

    static View row(HSTaskManagerActivity tasks, String name) {
        RecyclerView transfers = tasks.findViewById(R.id.rv_transfer);
        // The file's position among the listed names decides which child view is its row.
        int at = Lists.rowTexts(transfers, R.id.tv_file_name).indexOf(name);
        assertTrue(name + " is not listed", at >= 0);
        // Children without a file-name view are not counted, so found advances only on rows with a
        // name; a row not among the laid-out children ends in an AssertionError.
        for (int i = 0, found = -1; i < transfers.getChildCount(); i++) {
            if (transfers.getChildAt(i).findViewById(R.id.tv_file_name) != null && ++found == at) {
                return transfers.getChildAt(i);
            }
        }
        throw new AssertionError();
    }
}
