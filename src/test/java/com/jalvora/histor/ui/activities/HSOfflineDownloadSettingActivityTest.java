/*
 * Saves a custom download speed limit on the offline download settings screen, then reopens the
 * screen to see the box report it back. open builds a fresh activity each time and waits for
 * mContent to be shown, which marks the settings as loaded. The success toast signals that the
 * save finished before the second open.
 */
package com.jalvora.histor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jalvora.histor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;
import testsupport.Box;

/** Offline download settings: a speed limit saved is the box's own when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class HSOfflineDownloadSettingActivityTest {

    @Test
    public void aSpeedLimitSavedIsReadBackFromTheBox() {
        Box.addAndLogIn();
        HSOfflineDownloadSettingActivity setting = open();
        // Save stays disabled until a choice differs from what was loaded.
        assertFalse(setting.mRightBtn.isEnabled());
        setting.mRbCustomSpeed.performClick();
        // Picking the custom option alone is enough to enable save.
        assertTrue(setting.mRightBtn.isEnabled());
        setting.mRightBtn.performClick();
        String saved = RuntimeEnvironment.getApplication().getString(R.string.bt_setting_suc);
        Await.until(() -> saved.equals(ShadowToast.getTextOfLatestToast()));

        HSOfflineDownloadSettingActivity again = open();
        assertTrue(again.mRbCustomSpeed.isChecked());
        // The slider was never moved, so this is the custom option's starting value, now read back
        // from the box.
        assertEquals(50, again.mSbCustomSpeed.getProgress());
    }

    private static HSOfflineDownloadSettingActivity open() {
        HSOfflineDownloadSettingActivity setting = Robolectric.buildActivity(HSOfflineDownloadSettingActivity.class).setup().get();
        // Fields of the activity are read directly. Content turns visible only after the box's
        // settings have loaded.
        Await.until(() -> setting.mContent.getVisibility() == View.VISIBLE);
        return setting;
    }
}
