package com.jalvora.histor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.AutoBackupItemBean;
import com.jalvora.histor.constants.FileConstants;
import com.jalvora.histor.db.HSDBHelper;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.HSCaptureV3Activity;
import com.jalvora.histor.login.HSChooseDeviceV3Activity;
import com.jalvora.histor.login.HSLoginV3Activity;
import com.jalvora.histor.login.HSNetScanV3Activity;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.activities.h100.HSHDeviceConnectActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideActivity;
import com.jalvora.histor.ui.activities.h100.HSH100SettingActivity;
import com.jalvora.histor.ui.fragments.HSH100NewFragment;
import com.jalvora.histor.ui.fragments.HSNoDeviceFragment;
import com.jalvora.histor.utils.ToolUtils;
import com.weldevel.yijiada.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

import standin.BoxServer;
import testsupport.Await;
import testsupport.Box;
import testsupport.Lists;
import testsupport.Market;

/** Opening the storage client: its no-device page, then the box's page and its side menu. */
@RunWith(RobolectricTestRunner.class)
public class HSMainActivityTest {

    @Test
    public void theHomeTabOpensTheClientOnItsNoDevicePageWhenNoBoxIsAdded() {
        // With Wi-Fi joined and no box remembered, the client has nothing to show but its
        // no-device page, which is what the assertions below expect.
        Box.joinWifi();
        Box.forgetBoxes();
        // The intent returned here is the one the host's main screen is built with.
        Intent toMain = Market.register("13800190001", "market19");
        MainActivity market = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // Tapping this entry on the host screen is what hands over to the client's main screen.
        market.findViewById(com.weldevel.yijiada.R.id.save_ll).performClick();
        HSMainActivity client = Box.next(HSMainActivity.class);
        // Fragments are looked up by their class name used as the tag.
        assertTrue(client.getSupportFragmentManager().findFragmentByTag(HSNoDeviceFragment.class.getName()).isVisible());
        assertEquals(View.VISIBLE, client.findViewById(R.id.btn_qr_code).getVisibility());
        assertEquals(View.GONE, client.findViewById(R.id.title_top).getVisibility());
    }

    @Test
    public void withTheBoxAddedTheClientShowsItAndItsSideMenuOpensTheBoxSettings() {
        // Box.addAndLogIn yields the client already on its box page, so the box fragment should be
        // the visible one.
        HSMainActivity client = Box.addAndLogIn();
        assertTrue(client.getSupportFragmentManager().findFragmentByTag(HSH100NewFragment.class.getName()).isVisible());
        client.findViewById(R.id.menu).performClick();
        // isShown is true only when the view and all its ancestors are visible, so this checks
        // that the side menu actually opened.
        assertTrue(client.findViewById(R.id.left_menu).isShown());
        client.findViewById(R.id.llH100).performClick();
        Box.next(HSH100SettingActivity.class);
    }

