/*
 * Robolectric tests that run the client's file screens against a box started by Box.start, whose
 * disk folders the tests fill with files directly. openDisk adds and logs in the box, opens all
 * files and taps a disk; the tests then tap rows by their shown names, act through the row menus,
 * dialogs and popup windows, and check both the lists and the files on the box's disk or in the
 * phone's storage. Apps the client starts are read from the shadow application as intents, and
 * content they receive is read back through sharedText. The helpers at the end find rows and disks
 * and wait, through Await.until, for a list to show what a step expects.
 */
package com.jalvora.histor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.interfaces.DiskBean;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Await;
import testsupport.Box;
import testsupport.Lists;

/** The box's files, from the main screen's "all files": browsing and the file operations. */
@RunWith(RobolectricTestRunner.class)
public class HSFileActivityTest {

    @Test
    public void browsesIntoAFolderAndBackOut() throws Exception {
        File folder = new File(Box.start().disk("sda1"), "Browse");
        folder.mkdirs();
        // Two empty files; the folder's listing is compared to them in full below.
        new FileOutputStream(new File(folder, "one.txt")).close();
        new FileOutputStream(new File(folder, "two.txt")).close();
        HSFileActivity files = openDisk();
        RecyclerView list = files.findViewById(R.id.recycler_view);
        Await.until(() -> names(list).contains("Browse"));

        click(list, "Browse");
        // equals, not contains: the folder holds exactly these two names, in this order.
        Await.until(() -> names(list).equals(Arrays.asList("one.txt", "two.txt")));
        assertEquals("Browse", ((TextView) files.findViewById(R.id.title)).getText().toString());
        files.findViewById(R.id.back).performClick();
        // Back returns to the disk root, where the folder shows again and its files do not.
        Await.until(() -> names(list).contains("Browse") && !names(list).contains("one.txt"));
    }

    @Test
    public void listsTheBoxDocumentsByCategory() throws Exception {
        File folder = new File(Box.start().disk("sda1"), "Papers");
        folder.mkdirs();
        new FileOutputStream(new File(folder, "report.pdf")).close();
        new FileOutputStream(new File(folder, "letter.doc")).close();
        new FileOutputStream(new File(folder, "song.mp3")).close();
        // The spaces and ampersand in the name check that the opened file is found by its full
        // name.
        Files.write(new File(folder, "to do & done.txt").toPath(), "both lists".getBytes());
        HSMainActivity main = Box.addAndLogIn();
        // Pins the phone storage path after login here, while openDisk does it before.
        phoneStorage();
        Await.until(() -> main.findViewById(R.id.ll_doc).isShown());
        main.findViewById(R.id.ll_doc).performClick();
        HSFileActivity files = Box.next(HSFileActivity.class);
        Await.until(() -> files.findViewById(R.id.rv_list) != null
                && names((RecyclerView) files.findViewById(R.id.rv_list)).containsAll(Arrays.asList("letter.doc", "report.pdf", "to do & done.txt")));
        // Only documents are listed: the mp3 in the same folder is left out.
        assertFalse(names((RecyclerView) files.findViewById(R.id.rv_list)).contains("song.mp3"));

        // a document whose name holds spaces and an ampersand opens with its own content
        click(files.findViewById(R.id.rv_list), "to do & done.txt");
        // The viewer app's uri names the phone copy under external storage, which must hold the
        // box file's text.
        assertEquals("both lists", sharedText(started(files).getData()));
    }

    @Test
    public void opensATextFileFromTheBoxInAViewerApp() throws Exception {
        File folder = new File(Box.start().disk("sda1"), "Read");
        folder.mkdirs();
        Files.write(new File(folder, "notes & plans.txt").toPath(), "a line to read".getBytes());
        Files.write(new File(folder, "other.txt").toPath(), "another".getBytes());
        HSFileActivity files = openDisk();
        RecyclerView list = files.findViewById(R.id.recycler_view);
        Await.until(() -> names(list).contains("Read"));
        click(list, "Read");
        Await.until(() -> names(list).contains("notes & plans.txt"));
        // The name with spaces and & must open the right file: its text, not that of other.txt,
        // has to come back.
        click(list, "notes & plans.txt");
        Intent viewer = started(files);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("text/plain", viewer.getType());
        assertEquals("a line to read", sharedText(viewer.getData()));
    }

