package com.jalvora.histor.ui.activities.w100;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.w100new.HSWDeviceUserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Await;
import testsupport.Box;

/** The W100's settings, from the side menu once its admin has logged in: each change read back from the box. */
@RunWith(RobolectricTestRunner.class)
public class HSNewWDeviceSettingActivityTest {
    private HSMainActivity client;

    @Test
    public void theWifiFrequencyChosenIsSetOnTheW100() {
        HSNewWDeviceSettingActivity settings = openSettings();
        TextView current = settings.findViewById(R.id.current_wifi_frequency);
        Await.until(() -> "2.4G".equals(current.getText().toString()));
        settings.findViewById(R.id.wifi_frequency_mode).performClick();
        HSWNewWifiFrequencyModeActivity frequencies = Box.next(HSWNewWifiFrequencyModeActivity.class);
        ListView list = frequencies.findViewById(R.id.frequency_list);
        assertEquals(2, list.getChildCount());
        assertEquals("5G", ((TextView) list.getChildAt(1).findViewById(R.id.mode)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        Await.until(() -> list.getChildAt(1).findViewById(R.id.choice_box).isShown());

        TextView readBack = openSettings().findViewById(R.id.current_wifi_frequency);
        Await.until(() -> "5G".equals(readBack.getText().toString()));
    }

    /** The W100's settings from the side menu, its admin logged in the first time. */
    private HSNewWDeviceSettingActivity openSettings() {
        if (client == null) {
            HSWDeviceUserLoginActivity login = Box.openW100Login();
            ((EditText) login.findViewById(R.id.et_password)).setText(Box.PASSWORD);
            login.findViewById(R.id.btn_confirm).performClick();
            client = Box.next(HSMainActivity.class);
            // The W100's page shows it offline until the user has it searched for again.
            TextView reconnect = client.findViewById(R.id.tv_reconnect);
            Await.until(reconnect::isShown);
            reconnect.performClick();
            Await.until(() -> !reconnect.isShown());
        }
        return Box.fromSideMenu(client, R.id.W100_device, HSNewWDeviceSettingActivity.class);
    }
}
