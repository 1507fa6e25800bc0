package com.jalvora.histor.ui.activities.h100;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.jalvora.histor.R;
import com.jalvora.histor.login.HSCaptureV3Activity;
import com.jalvora.histor.login.HSSetPwdV4Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.BoxServer;
import testsupport.Await;
import testsupport.Box;

/** A new box with Wi-Fi, scanned by its QR code: the guide hands it the home Wi-Fi, it joins and is found. */
@RunWith(RobolectricTestRunner.class)
public class HSWirelessConfigureActivityTest {

    @Test
    public void aNewBoxJoinsTheHomeWifiAndItsSetUpGoesOn() throws Exception {
        // The capture screen is opened before the box exists; the box only has to be running by
        // the time the code is scanned.
        Box.openClient().findViewById(R.id.btn_qr_code).performClick();
        HSCaptureV3Activity capture = Box.next(HSCaptureV3Activity.class);
        BoxServer box = Box.start();
        box.newBox("H100", "H10000191");
        box.addWifi("Home19", "home-pass-19");
        // Robolectric's WifiManager is made to report Home19 as the phone's current network, which
        // the wireless screen is expected to prefill.
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home19");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);

        // Feeds the box's QR text to the capture screen as if the camera had read it.
        Box.scan(capture, Box.qrCode().toString());
        Box.next(HSHDeviceGuideActivity.class).findViewById(R.id.iv_red_lantern).performClick();
        Box.next(HSConnectChoiceActivity2.class).findViewById(R.id.rl_wireless_connect).performClick();
        HSWirelessConfigureActivity wireless = Box.next(HSWirelessConfigureActivity.class);
        assertEquals("Home19", ((EditText) wireless.findViewById(R.id.et_wifi_name)).getText().toString());
        ((EditText) wireless.findViewById(R.id.et_wifi_password)).setText("home-pass-19");
        wireless.findViewById(R.id.btn_connect).performClick();

        Box.next(HSSetPwdV4Activity.class);
        // Polled, since the box may finish joining after the client has already moved on.
        Await.until(() -> "Home19".equals(box.joinedWifi()));
    }
}
