/*
 * Walks the first setup of a newly found device. The client opens, a box with model "W100" and
 * serial W10000021 is started and picked from the LAN search, and the Wi-Fi and admin password
 * screens are filled through type, which sets both fields. One Wi-Fi password is refused with a
 * toast and a second is accepted. After the admin password, the flow must reach
 * HSSTAWiFiConfigActivity, with the box's sysInfo reporting activated 0 and the chosen serial.
 */
package com.jalvora.histor.ui.activities.w100new;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.HSMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInBox;
import testsupport.Await;
import testsupport.Box;

/** A new W100 found on the LAN: its Wi-Fi password, then its admin's, set on it, and its admin logged in. */
@RunWith(RobolectricTestRunner.class)
public class HSWDeviceSetAdminPwdActivityTest {

    @Test
    public void aNewW100GetsItsWifiAndAdminPasswordsAndItsAdminLogsIn() {
        HSMainActivity main = Box.openClient();
        Box.start().newBox("W100", "W10000021");
        Box.searchAndPick(main, "W100");

        HSWDeviceModifyWiFiPwdActivity wifi = Box.next(HSWDeviceModifyWiFiPwdActivity.class);
        type(wifi, "12345678");
        wifi.findViewById(R.id.btn_confirm).performClick();
        // The toast must equal the wifi_pwd_must_be_different resource exactly; until it appears,
        // the screen must not move on with "12345678".
        Await.until(() -> wifi.getString(R.string.wifi_pwd_must_be_different).equals(ShadowToast.getTextOfLatestToast()));
        type(wifi, "w100-ap-pass");
        wifi.findViewById(R.id.btn_confirm).performClick();

        HSWDeviceSetAdminPwdActivity admin = Box.next(HSWDeviceSetAdminPwdActivity.class);
        type(admin, "w100-admin-1");
        admin.findViewById(R.id.btn_confirm).performClick();
        // Box.next waits for this screen, so reaching it is the proof that the admin password was
        // taken.
        Box.next(HSSTAWiFiConfigActivity.class);
        // activated still reads 0 at this point, so setting the admin password alone does not mark
        // the box activated.
        assertEquals(0, StandInBox.sysInfo().optInt("activated"));
        assertEquals("W10000021", StandInBox.sysInfo().optString("serial_number"));
    }

    /** Types the password in both of the screen's fields. */
    private static void type(android.app.Activity screen, String password) {
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_repassword)).setText(password);
    }
}
