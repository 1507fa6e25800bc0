/*
 * Tests sharing a box through its QR code, end to end under Robolectric. sharedCode drives the
 * owner's side: it adds the box, logs in, opens the share page from the settings and decodes the
 * shown picture back into text. Each test then feeds that text to a second client's capture
 * screen. From there the client moves to the connect screen and waits for the search to succeed.
 * The activities are reached in order through Box.next, so each step must run before the next
 * screen is asked for.
 */
package com.jalvora.histor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.login.HSCaptureV3Activity;
import com.jalvora.histor.login.HSLoginV3Activity;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.ui.activities.h100.HSH100QrCodeActivity;
import com.jalvora.histor.ui.activities.h100.HSH100SettingActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import testsupport.Await;
import testsupport.Box;

/**
 * A box shared by the QR code its owner's settings show, added on another phone that scans it: the
 * search finds the box (on the box's network, or else through the relay) and its user logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class HSH100ShareConnectActivityTest {

    @Test
    public void addsTheBoxFromTheCodeItsOwnerShares() throws Exception {
        // The owner side runs first, so the code exists before the client that scans it is opened.
        String text = sharedCode();

        // the other phone, with no box, scans it
        Box.openClient().findViewById(R.id.btn_qr_code).performClick();
        HSCaptureV3Activity capture = Box.next(HSCaptureV3Activity.class);
        Box.scan(capture, text);
        HSH100ShareConnectActivity connect = Box.next(HSH100ShareConnectActivity.class);
        TextView search = connect.findViewById(R.id.tv_connect);
        // The search finishes asynchronously, so the test polls until the label shows the
        // search_success string.
        Await.until(() -> connect.getString(R.string.search_success).equals(search.getText().toString()));
        connect.findViewById(R.id.btn_next).performClick();
        HSLoginV3Activity login = Box.next(HSLoginV3Activity.class);
        Box.logIn(login, Box.PASSWORD);
        Box.next(HSMainActivity.class);
        // The scanned text is JSON, and its "sn" field must become both the current box and a
        // device the client knows.
        String sn = new JSONObject(text).getString("sn");
        assertEquals(sn, HSDeviceInfo.CURRENT_SN);
        assertEquals(sn, HSDeviceInfo.getDevice(sn).getSn());
    }

    @Test
    public void aBoxTheRelayFindsStaysFoundPastTheRelaysMinute() throws Exception {
        String code = sharedCode();
        HSMainActivity phone = Box.openClient();
        // The other phone's Wi-Fi is another network than the box's, so only the relay finds it.
        DhcpInfo otherNetwork = new DhcpInfo();
        otherNetwork.gateway = 0x0101a8c0; // 192.168.1.1, low byte first; never called
        // The shadow WifiManager reports this DHCP info to the app, and it has to be set before
        // the scan starts the search.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(otherNetwork);
        phone.findViewById(R.id.btn_qr_code).performClick();
        Box.scan(Box.next(HSCaptureV3Activity.class), code);
        HSH100ShareConnectActivity connect = Box.next(HSH100ShareConnectActivity.class);
        TextView search = connect.findViewById(R.id.tv_connect);
        // Advancing the main looper's clock by 3 seconds lets tasks the search posted with a delay
        // up to then run before polling.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Await.until(() -> connect.getString(R.string.search_success).equals(search.getText().toString()));

        // 61 seconds passes one full minute, so any task timed to a minute after the box was found
        // has run by now.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertFalse(connect.isFinishing());
        // A null here means the connect screen started no other activity while the clock ran on.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The text of the QR code the owner's settings show for sharing the box, as a camera reads it. */
    private static String sharedCode() throws Exception {
        HSH100SettingActivity settings = Box.fromSideMenu(Box.addAndLogIn(), R.id.llH100, HSH100SettingActivity.class);
        settings.findViewById(R.id.rlShareDevice).performClick();
        HSH100QrCodeActivity shared = Box.next(HSH100QrCodeActivity.class);
        // The share picture is set asynchronously, so the wait covers both the view and its
        // drawable being present.
        Await.until(() -> shared.findViewById(R.id.iv_share) != null && ((ImageView) shared.findViewById(R.id.iv_share)).getDrawable() != null);
        Bitmap code = ((BitmapDrawable) ((ImageView) shared.findViewById(R.id.iv_share)).getDrawable()).getBitmap();
        // analyzeBitmap reads from a file path, so the bitmap is first written out as a PNG.
        File picture = Files.createTempFile("code", ".png").toFile();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A one-element array lets the anonymous callback hand back its result, because locals it
        // captures must be effectively final.
        String[] text = new String[1];
        CodeUtils.analyzeBitmap(picture.getPath(), new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                text[0] = result;
            }

            @Override
            public void onAnalyzeFailed() {
            }
        });
        // The slot is read right after analyzeBitmap, so only a result delivered before that call
        // returns is seen. If decoding fails, the slot stays null.
        return text[0];
    }
}
