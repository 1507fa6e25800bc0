/*
 * Logs in to a box from the login screen, first with a wrong password and then with Box.PASSWORD.
 * It checks the error text, then checks that the box's serial is both a known device and the
 * current one.
 */
package com.jalvora.histor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.ui.activities.HSMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInBox;
import testsupport.Await;
import testsupport.Box;

/** Adding a box by a LAN search: the box found, a wrong password refused, then the login. */
@RunWith(RobolectricTestRunner.class)
public class HSNetScanV3ActivityTest {

    @Test
    public void aBoxFoundOnTheLanIsAddedOnceItsPasswordIsRight() {
        HSLoginV3Activity login = Box.openLogin();
        Box.logIn(login, "wrong-password");
        TextView error = login.findViewById(R.id.password_error);
        // The error arrives asynchronously, so the test waits for any text before comparing it
        // with wrong_password formatted with the argument 5.
        Await.until(() -> error.getText().length() > 0);
        assertEquals(login.getString(R.string.wrong_password, 5), error.getText().toString());

        Box.logIn(login, Box.PASSWORD);
        HSMainActivity main = Box.next(HSMainActivity.class);
        // The serial is read from the box's sysInfo, so the checks hold whatever serial the box
        // was given.
        String sn = StandInBox.sysInfo().optString("serial_number");
        assertNotNull(HSDeviceInfo.getDevice(sn));
        assertEquals(sn, HSDeviceInfo.CURRENT_SN);
    }
}