    @Test
    public void theSideMenuOpensAboutAndTheBackupSettingsWhoseW100RowBacksUpThePhotosAndClearsTheCacheOnceConfirmed() throws Exception {
        // A 4096-byte photo in the phone's camera folder gives the backup something to send; its
        // length is what the wait below compares.
        File camera = new File(HSApplication.PHOTO, "Camera");
        camera.mkdirs();
        Files.write(new File(camera, "IMG_9.jpg").toPath(), new byte[4096]);
        HSMainActivity client = Box.addW100AndLogIn();
        Box.fromSideMenu(client, R.id.about, HSAboutActivity.class);
        HSBackupSettingActivity backup = Box.fromSideMenu(client, R.id.backup_setting, HSBackupSettingActivity.class);
        // Photo backup is switched on first, then the switch on the first device row of the list.
        backup.findViewById(R.id.photo_switch_bar).performClick();
        Lists.row(backup.findViewById(R.id.photo_backup_device_listview), 0).findViewById(R.id.switch_bar).performClick();
        File sent = new File(BoxServer.running().disk("sda1"), "Backup/[Album]" + ToolUtils.GetPhoneName() + "/IMG_9.jpg");
        // The copy counts as done only when all 4096 bytes have arrived, so a partial file keeps
        // the wait going.
        Await.until(() -> sent.length() == 4096);
        File thumbs = new File(FileConstants.CACHE_PATH, "thumbs");
        thumbs.mkdirs();
        // One cache file sits in a subfolder and one at the top, 2048 bytes each, so clearing has
        // to reach nested files as well.
        File[] cached = {new File(thumbs, "a.jpg"), new File(FileConstants.CACHE_PATH, "b.jpg")};
        for (File each : cached) {
            Files.write(each.toPath(), new byte[2048]);
        }
        client.findViewById(R.id.clear_cache).performClick();
        // The confirmation dialog appears asynchronously, so the test waits for it before tapping
        // its positive button.
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Deletion runs after the click returns; both files must be gone before the toast is read.
        Await.until(() -> !cached[0].exists() && !cached[1].exists());
        assertEquals(client.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());

        // A U disk put in, then taken out, while the list shows: the list follows it.
        android.view.ViewGroup devices = backup.findViewById(R.id.photo_backup_device_listview);
        // idleMainLooper runs the work queued on the main thread by the broadcast, so the list has
        // updated before the assertion reads its second row.
        backup.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, android.net.Uri.parse("file:///mnt/usb")));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(Lists.row(devices, 1) != null);
        backup.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, android.net.Uri.parse("file:///mnt/usb")));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(Lists.row(devices, 1) == null);
    }

    @Test
    public void theTitleAddsASecondBoxAndSwitchesBackToTheFirst() throws Exception {
        Box.start();
        Box.joinWifi();
        Box.forgetBoxes();
        // The controller is kept so the screen can be ended when the client relaunches itself
        // after login.
        ActivityController<HSMainActivity> empty = Robolectric.buildActivity(HSMainActivity.class).setup();
        empty.get().findViewById(R.id.btn_net_scan).performClick();
        Box.next(HSNetScanV3Activity.class);
        Box.next(HSChooseDeviceV3Activity.class).findViewById(R.id.btn_next).performClick();
        Box.logIn(Box.next(HSLoginV3Activity.class), Box.PASSWORD);
        // After the login the client restarts its main screen with the task cleared.
        ActivityController<HSMainActivity> client = nextClearingTask(empty);
        // The first box's serial is remembered so the test can switch back to it at the end.
        String first = HSDeviceInfo.CURRENT_SN;
        // The owner's second box, set up, takes the first's place on the network.
        Box.replaceBox("H100", "H10000219");
        // With one box listed, the grid holds the box at position 0 and the add tile at position
        // 1, so position 1 starts adding a box.
        deviceTiles(client.get()).performItemClick(null, 1, 0);
        Box.scan(Box.next(HSCaptureV3Activity.class), Box.qrCode().toString());
        Box.next(HSHDeviceGuideActivity.class).findViewById(R.id.iv_white_lantern).performClick();
        HSHDeviceConnectActivity search = Box.next(HSHDeviceConnectActivity.class);
        // The next button is enabled only once the search has found the box, so the tap waits for
        // it.
        Await.until(() -> search.findViewById(R.id.btn_next).isEnabled());
        search.findViewById(R.id.btn_next).performClick();
        Box.logIn(Box.next(HSLoginV3Activity.class), Box.PASSWORD);
        HSMainActivity second = nextClearingTask(client).get();
        assertEquals("H10000219", HSDeviceInfo.CURRENT_SN);
        // Both boxes are now known and the newly added one is current.
        assertEquals(2, HSDeviceInfo.getDevicesList().size());

        GridView tiles = deviceTiles(second);
        HSDeviceBean firstBox = HSDeviceManager.getInstance().getDeviceBySn(first);
        // The tile position is taken from the device manager's list, so this relies on the grid
        // showing boxes in that list's order.
        tiles.performItemClick(null, HSDeviceManager.getInstance().getDeviceList().indexOf(firstBox), 0);
        assertEquals(first, HSDeviceInfo.CURRENT_SN);
        // Switching also renames the title to the chosen box's name.
        assertEquals(firstBox.getDeviceName(), ((TextView) second.findViewById(R.id.title)).getText().toString());
    }

    /**
     * The client updated over its version 4 database: the backup rows move to the album backup
     * table, one saved without its backup is left behind, and the update completes.
     */
    @Test
    public void anUpdateMovesTheOldBackupRowsPastOneSavedWithoutItsBackup() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Deleting first means the database is created here at version 4, not reopened from a
        // previous test at the current version.
        app.deleteDatabase(HSDBHelper.DB_CACHE_NAME);
        SQLiteDatabase old = app.openOrCreateDatabase(HSDBHelper.DB_CACHE_NAME, Context.MODE_PRIVATE, null);
        // These tables only need to exist for the upgrade; a bare _id column is enough.
        for (String table : new String[]{"task_table", "plugins_table", "transfer_list", "file_cache"}) {
            old.execSQL("CREATE TABLE " + table + "(_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        }
        old.execSQL("CREATE TABLE backup_table(_id INTEGER PRIMARY KEY AUTOINCREMENT, device_serial_num VARCHAR, backup_type VARCHAR,"
                + " backup_state VARCHAR, last_backup_file_time VARCHAR, backup_finish_time VARCHAR, auto_backup_item_bean TEXT)");
        // A serialized default AutoBackupItemBean is stored as the second row's blob.
        ByteArrayOutputStream bean = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bean)) {
            out.writeObject(new AutoBackupItemBean());
        }
        // device_serial_num holds a user name and a serial joined by "_"; the assertions below
        // expect the moved row to split into users "admin" and serial "H10000002". The row with a
        // null bean is the one the upgrade leaves behind.
        String row = "INSERT INTO backup_table(device_serial_num, backup_state, auto_backup_item_bean) VALUES (?, 2, ?)";
        old.execSQL(row, new Object[]{"admin_H10000001", null});
        old.execSQL(row, new Object[]{"admin_H10000002", bean.toByteArray()});
        // Marking the file as version 4 makes opening it through the helper run the upgrade path.
        old.setVersion(4);
        old.close();

        SQLiteDatabase updated = new HSDBHelper().getReadableDatabase();
        assertEquals(HSDBHelper.DB_CACHE_VERSION, updated.getVersion());
        // Exactly one row is expected in the album backup table: the one that had its bean.
        try (Cursor moved = updated.query(HSDBHelper.TABLE_ALBUM_BACKUP_NAME, new String[]{"device_serial_num", "users"}, null, null, null, null, null)) {
            assertTrue(moved.moveToFirst());
            assertEquals("H10000002", moved.getString(0));
            assertEquals("admin", moved.getString(1));
            assertFalse(moved.moveToNext());
        }
        updated.close();
    }

    /** The client's main screen, opened anew with its task cleared: the screen it replaces ends. */
    private static ActivityController<HSMainActivity> nextClearingTask(ActivityController<HSMainActivity> before) {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand the started intent out, since a lambda cannot
        // assign a local variable; the poll repeats until an activity start has been recorded.
        Await.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(HSMainActivity.class.getName(), started[0].getComponent().getClassName());
        // The relaunch must carry FLAG_ACTIVITY_CLEAR_TASK; the bitwise test passes whatever other
        // flags are set.
        assertTrue((started[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The old screen is taken through pause, stop and destroy before the new one is set up, as
        // clearing the task would end it.
        before.pause().stop().destroy();
        return Robolectric.buildActivity(HSMainActivity.class, started[0]).setup();
    }

    /** Taps the client's title and gives the boxes the device picker shows, the add tile last. */
    private static GridView deviceTiles(HSMainActivity client) {
        client.findViewById(R.id.center_title).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewPager pages = picker.getContentView().findViewById(R.id.view_pager);
        // The picker's pages are added after the popup shows, so the grid is read only once the
        // pager has a child.
        Await.until(() -> pages.getChildCount() > 0);
        return pages.getChildAt(0).findViewById(R.id.gv_device);
    }
}
