package com.jalvora.histor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import android.view.View;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.h100.HSH100SettingActivity;
import com.jalvora.histor.ui.fragments.HSH100NewFragment;
import com.jalvora.histor.ui.fragments.HSNoDeviceFragment;
import com.weldevel.yijiada.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Box;
import testsupport.Market;

/** Opening the storage client: its no-device page, then the box's page and its side menu. */
@RunWith(RobolectricTestRunner.class)
public class HSMainActivityTest {

    @Test
    public void theHomeTabOpensTheClientOnItsNoDevicePageWhenNoBoxIsAdded() {
        Box.joinWifi();
        Box.forgetBoxes();
        Intent toMain = Market.register("13800190001", "market19");
        MainActivity market = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        market.findViewById(com.weldevel.yijiada.R.id.save_ll).performClick();
        HSMainActivity client = Box.next(HSMainActivity.class);
        assertTrue(client.getSupportFragmentManager().findFragmentByTag(HSNoDeviceFragment.class.getName()).isVisible());
        assertEquals(View.VISIBLE, client.findViewById(R.id.btn_qr_code).getVisibility());
        assertEquals(View.GONE, client.findViewById(R.id.title_top).getVisibility());
    }

    @Test
    public void withTheBoxAddedTheClientShowsItAndItsSideMenuOpensTheBoxSettings() {
        HSMainActivity client = Box.addAndLogIn();
        assertTrue(client.getSupportFragmentManager().findFragmentByTag(HSH100NewFragment.class.getName()).isVisible());
        client.findViewById(R.id.menu).performClick();
        assertTrue(client.findViewById(R.id.left_menu).isShown());
        client.findViewById(R.id.llH100).performClick();
        Box.next(HSH100SettingActivity.class);
    }
}
