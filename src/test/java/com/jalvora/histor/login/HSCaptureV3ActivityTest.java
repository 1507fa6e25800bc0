/*
 * Tests adding a box through scans in HSCaptureV3Activity. The first test scans a string that is
 * not a box's code and expects a CustomDialog. It then scans Box.qrCode() and follows the guide,
 * the LAN search and the login, until the code's serial and MAC are stored as the current device.
 * The second test presets what adding a W100 leaves in preferences, then checks that scanning that
 * box's code starts only HSWDeviceUserLoginActivity, as admin. The third gives the phone a gateway
 * on another network so the search fails, then types the box's address by hand, first in a bad
 * format.
 */
package com.jalvora.histor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceConnectActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideActivity;
import com.jalvora.histor.ui.activities.h100.HSGuideWhiteLightConnectFailActivity;
import com.jalvora.histor.ui.activities.w100new.HSWDeviceUserLoginActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.jalvora.histor.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import testsupport.Await;
import testsupport.Box;

/**
 * Adding a box by the QR code on its body: the guide, the search for that box, its login; and by
 * a typed address, where the search does not reach it. An added W100's code, scanned again once
 * its login has ended, leads to that login.
 */
@RunWith(RobolectricTestRunner.class)
public class HSCaptureV3ActivityTest {

    @Test
    public void theBoxsBodyCodeLeadsThroughTheGuideAndTheSearchToItsLogin() throws Exception {
        Box.openClient().findViewById(R.id.btn_qr_code).performClick();
        HSCaptureV3Activity capture = Box.next(HSCaptureV3Activity.class);

        Box.scan(capture, "no box's code");
        // A payload that is no box's code must open the error dialog rather than move on. Checking
        // the dialog's type ignores any other dialog.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());

        JSONObject code = Box.qrCode();
        Box.scan(capture, code.toString());
        HSHDeviceGuideActivity guide = Box.next(HSHDeviceGuideActivity.class);
        guide.findViewById(R.id.iv_white_lantern).performClick();
        HSHDeviceConnectActivity search = Box.next(HSHDeviceConnectActivity.class);
        Await.until(() -> search.findViewById(R.id.btn_next).isEnabled());
        search.findViewById(R.id.btn_next).performClick();
        Box.logIn(Box.next(HSLoginV3Activity.class), Box.PASSWORD);
        Box.next(HSMainActivity.class);

        // The device list is looked up by the code's sn, and the stored device must carry the
        // code's mac too.
        HSDeviceBean box = HSDeviceInfo.getDevice(code.getString("sn"));
        assertNotNull(box);
        assertEquals(code.getString("mac"), box.getMac());
        assertEquals(code.getString("sn"), HSDeviceInfo.CURRENT_SN);
    }

    @Test
    public void theAddedW100sCodeScannedAgainWhenLoggedOutOpensOnlyItsLogin() throws Exception {
        HSMainActivity main = Box.openClient();
        // what adding the W100 left; its login has since ended
        SharedPreferencesUtil.setParam(main, "isW100Add", true);
        SharedPreferencesUtil.setParam(main, "serialNum", "W10000019");
        SharedPreferencesUtil.setParam(main, "password", "19vn0001");
        SharedPreferencesUtil.setParam(main, "identity", "0");
        main.findViewById(R.id.btn_qr_code).performClick();
        HSCaptureV3Activity capture = Box.next(HSCaptureV3Activity.class);
        // The scanned sn matches the stored serialNum, which ties this scan to the W100 already
        // added.
        Box.scan(capture, "{\"v\":\"V1.0.0\",\"sn\":\"W10000019\",\"vn\":\"vn0001\",\"mac\":\"00:11:22:33:44:55\"}");
        // Idling the main looper runs the posted work, so the login's start is recorded before it
        // is read.
        ShadowLooper.idleMainLooper();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HSWDeviceUserLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("admin", login.getStringExtra("user"));
        // getNextStartedActivity removes each intent it returns, so null here means nothing else
        // was started after the login.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The scan must leave the stored password unchanged.
        assertEquals("19vn0001", SharedPreferencesUtil.getParam(main, "password", ""));
    }

    @Test
    public void aBoxTheSearchCannotReachIsAddedByTheAddressTheUserTypes() throws Exception {
        HSMainActivity main = Box.openClient();
        // The phone's Wi-Fi is another network than the box's, so the LAN search does not find it.
        DhcpInfo otherNetwork = new DhcpInfo();
        otherNetwork.gateway = 0x0101a8c0; // 192.168.1.1, low byte first; never called
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(otherNetwork);
        main.findViewById(R.id.btn_qr_code).performClick();
        HSCaptureV3Activity capture = Box.next(HSCaptureV3Activity.class);
        Box.scan(capture, Box.qrCode().toString());
        Box.next(HSHDeviceGuideActivity.class).findViewById(R.id.iv_white_lantern).performClick();
        Box.next(HSHDeviceConnectActivity.class);
        // Advancing the main looper three seconds runs the search's delayed steps, after which the
        // fail screen must have been started.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Box.next(HSGuideWhiteLightConnectFailActivity.class).findViewById(R.id.tv_enter_ip).performClick();
        HSConfigureIPV3Activity address = Box.next(HSConfigureIPV3Activity.class);

        EditText ip = address.findViewById(R.id.et_input_ip);
        TextView error = address.findViewById(R.id.tv_error);
        // An address with only three parts is rejected with the format error, and no screen is
        // opened.
        ip.setText("127.0.0");
        address.findViewById(R.id.btn_confirm).performClick();
        assertEquals(address.getString(R.string.format_error), error.getText().toString());

        ip.setText(Box.HOST);
        address.findViewById(R.id.btn_confirm).performClick();
        Box.logIn(Box.next(HSLoginV3Activity.class), Box.PASSWORD);
        Box.next(HSMainActivity.class);
        assertEquals(Box.qrCode().getString("sn"), HSDeviceInfo.CURRENT_SN);
        // The HTTPS gateway saved for the box is the typed host on port 20443.
        assertEquals("https://" + Box.HOST + ":20443",
                HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTPS));
    }
}
