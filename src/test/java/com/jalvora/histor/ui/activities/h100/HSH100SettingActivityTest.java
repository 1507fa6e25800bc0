/*
 * Opens the box's settings from the side menu of a logged-in client and drives each setting screen
 * against the box. It then confirms each change either by reopening the screen or by calling the
 * box directly. Most tests share the same entry, Box.fromSideMenu after Box.addAndLogIn, and the
 * same check, in which Await.until polls the reopened view for the value sent. boxAnswers calls
 * the box's system-time API with a token and returns its answer code, which the restart and reset
 * tests compare. diskNames and pluginAction read rows of the eject and store lists.
 * MediaStoreOfThePhone is registered as the media provider so that the share test's picture gets a
 * URI.
 */
package com.jalvora.histor.ui.activities.h100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.h100.smartlife.plugins.HSPluginsActivity;
import com.jalvora.histor.ui.activities.HSDeveloperActivity;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.HSSettingBaseActivity;
import com.jalvora.histor.ui.activities.h100.permission.HSH100CreateUserActivity;
import com.jalvora.histor.ui.activities.h100.permission.HSH100UserManagerActivity;
import com.jalvora.histor.ui.activities.w100.HSSafeEjectDiskSettingActivity;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.jalvora.histor.utils.ToolUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import testsupport.Await;
import standin.BoxServer;
import standin.StandInBox;
import standin.StorageServices;
import testsupport.Box;
import testsupport.Lists;
import testsupport.PhoneProvider;

/** The box's settings, opened from the side menu: each change is made on the box and read back. */
@RunWith(RobolectricTestRunner.class)
public class HSH100SettingActivityTest {

    @Test
    public void theBoxsNewNameIsSetOnTheBoxAndReadBackOnceItIsLegal() {
        HSH100SettingActivity settings = Box.fromSideMenu(Box.addAndLogIn(), R.id.llH100, HSH100SettingActivity.class);
        settings.findViewById(R.id.rlHardwareAndSystem).performClick();
        HSHardwareAndDeviceActivity system = Box.next(HSHardwareAndDeviceActivity.class);
        system.findViewById(R.id.rlModifyDeviceName).performClick();
        HSModifyDeviceNameActivity rename = Box.next(HSModifyDeviceNameActivity.class);
        EditText name = rename.findViewById(R.id.name_edit);
        // The current name arrives from the box after the screen opens. The field is cleared only
        // after it has filled, because a clear made earlier would be overwritten by the loaded
        // name.
        Await.until(() -> name.length() > 0);

        name.setText("");
        // An empty name leaves save disabled, so nothing is sent to the box.
        assertFalse(rename.findViewById(R.id.base_act_right_btn).isEnabled());

        name.setText("StudyBox19");
        rename.findViewById(R.id.base_act_right_btn).performClick();
        Await.until(rename::isFinishing);
        // Reopening from the same system screen loads the name from the box again, so StudyBox19
        // shows only if the box stored it.
        system.findViewById(R.id.rlModifyDeviceName).performClick();
        HSModifyDeviceNameActivity again = Box.next(HSModifyDeviceNameActivity.class);
        EditText readBack = again.findViewById(R.id.name_edit);
        Await.until(() -> "StudyBox19".equals(readBack.getText().toString()));
    }