    @Test
    public void playsAQsvVideoFromTheBoxInTheIQiYiApp() throws Exception {
        File folder = new File(Box.start().disk("sda1"), "Films");
        folder.mkdirs();
        new FileOutputStream(new File(folder, "cat & dog #2.qsv")).close();
        PackageInfo iqiyi = new PackageInfo();
        iqiyi.packageName = "com.qiyi.video";
        // Installing the package named in iqiyi.packageName makes the tap on a .qsv file ask to
        // play it in that app; confirm accepts.
        Shadows.shadowOf(HSApplication.mContext.getPackageManager()).installPackage(iqiyi);
        HSFileActivity files = openDisk();
        RecyclerView list = files.findViewById(R.id.recycler_view);
        Await.until(() -> names(list).contains("Films"));
        click(list, "Films");
        Await.until(() -> names(list).contains("cat & dog #2.qsv"));
        click(list, "cat & dog #2.qsv");
        Lists.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), files.getString(R.string.confirm));
        Uri player = started(files).getData();
        // offline_text names the film by its path without the extension.
        assertTrue(player.getQueryParameter("offline_text").endsWith("Films/cat & dog #2"));
        // offline_local_url is itself a url, whose path parameter must keep the # and & of the
        // file name.
        String film = Uri.parse(player.getQueryParameter("offline_local_url")).getQueryParameter("path");
        assertTrue(film, film.endsWith("Films/cat & dog #2.qsv"));
    }

    @Test
    public void opensAnImageInTheViewer() throws Exception {
        File folder = new File(Box.start().disk("sda1"), "Pictures");
        folder.mkdirs();
        // An 8x8 bitmap, saved below as two valid PNG files.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        for (String name : new String[]{"one.png", "two.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        HSFileActivity files = openDisk();
        RecyclerView list = files.findViewById(R.id.recycler_view);
        Await.until(() -> names(list).contains("Pictures"));
        click(list, "Pictures");
        Await.until(() -> names(list).contains("two.png"));
        click(list, "two.png");
        HSImageDetailActivity viewer = Box.next(HSImageDetailActivity.class);
        TextView title = viewer.findViewById(R.id.tvTitle);
        // The viewer's title names the tapped picture, not the first one in the folder.
        Await.until(() -> "two.png".equals(title.getText().toString()));
    }

    @Test
    public void doubleTapsAPictureTheViewerCannotShow() throws Exception {
        File folder = new File(Box.start().disk("sda1"), "Damaged");
        folder.mkdirs();
        // Text bytes under a .png name, which decode to no picture.
        Files.write(new File(folder, "broken.png").toPath(), "not a picture".getBytes());
        HSFileActivity files = openDisk();
        RecyclerView list = files.findViewById(R.id.recycler_view);
        Await.until(() -> names(list).contains("Damaged"));
        click(list, "Damaged");
        Await.until(() -> names(list).contains("broken.png"));
        click(list, "broken.png");
        HSImageDetailActivity viewer = Box.next(HSImageDetailActivity.class);
        ImageView picture = viewer.findViewById(R.id.touch_image);
        Await.until(() -> "broken.png".equals(((TextView) viewer.findViewById(R.id.tvTitle)).getText().toString())
                && picture.getDrawable() == null);
        // a double tap on the empty viewer zooms nothing and leaves it open
        long at = SystemClock.uptimeMillis();
        // Down, up, down, up at 0, 50, 150 and 200 ms: two taps close enough together to count as
        // a double tap.
        for (long[] touch : new long[][]{{at, MotionEvent.ACTION_DOWN}, {at + 50, MotionEvent.ACTION_UP},
                {at + 150, MotionEvent.ACTION_DOWN}, {at + 200, MotionEvent.ACTION_UP}}) {
            // Each event uses its own time as its down time, at point (10, 10) with no meta state.
            picture.dispatchTouchEvent(MotionEvent.obtain(touch[0], touch[0], (int) touch[1], 10, 10, 0));
        }
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void sharesAFileFromTheBoxToOtherApps() throws Exception {
        File folder = new File(Box.start().disk("sda1"), "Share");
        folder.mkdirs();
        Files.write(new File(folder, "given.txt").toPath(), "shared words".getBytes());
        new FileOutputStream(new File(folder, "kept.txt")).close();
        HSFileActivity files = openDisk();
        RecyclerView list = files.findViewById(R.id.recycler_view);
        Await.until(() -> names(list).contains("Share"));
        click(list, "Share");
        Await.until(() -> names(list).contains("given.txt"));
        more(files, list, "given.txt", R.string.shared);
        Intent chooser = started(files);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent, whose EXTRA_STREAM uri must read back the box file's
        // text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("shared words", sharedText((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void makesANewFolderAndRefusesAnEmptyName() throws Exception {
        File disk = Box.start().disk("sda1");
        new File(disk, "Made").mkdirs();
        HSFileActivity files = openDisk();
        RecyclerView list = files.findViewById(R.id.recycler_view);
        Await.until(() -> names(list).contains("Made"));

        files.findViewById(R.id.more).performClick();
        Shadows.shadowOf(files.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.llCreateFile).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the empty name first must raise the name_not_null toast and keep the dialog
        // open for a second try.
        dialog.findViewById(R.id.btn_confirm).performClick();
        Await.until(() -> files.getString(R.string.name_not_null).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) dialog.findViewById(R.id.et_name)).setText("New one");
        dialog.findViewById(R.id.btn_confirm).performClick();
        Await.until(() -> names(list).contains("New one"));
        // The folder is made on the box's disk, not only listed.
        assertTrue(new File(disk, "New one").isDirectory());
    }

    @Test
    public void renamesAFileRefusingATakenNameThenDeletesIt() throws Exception {
        File folder = new File(Box.start().disk("sda1"), "Rename");
        folder.mkdirs();
        Files.write(new File(folder, "old.txt").toPath(), "words".getBytes());
        new FileOutputStream(new File(folder, "taken.txt")).close();
        HSFileActivity files = openDisk();
        RecyclerView list = files.findViewById(R.id.recycler_view);
        Await.until(() -> names(list).contains("Rename"));
        click(list, "Rename");
        Await.until(() -> names(list).contains("old.txt"));

        more(files, list, "old.txt", R.string.rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("taken");
        dialog.findViewById(R.id.btn_confirm).performClick();
        Await.until(() -> files.getString(R.string.rename_file_fail).equals(ShadowToast.getTextOfLatestToast()));
        more(files, list, "old.txt", R.string.rename);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("new");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // new becomes new.txt, and the file keeps its content under the new name.
        Await.until(() -> names(list).equals(Arrays.asList("new.txt", "taken.txt")));
        assertEquals("words", new String(Files.readAllBytes(new File(folder, "new.txt").toPath())));

        more(files, list, "new.txt", R.string.delete);
        // The delete needs the confirm dialog's positive button before the file goes.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Await.until(() -> names(list).equals(Arrays.asList("taken.txt")));
        assertFalse(new File(folder, "new.txt").exists());
    }

    @Test
    public void namesAUsbDisksRootAsTheUsbDisk() throws Exception {
        Box.start().disk("udisk_a"); // a USB disk's name holds "disk_a", the first bay's
        HSFileActivity files = openDisk("udisk_a");
        ViewGroup root = files.findViewById(R.id.llDiskRootPath);
        // A single navigation item for the disk root, labelled usb_2 rather than after the folder
        // name.
        Await.until(() -> root.getChildCount() == 1);
        assertEquals(files.getString(R.string.usb_2), ((TextView) root.getChildAt(0).findViewById(R.id.mTvNaviItem)).getText().toString());
    }

    @Test
    public void showsAFoldersDetailsCountedOnTheBox() throws Exception {
        File folder = new File(Box.start().disk("sda1"), "Details");
        new File(folder, "inner").mkdirs();
        Files.write(new File(folder, "one.txt").toPath(), new byte[1000]);
        Files.write(new File(folder, "inner/two.txt").toPath(), new byte[1000]);
        HSFileActivity files = openDisk();
        RecyclerView list = files.findViewById(R.id.recycler_view);
        Await.until(() -> names(list).contains("Details"));

        more(files, list, "Details", R.string.view_details);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals(files.getString(R.string.dir_name) + "Details",
                ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
        TextView count = details.findViewById(R.id.tv_files_count);
        // inner is the one folder, and one.txt with inner/two.txt are the two files, so nested
        // files are counted.
        Await.until(() -> (files.getString(R.string.dir_contain_count) + files.getString(R.string.dir_has_dirs_count, 1)
                + files.getString(R.string.and_files_count, 2)).equals(count.getText().toString()));
        // Size is 2000 bytes: the two 1000-byte files, the nested one included.
        assertEquals(files.getString(R.string.dir_size) + com.jalvora.histor.utils.HSFileUtil.formatFromSizeByByte(2000),
                ((TextView) details.findViewById(R.id.tv_size)).getText().toString());
    }

    @Test
    public void copiesAFileAndMovesAnotherIntoAFolder() throws Exception {
        File folder = new File(Box.start().disk("sda1"), "CopyFrom");
        // CopyInto sits beside CopyFrom at the disk root, where pickFolder finds it.
        File into = new File(folder.getParentFile(), "CopyInto");
        folder.mkdirs();
        into.mkdirs();
        Files.write(new File(folder, "copied.txt").toPath(), "copied bytes".getBytes());
        new FileOutputStream(new File(folder, "moved.txt")).close();
        new FileOutputStream(new File(folder, "edited.txt")).close();
        HSFileActivity files = openDisk();
        RecyclerView list = files.findViewById(R.id.recycler_view);
        Await.until(() -> names(list).contains("CopyFrom"));
        click(list, "CopyFrom");
        Await.until(() -> names(list).contains("copied.txt"));

        intoFolder(files, list, "copied.txt", R.id.llCopy3, "CopyInto");
        // 12 is the length of "copied bytes"; waiting on it means the copy has finished writing.
        Await.until(() -> new File(into, "copied.txt").length() == 12);
        assertEquals("copied bytes", new String(Files.readAllBytes(new File(into, "copied.txt").toPath())));
        // Copy leaves the source in place; the cut below removes it.
        assertTrue(new File(folder, "copied.txt").exists());

        Await.until(() -> names(list).contains("moved.txt"));
        intoFolder(files, list, "moved.txt", R.id.llCut, "CopyInto");
        Await.until(() -> new File(into, "moved.txt").exists() && !new File(folder, "moved.txt").exists());

        // the edit bar's move moves the selection too
        Await.until(() -> names(list).contains("edited.txt"));
        // edit turns on selection, so tapping the row selects it instead of opening it.
        files.findViewById(R.id.edit).performClick();
        click(list, "edited.txt");
        files.findViewById(R.id.llMove1).performClick();
        pickFolder("CopyInto");
        Await.until(() -> new File(into, "edited.txt").exists() && !new File(folder, "edited.txt").exists());
    }

    @Test
    public void downloadsAFileToThePhoneAndListsItDone() throws Exception {
        File folder = new File(Box.start().disk("sda1"), "Download");
        folder.mkdirs();
        byte[] bytes = new byte[300000];
        // Seeded random bytes, so the comparison below checks the exact content and not only the
        // length.
        new java.util.Random(20).nextBytes(bytes);
        Files.write(new File(folder, "fetched.bin").toPath(), bytes);
        HSFileActivity files = openDisk();
        RecyclerView list = files.findViewById(R.id.recycler_view);
        Await.until(() -> names(list).contains("Download"));
        click(list, "Download");
        Await.until(() -> names(list).contains("fetched.bin"));

        // the phone's free space, which Android would report
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        row(list, "fetched.bin").findViewById(R.id.imgMoreOperate).performClick();
        files.findViewById(R.id.llDownLoad3).performClick();
        File phone = new File(HSApplication.OFFLINE_SPACE, "fetched.bin");
        // Waits for all 300000 bytes before comparing, since the file grows while it downloads.
        Await.until(() -> phone.length() == bytes.length);
        Assert.assertArrayEquals(bytes, Files.readAllBytes(phone.toPath()));

        files.findViewById(R.id.more).performClick();
        Shadows.shadowOf(files.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_task_list).performClick();
        HSTaskManagerActivity tasks = Box.next(HSTaskManagerActivity.class);
        RecyclerView transfers = tasks.findViewById(R.id.rv_transfer);
        Await.until(() -> Lists.rowTexts(transfers, R.id.tv_file_name).contains("fetched.bin"));
        // Exactly one row has a finish time: the download is listed once, as done.
        assertEquals(1, Lists.rowTexts(transfers, R.id.tv_finish_time).size());
    }

    @Test
    public void downloadsAFolderWithAllItsFilesToThePhone() throws Exception {
        File folder = new File(Box.start().disk("sda1"), "Trip");
        folder.mkdirs();
        Files.write(new File(folder, "Tom & Jerry.txt").toPath(), "cat and mouse".getBytes());
        Files.write(new File(folder, "plan.txt").toPath(), "plan".getBytes());
        HSFileActivity files = openDisk();
        RecyclerView list = files.findViewById(R.id.recycler_view);
        Await.until(() -> names(list).contains("Trip"));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        row(list, "Trip").findViewById(R.id.imgMoreOperate).performClick();
        files.findViewById(R.id.llDownLoad3).performClick();
        File phone = new File(HSApplication.OFFLINE_SPACE, "Trip");
        // 13 and 4 are the lengths of the two texts, so both files arrive whole inside a Trip
        // folder on the phone.
        Await.until(() -> new File(phone, "Tom & Jerry.txt").length() == 13 && new File(phone, "plan.txt").length() == 4);
    }

    @Test
    public void uploadsAFileFromThePhoneIntoTheOpenFolder() throws Exception {
        File folder = new File(Box.start().disk("sda1"), "Upload");
        folder.mkdirs();
        // The source file sits in the phone storage that phoneStorage pins.
        File source = new File(HSApplication.SD, "UploadFrom");
        source.mkdirs();
        byte[] bytes = new byte[200000];
        new java.util.Random(21).nextBytes(bytes);
        Files.write(new File(source, "sent.bin").toPath(), bytes);
        HSFileActivity files = openDisk();
        RecyclerView list = files.findViewById(R.id.recycler_view);
        Await.until(() -> names(list).contains("Upload"));
        click(list, "Upload");
        // The empty folder's tip text shows that its listing has loaded before the upload starts.
        Await.until(() -> files.getString(R.string.load_no_data).equals(
                ((TextView) files.findViewById(R.id.tv_load_tip)).getText().toString()));

        HSLocalFileActivity phone = uploadFromPhone(files);
        ListView local = phone.findViewById(R.id.lv_image_list);
        Await.until(() -> names(local).contains("UploadFrom"));
        int at = names(local).indexOf("UploadFrom");
        // Opens the UploadFrom folder in the phone's file list.
        local.performItemClick(local.getAdapter().getView(at, null, local), at, at);
        Await.until(() -> names(local).equals(Arrays.asList("sent.bin")));
        phone.findViewById(R.id.edit).performClick();
        // With edit on, the tap selects sent.bin for upload.
        local.performItemClick(local.getAdapter().getView(0, null, local), 0, 0);
        Await.until(() -> phone.findViewById(R.id.tv_choose_path).isEnabled());
        phone.findViewById(R.id.btn_upload).performClick();
        File sent = new File(folder, "sent.bin");
        // The upload goes into the folder open on the box, Upload, and arrives byte for byte.
        Await.until(() -> sent.length() == bytes.length);
        Assert.assertArrayEquals(bytes, Files.readAllBytes(sent.toPath()));
    }

    /** Picks a row, taps copy or move and picks the folder on the box's first disk. */
    static void intoFolder(HSFileActivity files, RecyclerView list, String name, int button, String folder) {
        row(list, name).findViewById(R.id.imgMoreOperate).performClick();
        files.findViewById(button).performClick();
        pickFolder(folder);
    }

    /** Waits for the file screen to start another app's screen, and gives what it started. */
    static Intent started(HSFileActivity files) {
        Intent[] started = new Intent[1];
        // An array holds the intent because the lambda cannot assign a local;
        // getNextStartedActivity removes what it returns, so the first intent found is kept.
        Await.until(() -> (started[0] = Shadows.shadowOf(files.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** What the other app reads: the phone file the provider's "external" path names. */
    static String sharedText(android.net.Uri uri) throws java.io.IOException {
        String shared = uri.getPath();
        assertTrue(shared.startsWith("/external/"));
        // The path after /external/ is relative to the phone's external storage directory.
        return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), shared.substring("/external/".length())).toPath()));
    }

    /** Picks the folder on the box's first disk in the location picker that opened. */
    static void pickFolder(String folder) {
        HSFileSelectLocationActivity location = Box.next(HSFileSelectLocationActivity.class);
        // The picker opens on its disk list; tapDisk picks sda1 in it.
        tapDisk(location.findViewById(R.id.external_device_list));
        ListView folders = location.findViewById(R.id.file_list);
        Await.until(() -> names(folders).contains(folder));
        int at = names(folders).indexOf(folder);
        folders.performItemClick(folders.getAdapter().getView(at, null, folders), at, at);
        // The folder's own row vanishing shows the picker has entered it; confirm then picks that
        // folder.
        Await.until(() -> !names(folders).contains(folder) && location.findViewById(R.id.confirm).isShown());
        location.findViewById(R.id.confirm).performClick();
    }

    public static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Gives an empty list while the list is hidden or has no adapter; each row is inflated
        // anew, with no recycled view.
        for (int i = 0; list.isShown() && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.file_name);
            names.add(name.getText().toString());
        }
        return names;
    }

    /** Taps a row's more button, then the menu's More and the entry label in the sheet. */
    static void more(HSFileActivity files, RecyclerView list, String name, int label) {
        row(list, name).findViewById(R.id.imgMoreOperate).performClick();
        files.findViewById(R.id.llMore3).performClick();
        // The sheet is the latest dialog, and Lists.tap finds the entry in it by its label text.
        Lists.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), files.getString(label));
    }

    /** Adds the box, taps "all files" on the main screen and opens the box's disk (sda1 unless named). */
    public static HSFileActivity openDisk() {
        return openDisk("sda1");
    }

    static HSFileActivity openDisk(String disk) {
        // Pinned before login, so the client records the fixed storage path from its start.
        phoneStorage();
        HSMainActivity main = Box.addAndLogIn();
        Await.until(() -> main.findViewById(R.id.ll_all).isShown());
        main.findViewById(R.id.ll_all).performClick();
        HSFileActivity files = Box.next(HSFileActivity.class);
        tapDisk(files.findViewById(R.id.external_device_list), disk);
        return files;
    }

    /** Taps the upload menu's "all": the phone's storage opens, with room on it. */
    static HSLocalFileActivity uploadFromPhone(HSFileActivity files) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        files.findViewById(R.id.more).performClick();
        Shadows.shadowOf(files.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvUpload_file).performClick();
        ViewGroup content = files.findViewById(android.R.id.content);
        // The upload menu is the last child added to the content view.
        Lists.tap(content.getChildAt(content.getChildCount() - 1), files.getString(R.string.all));
        return Box.next(HSLocalFileActivity.class);
    }

    /**
     * The phone's shared storage stays where the client found it when it started, as on a phone:
     * Robolectric gives each test a new folder, and the client keeps its first one in its paths.
     */
    static void phoneStorage() {
        ShadowEnvironment.setExternalStorageDirectory(new File(HSApplication.SD).toPath());
    }

    /** Taps the box's disk (sda1 unless named) in a disk list, whatever disks an earlier test left beside it. */
    public static void tapDisk(ListView disks) {
        tapDisk(disks, "sda1");
    }

    static void tapDisk(ListView disks, String disk) {
        // at is an array so the lambda can set it; when several rows match, the last one wins.
        int[] at = {-1};
        Await.until(() -> {
            for (int i = 0; disks.isShown() && disks.getAdapter() != null && i < disks.getAdapter().getCount(); i++) {
                // Disks are matched by their full /mnt path, so "udisk_a" matches only
                // /mnt/udisk_a.
                if (("/mnt/" + disk).equals(((DiskBean) disks.getAdapter().getItem(i)).getDisk_path())) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        // The row view is built from the adapter for the click, at the position the wait found.
        disks.performItemClick(disks.getAdapter().getView(at[0], null, disks), at[0], at[0]);
    }

    /** The names the list shows, laid out as on a phone's screen. */
    public static List<String> names(RecyclerView list) {
        return Lists.rowTexts(list, R.id.file_name);
    }

    static View row(RecyclerView list, String name) {
        // Called for its layout: it lays the rows out, so getChildAt below sees them.
        names(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.file_name);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // A name not on screen fails the test at once instead of waiting.
        throw new AssertionError(name + " is not listed");
    }

    public static void click(RecyclerView list, String name) {
        row(list, name).performClick();
    }
}
