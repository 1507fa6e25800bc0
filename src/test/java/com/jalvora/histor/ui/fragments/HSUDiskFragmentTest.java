/*
 * Simulates a USB stick on the phone. A temp folder with a subfolder and a file is the stick's
 * content. A UsbDevice is added to the UsbManager shadow, and ACTION_MEDIA_MOUNTED with the
 * folder's URI announces it. The test declines the backup-folder prompt, picks the UDISK device
 * from the title popup and opens the first content kind. It browses into Holiday and backs out
 * twice, which finishes the file screen. ACTION_MEDIA_EJECT must then show the removal toast and
 * clear both the saved device list entry and the stored U disk path.
 */
package com.jalvora.histor.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.activities.HSFileActivity;
import com.jalvora.histor.ui.activities.HSFileActivityTest;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.utils.JalvoraSharedPreference;
import com.jalvora.histor.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import testsupport.Await;
import testsupport.Box;

/** A U disk plugged into the phone: offered as a device, its files browsed, gone once ejected. */
@RunWith(RobolectricTestRunner.class)
public class HSUDiskFragmentTest {

    @Test
    public void aUDiskPluggedInIsOfferedItsFilesBrowsedAndEjectedItGoes() throws Exception {
        // A fresh temp directory stands for the mounted volume, so its listing holds only what the
        // test writes here.
        File stick = Files.createTempDirectory("udisk").toFile();
        new File(stick, "Holiday").mkdirs();
        Files.write(new File(stick, "Holiday/beach.txt").toPath(), "sand".getBytes());
        Files.write(new File(stick, "notes.txt").toPath(), "words".getBytes());
        HSMainActivity client = Box.addAndLogIn();

        // The system's part: the stick on the USB bus, then its volume mounted at the folder.
        Application phone = RuntimeEnvironment.getApplication();
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0781, 0x5567, 0, 0, 0, "maker", "stick",
                "1.0", new UsbConfiguration[0], "AB19", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "AB19";
                    }
                });
        // The device is added with permission granted, and the broadcast then names the folder as
        // the mounted volume.
        shadowOf((UsbManager) phone.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        phone.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(stick)));
        // Idling delivers the broadcast to the app's receivers before the dialog it raises is
        // looked up.
        ShadowLooper.idleMainLooper();
        // The client asks for the stick's folder for its backups; the user declines.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        client.findViewById(R.id.center_title).performClick();
        PopupWindow picker = shadowOf(phone).getLatestPopupWindow();
        ViewPager pages = picker.getContentView().findViewById(R.id.view_pager);
        // The popup's pager fills its pages after layout, so the first page is waited for before
        // its grid is used.
        Await.until(() -> pages.getChildCount() > 0);
        GridView tiles = pages.getChildAt(0).findViewById(R.id.gv_device);
        // The grid position is the index of the serial-UDISK device in HSDeviceManager's list,
        // which assumes the first page shows that list from index 0.
        tiles.performItemClick(null, HSDeviceManager.getInstance().getDeviceList()
                .indexOf(HSDeviceManager.getInstance().getDeviceBySn("UDISK")), 0);
        Await.until(() -> client.getString(R.string.udisk).equals(((TextView) client.findViewById(R.id.title)).getText().toString()));
        HSUDiskFragment page = (HSUDiskFragment) client.getSupportFragmentManager().findFragmentByTag(HSUDiskFragment.class.getName());
        Await.until(page::isVisible);
        GridView kinds = page.getView().findViewById(R.id.gv_content);
        // A view built by the adapter for position 0 is passed as the clicked row; that click
        // opens HSFileActivity.
        kinds.performItemClick(kinds.getAdapter().getView(0, null, kinds), 0, 0);

        HSFileActivity files = Box.next(HSFileActivity.class);
        ListView list = page(files);
        Await.until(() -> HSFileActivityTest.names(list).equals(Arrays.asList("Holiday", "notes.txt")));
        // Row 0 is Holiday, so the list becomes its one file.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Await.until(() -> HSFileActivityTest.names(list).equals(Arrays.asList("beach.txt")));
        // Back goes up to the U disk's root, and from there leaves the screen.
        files.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Await.until(() -> HSFileActivityTest.names(list).equals(Arrays.asList("Holiday", "notes.txt")));
        files.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first Back returns to the stick's root, and the second, from the root, finishes the
        // screen.
        assertTrue(files.isFinishing());

        phone.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(stick)));
        ShadowLooper.idleMainLooper();
        // Eject is sent the same way, and the toast text must match that literal string exactly.
        assertEquals("U盘移除", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferencesUtil.getDeviceList(client, "deviceList").contains(R.string.udisk));
        assertEquals(null, JalvoraSharedPreference.getInstance().getUpath());
    }

    /** The list of the file screen's page shown, the U disk's. */
    private static ListView page(HSFileActivity files) {
        // Several pages may be attached to the ViewPager at once, so the first child that has an
        // lv_image_list and is shown is returned; with none, an AssertionError is thrown.
        ViewPager pages = files.findViewById(R.id.viewpager_content);
        for (int i = 0; i < pages.getChildCount(); i++) {
            ListView list = pages.getChildAt(i).findViewById(R.id.lv_image_list);
            if (list != null && pages.getChildAt(i).isShown()) {
                return list;
            }
        }
        throw new AssertionError("no list shown");
    }
}