    @Test
    public void formattingTheBoxsDiskAfterTheAdminPasswordEmptiesIt() throws Exception {
        // The box has a hard disk in its bay A.
        File leftover = new File(Box.start().disk("disk_a"), "format-me.txt");
        // This file sits on bay A's disk, and its disappearance later shows that the format really
        // ran on the box.
        Files.write(leftover.toPath(), "old".getBytes(StandardCharsets.UTF_8));
        HSH100SettingActivity settings = Box.fromSideMenu(Box.addAndLogIn(), R.id.llH100, HSH100SettingActivity.class);
        settings.findViewById(R.id.rl_hard_disk_management).performClick();
        HSHardDiskManagementActivity disks = Box.next(HSHardDiskManagementActivity.class);
        RecyclerView list = disks.findViewById(R.id.recycler_view);
        // getChildCount counts rows that have been laid out; the first row is bay A's disk.
        Await.until(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.rl_format).performClick();

        Dialog password = ShadowDialog.getLatestDialog();
        // Confirming with an empty password field is refused with a toast before anything is sent.
        password.findViewById(R.id.btn_confirm).performClick();
        Await.until(() -> disks.getString(R.string.password_cannot_be_empty).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) password.findViewById(R.id.et_name)).setText(Box.PASSWORD);
        password.findViewById(R.id.btn_confirm).performClick();
        // The admin password swaps the dialog for a format confirmation. Waiting for a different
        // latest dialog keeps the next click from landing on the password dialog.
        Await.until(() -> ShadowDialog.getLatestDialog() != password);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Formatting empties the disk, so the leftover file goes away.
        Await.until(() -> !leftover.exists());
        // The disk list shows the format done, and asks no more.
        Await.until(() -> !list.getChildAt(0).findViewById(R.id.format_disk).isEnabled());
    }

    @Test
    public void theBoxsTimeZoneAndDateAreSetOnTheBoxAndReadBack() {
        HSH100SettingActivity settings = Box.fromSideMenu(Box.addAndLogIn(), R.id.llH100, HSH100SettingActivity.class);
        settings.findViewById(R.id.rlHardwareAndSystem).performClick();
        Box.next(HSHardwareAndDeviceActivity.class).findViewById(R.id.rlSettingTime).performClick();
        HSTimeSettingActivity time = Box.next(HSTimeSettingActivity.class);
        TextView zone = time.findViewById(R.id.tvTimeZone);
        // The box's zone starts as Shanghai, and the screen shows it once it has loaded.
        Await.until(() -> "Shanghai".equals(zone.getText().toString()));

        time.findViewById(R.id.rlChooseTimeZone).performClick();
        HSChooseTimeZoneActicity choose = Box.next(HSChooseTimeZoneActicity.class);
        ((EditText) choose.findViewById(R.id.editText)).setText("Tokyo");
        ListView zones = choose.findViewById(R.id.listview);
        // The list is filtered by the typed Tokyo; populateItems builds its rows so that item 0
        // can be clicked.
        shadowOf(zones).populateItems();
        shadowOf(zones).performItemClick(0);
        // The chosen zone comes back as an activity result. Robolectric does not deliver this on
        // its own, so the test hands it to the time screen directly.
        shadowOf(time).receiveResult(choose.getIntent(), Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        time.findViewById(R.id.rlSettingDate).performClick();
        DatePicker date = ShadowDialog.getLatestDialog().findViewById(R.id.datePicker);
        // DatePicker counts months from 0, so month 4 is the fifth month and reads back below as
        // 05.
        date.updateDate(2031, 4, 6);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();

        // The screen, opened again, reads both back from the box.
        time.finish();
        // After the old screen is closed, a new one reads both the zone and the date from the box
        // instead of showing what was picked.
        settings.findViewById(R.id.rlHardwareAndSystem).performClick();
        Box.next(HSHardwareAndDeviceActivity.class).findViewById(R.id.rlSettingTime).performClick();
        HSTimeSettingActivity again = Box.next(HSTimeSettingActivity.class);
        Await.until(() -> "Tokyo".equals(((TextView) again.findViewById(R.id.tvTimeZone)).getText().toString())
                && "2031.05.06".equals(((TextView) again.findViewById(R.id.tvDate)).getText().toString()));
    }

    @Test
    public void restartingTheBoxEndsTheSessionsOnIt() throws Exception {
        HSH100SettingActivity settings = Box.fromSideMenu(Box.addAndLogIn(), R.id.llH100, HSH100SettingActivity.class);
        settings.findViewById(R.id.rlHardwareAndSystem).performClick();
        HSHardwareAndDeviceActivity system = Box.next(HSHardwareAndDeviceActivity.class);
        // The client's current session token, used below to call the box directly.
        String session = ToolUtils.getH100Token();
        // Before the restart, the box answers this session with code 0.
        assertEquals(0, boxAnswers(session));

        system.findViewById(R.id.rlRestartDevice).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The restart screen is an HSSettingBaseActivity, reached once the confirmation dialog has
        // been accepted.
        HSSettingBaseActivity restart = Box.next(HSSettingBaseActivity.class);
        restart.findViewById(R.id.btnRestart).performClick();
        Await.until(restart::isFinishing);
        // After the restart, the box answers the same token with -1004 instead of 0, so the
        // session did not survive.
        assertEquals(-1004, boxAnswers(session));
    }

    @Test
    public void resettingTheBoxToDefaultsAfterItsConfirmationLeavesItsAdminWithoutPassword() throws Exception {
        Box.start();
        // The box's model and serial are kept before the reset, so that the finally block can set
        // up an equal box for the tests that follow.
        JSONObject box = StandInBox.sysInfo();
        try {
            HSH100SettingActivity settings = Box.fromSideMenu(Box.addAndLogIn(), R.id.llH100, HSH100SettingActivity.class);
            settings.findViewById(R.id.rlHardwareAndSystem).performClick();
            Box.next(HSHardwareAndDeviceActivity.class).findViewById(R.id.rlResetDefaults).performClick();
            HSResetDefaultsActivity reset = Box.next(HSResetDefaultsActivity.class);
            // The reset needs both the button and the dialog's confirmation before the box acts.
            reset.findViewById(R.id.btnReset).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
            Await.until(reset::isFinishing);
            // A box whose admin has no password asks to be activated.
            assertEquals(-1100, boxAnswers(""));
        } finally {
            // Its owner sets it up again, for the other tests.
            Box.replaceBox(box.getString("product_model"), box.getString("serial_number"));
        }
    }

    @Test
    public void theAdminCreatesAUserOnTheBoxOnceItsPasswordIsStrongEnough() {
        HSH100SettingActivity settings = Box.fromSideMenu(Box.addAndLogIn(), R.id.llH100, HSH100SettingActivity.class);
        settings.findViewById(R.id.rl_Usermanager).performClick();
        HSH100UserManagerActivity users = Box.next(HSH100UserManagerActivity.class);
        RecyclerView list = users.findViewById(R.id.recyclerView);
        Await.until(() -> list.getAdapter().getItemCount() > 0);
        // The count before creating is kept, so that the new user shows as exactly one more row.
        int before = list.getAdapter().getItemCount();

        users.findViewById(R.id.base_act_right_btn).performClick();
        // The user name typed below takes the last five digits of System.nanoTime, so repeated
        // runs against the same box are unlikely to reuse a name.
        HSH100CreateUserActivity create = Box.next(HSH100CreateUserActivity.class);
        ((EditText) create.findViewById(R.id.input_user_name)).setText("kid" + System.nanoTime() % 100000);
        ((EditText) create.findViewById(R.id.input_pwd)).setText("abcdefgh1");
        // abcdefgh1 is refused with the error shown and the screen stays open. Kid19Pass, which
        // mixes upper and lower case, is accepted next.
        create.findViewById(R.id.base_act_right_btn).performClick();
        assertTrue(create.findViewById(R.id.tv_error).isShown());
        ((EditText) create.findViewById(R.id.input_pwd)).setText("Kid19Pass");
        create.findViewById(R.id.base_act_right_btn).performClick();
        Await.until(create::isFinishing);

        // The create screen's result is handed back to the user manager by hand, and the manager's
        // list then grows by one.
        shadowOf(users).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), null);
        Await.until(() -> list.getAdapter().getItemCount() == before + 1);
    }

    @Test
    public void theDeviceIconOpensTheBoxsStatusInEitherTemperatureUnit() {
        HSMainActivity client = Box.addAndLogIn();
        // the icon opens the status once the client counts the box online
        Await.until(() -> client.findViewById(R.id.iv_device).isShown()
                && (Boolean) SharedPreferencesUtil.getH100Param(client, "isOnline", false));
        // The icon is clicked only once it is shown and the client's stored isOnline flag is true.
        client.findViewById(R.id.iv_device).performClick();
        HSH100DeviceStatusActivity status = Box.next(HSH100DeviceStatusActivity.class);
        TextView temperature = status.findViewById(R.id.tvTem);
        // The box's temperature first shows as 40. Switching to Fahrenheit converts it as 40 × 9 /
        // 5 + 32 = 104, shown as 104.0.
        Await.until(() -> "40".equals(temperature.getText().toString()));
        status.findViewById(R.id.tvFahrenheitUnit).performClick();
        assertEquals("104.0", temperature.getText().toString());
    }

    @Test
    public void aStaticWiredAddressIsSetOnTheBoxOnceItsFieldsAreFilledAndReadBack() {
        HSH100SettingActivity settings = Box.fromSideMenu(Box.addAndLogIn(), R.id.llH100, HSH100SettingActivity.class);
        settings.findViewById(R.id.rlNetworkSettings).performClick();
        HSSettingBaseActivity network = Box.next(HSSettingBaseActivity.class);
        TextView ip = network.findViewById(R.id.tvIP);
        // The network screen first shows the box's address, Box.HOST.
        Await.until(() -> Box.HOST.equals(ip.getText().toString()));
        network.findViewById(R.id.rlWired).performClick();
        HSWiredNetworkConfigActivity wired = Box.next(HSWiredNetworkConfigActivity.class);
        // The box starts out on DHCP.
        Await.until(() -> ((RadioButton) wired.findViewById(R.id.rbDHCP)).isChecked());

        wired.findViewById(R.id.rbStaticNetwork).performClick();
        // The DNS value is left empty, so save stays disabled until every field has a value.
        String[] values = {Box.HOST, "255.255.255.0", Box.HOST, ""};
        int[] fields = {R.id.etIP, R.id.etSubnetMask, R.id.etGetway, R.id.etDNS1};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) wired.findViewById(fields[i])).setText(values[i]);
        }
        assertFalse(wired.findViewById(R.id.base_act_right_btn).isEnabled());
        ((EditText) wired.findViewById(R.id.etDNS1)).setText("127.0.0.53");
        wired.findViewById(R.id.base_act_right_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Await.until(wired::isFinishing);

        // On reopening, the wired screen reads the static mode and the typed values back from the
        // box.
        network.findViewById(R.id.rlWired).performClick();
        HSWiredNetworkConfigActivity again = Box.next(HSWiredNetworkConfigActivity.class);
        Await.until(() -> ((RadioButton) again.findViewById(R.id.rbStaticNetwork)).isChecked());
        assertEquals("127.0.0.53", ((EditText) again.findViewById(R.id.etDNS1)).getText().toString());
        assertEquals("255.255.255.0", ((EditText) again.findViewById(R.id.etSubnetMask)).getText().toString());
    }

    @Test
    public void aNewerFirmwareIsFoundAndItsUpdateFileFetchedOntoTheBox() throws Exception {
        File disk = Box.start().disk("disk_a");
        // The firmware published here is what the update check finds, and its name is also what
        // ends up in the file fetched to the box.
        StorageServices.start().publishFirmware("V9.9.9_Build_991231");
        HSH100SettingActivity settings = Box.fromSideMenu(Box.addAndLogIn(), R.id.llH100, HSH100SettingActivity.class);
        settings.findViewById(R.id.rlHardwareAndSystem).performClick();
        Box.next(HSHardwareAndDeviceActivity.class).findViewById(R.id.rlCheckUpdate).performClick();
        HSSettingBaseActivity update = Box.next(HSSettingBaseActivity.class);
        // The start-update row shows only once the check has found the published firmware.
        Await.until(() -> update.findViewById(R.id.rl_start_update).isShown());

        update.findViewById(R.id.rl_start_update).performClick();
        // The restart row shows once the update file has been fetched.
        Await.until(() -> update.findViewById(R.id.ll_restart).isShown());
        // The file written to bay A's disk holds the published firmware's name, so the fetch
        // landed on the box.
        assertEquals("V9.9.9_Build_991231", new String(Files.readAllBytes(new File(disk, ".new_update.bin").toPath()), StandardCharsets.UTF_8).trim());
    }

    @Test
    public void aDiskSafelyEjectedOnceConfirmedLeavesTheBoxsDiskList() {
        BoxServer box = Box.start();
        box.disk("disk_a");
        // A USB disk sits next to bay A's disk, and only usb19 is ejected.
        box.disk("usb19");
        HSH100SettingActivity settings = Box.fromSideMenu(Box.addAndLogIn(), R.id.llH100, HSH100SettingActivity.class);
        settings.findViewById(R.id.rlHardwareAndSystem).performClick();
        HSHardwareAndDeviceActivity system = Box.next(HSHardwareAndDeviceActivity.class);
        system.findViewById(R.id.rlSafeUninstall).performClick();
        HSSafeEjectDiskSettingActivity eject = Box.next(HSSafeEjectDiskSettingActivity.class);
        ListView disks = eject.findViewById(R.id.external_device_list);
        Await.until(() -> disks.getAdapter().getCount() >= 2);
        // Rows read as a name followed by its type in brackets, so the USB disk shows as
        // usb19(USB).
        assertTrue(diskNames(disks).contains("usb19(USB)"));

        // Its row is found by name, so the click does not depend on the list's order.
        shadowOf(disks).performItemClick(diskNames(disks).indexOf("usb19(USB)"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // eject_success is a format string that takes the disk's name.
        Await.until(() -> String.format(eject.getString(R.string.eject_success), "usb19").equals(ShadowToast.getTextOfLatestToast()));

        system.findViewById(R.id.rlSafeUninstall).performClick();
        ListView again = Box.next(HSSafeEjectDiskSettingActivity.class).findViewById(R.id.external_device_list);
        // The reopened list must first show bay A's disk, so that the missing usb19 reflects the
        // box's answer and not an empty list.
        Await.until(() -> diskNames(again).contains("disk_a(DISK_A)"));
        assertFalse(diskNames(again).contains("usb19(USB)"));
    }

    private static List<String> diskNames(ListView disks) {
        // populateItems creates the ListView's child rows, so the loop over getChildCount sees the
        // adapter's items.
        shadowOf(disks).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < disks.getChildCount(); i++) {
            names.add(((TextView) disks.getChildAt(i).findViewById(R.id.external_device_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void theDeveloperScreensDeviceTestShowsWhatTheBoxAnswers() throws Exception {
        Box.addAndLogIn();
        // The developer screen is built directly instead of being reached through a menu; all it
        // needs is the logged-in box.
        HSDeveloperActivity developer = Robolectric.buildActivity(HSDeveloperActivity.class).setup().get();
        developer.findViewById(R.id.rl_device_test).performClick();
        TextView result = Box.next(HSH100DiagnoseActivity.class).findViewById(R.id.tvContent);
        String serial = StandInBox.sysInfo().getString("serial_number");
        // The diagnosis output shows the box's serial and the get_space and get_conn_intf calls
        // among what the box answered.
        Await.until(() -> result.getText().toString().contains(serial)
                && result.getText().toString().contains("get_space") && result.getText().toString().contains("get_conn_intf"));
    }

    @Test
    public void aPluginInstalledFromTheStoreIsRemovedFromTheBoxOnceConfirmed() {
        HSMainActivity client = Box.addAndLogIn();
        Await.until(() -> client.findViewById(R.id.tv_add).isShown());
        client.findViewById(R.id.tv_add).performClick();
        HSPluginsActivity store = Box.next(HSPluginsActivity.class);
        RecyclerView plugins = store.findViewById(R.id.rv_plugins_list);
        // More than one plug-in must be listed, so that the second one, which pluginAction reads,
        // exists.
        Await.until(() -> plugins.getAdapter().getItemCount() > 1);
        pluginAction(plugins).performClick();
        // The button turns to uninstall once the box reports the plug-in installed.
        Await.until(() -> store.getString(R.string.uninstall).equals(pluginAction(plugins).getText().toString()));

        pluginAction(plugins).performClick();
        // Removing the plug-in asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Await.until(() -> store.getString(R.string.install).equals(pluginAction(plugins).getText().toString()));
        store.finish();
        client.findViewById(R.id.tv_add).performClick();
        RecyclerView again = Box.next(HSPluginsActivity.class).findViewById(R.id.rv_plugins_list);
        // A new store screen reads the plug-ins from the box, so install shows only if the box no
        // longer has this plug-in.
        Await.until(() -> again.getAdapter().getItemCount() > 1
                && store.getString(R.string.install).equals(pluginAction(again).getText().toString()));
    }

    /** The install or remove button of the store's second plug-in. */
    private static TextView pluginAction(RecyclerView plugins) {
        // Lists.row gives the row at position 1, which is the store's second plug-in.
        return Lists.row(plugins, 1).findViewById(R.id.tv_action);
    }

    /** The phone's media store, which takes the picture shared. */
    public static class MediaStoreOfThePhone extends PhoneProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns an empty cursor with the asked columns, so any lookup finds no existing
            // picture.
            return new MatrixCursor(projection);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert gets the id 19, which the share test checks as the URI's last segment.
            return Uri.withAppendedPath(uri, "19");
        }
    }

    @Test
    public void theBoxIsSharedAsAQrCodeOfItsSerialNumberHandedToOtherApps() throws Exception {
        // Registered under the media authority, so the share's insert reaches the provider above.
        Robolectric.setupContentProvider(MediaStoreOfThePhone.class, "media");
        HSH100SettingActivity settings = Box.fromSideMenu(Box.addAndLogIn(), R.id.llH100, HSH100SettingActivity.class);
        settings.findViewById(R.id.rlShareDevice).performClick();
        HSH100QrCodeActivity share = Box.next(HSH100QrCodeActivity.class);
        // The QR image is read only once its view exists.
        Await.until(() -> share.findViewById(R.id.iv_share) != null);
        // Another phone's camera reads the code on the screen.
        Bitmap code = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_share)).getDrawable()).getBitmap();
        // Copies the bitmap's width × height pixels into one array, in the form ZXing's
        // RGBLuminanceSource takes.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The decoded text is JSON, and its sn field holds the box's serial.
        assertEquals(StandInBox.sysInfo().getString("serial_number"), new JSONObject(text).getString("sn"));

        share.findViewById(R.id.tv_share).performClick();
        // Sharing starts a chooser that wraps an intent whose stream is the picture inserted into
        // the media store.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picture = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // 19 is the id that MediaStoreOfThePhone gives every insert.
        assertEquals("19", picture.getLastPathSegment());
    }

    /** The code the box answers a call with this token. */
    private static int boxAnswers(String token) throws Exception {
        // Calls the box's config API directly, bypassing the client, with the token URL-encoded.
        // The stream is closed by try-with-resources.
        try (InputStream in = new URL("http://" + Box.HOST + "/rest/1.1/config?action=get_system_time&access_token="
                + URLEncoder.encode(token, "UTF-8")).openStream()) {
            // The code field is returned whatever its value, so callers compare codes instead of
            // catching errors.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getInt("code");
        }
    }
}
