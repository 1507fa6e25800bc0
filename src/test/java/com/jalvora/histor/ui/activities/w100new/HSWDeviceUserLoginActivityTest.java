package com.jalvora.histor.ui.activities.w100new;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jalvora.histor.R;
import com.jalvora.histor.login.HSChooseDeviceV3Activity;
import com.jalvora.histor.login.HSNetScanV3Activity;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.fragments.HSWDeviceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;
import testsupport.Box;

/** A W100 found on the LAN: its admin logs in, a wrong password refused, and the W100's page opens. */
@RunWith(RobolectricTestRunner.class)
public class HSWDeviceUserLoginActivityTest {

    @Test
    public void theW100sAdminLogsInAfterAWrongPasswordIsRefused() {
        HSMainActivity main = Box.openClient();
        Box.replaceBox("W100", "W10000019");
        main.findViewById(R.id.btn_net_scan).performClick();
        Box.next(HSNetScanV3Activity.class);
        Box.next(HSChooseDeviceV3Activity.class).findViewById(R.id.btn_next).performClick();
        Box.next(HSWDeviceSelectUserLoginActivity.class).findViewById(R.id.ll_admin).performClick();
        HSWDeviceUserLoginActivity login = Box.next(HSWDeviceUserLoginActivity.class);
        EditText password = login.findViewById(R.id.et_password);

        password.setText("wrong-password");
        login.findViewById(R.id.btn_confirm).performClick();
        Await.until(() -> login.getString(R.string.wrong_password, 5).equals(ShadowToast.getTextOfLatestToast()));

        password.setText(Box.PASSWORD);
        login.findViewById(R.id.btn_confirm).performClick();
        HSMainActivity w100 = Box.next(HSMainActivity.class);
        Await.until(() -> w100.getSupportFragmentManager().findFragmentByTag(HSWDeviceFragment.class.getName()) != null);
        assertTrue(w100.getSupportFragmentManager().findFragmentByTag(HSWDeviceFragment.class.getName()).isVisible());
    }
}
