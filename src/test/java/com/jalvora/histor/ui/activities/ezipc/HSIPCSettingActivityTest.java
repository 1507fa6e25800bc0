/*
 * Reaches the default-password editor through the management screen's menu and its settings. It
 * checks that a short password shows the error and disables confirming, then saves a longer one
 * and reopens the editor to find it as the hint. openPasswordSetting is called twice on the same
 * management screen. Each time it opens a new popup and waits for the editor to finish loading, so
 * the hint read on the second visit is what the box returns.
 */
package com.jalvora.histor.ui.activities.ezipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.jalvora.histor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;
import testsupport.Box;

/**
 * The cameras' settings: the default password the box logs in to its cameras with, shown as the
 * field's hint, is changed to a new one of 8 to 16 characters (a shorter one refused).
 */
@RunWith(RobolectricTestRunner.class)
public class HSIPCSettingActivityTest {

    @Test
    public void theCamerasDefaultPasswordIsChangedFromTheSettings() {
        IPCDVRManagementActivityTest.openAdding().findViewById(R.id.base_act_right_btn).performClick();
        IPCDVRManagementActivity cameras = Box.next(IPCDVRManagementActivity.class);
        HSIPCEditDefPwdActivity edit = openPasswordSetting(cameras);
        EditText password = edit.findViewById(R.id.et_password);
        // short-1 has 7 characters, one fewer than the 8 allowed. The error shows and confirm is
        // disabled as soon as it is typed, before any click.
        password.setText("short-1");
        assertEquals(View.VISIBLE, edit.findViewById(R.id.tv_error).getVisibility());
        assertFalse(edit.findViewById(R.id.tv_confirm).isEnabled());
        // camera-pass3 has 12 characters, which falls within the 8 to 16 range.
        password.setText("camera-pass3");
        edit.findViewById(R.id.tv_confirm).performClick();
        // The editor closes once the box accepts the new password.
        Await.until(edit::isFinishing);
        assertEquals(edit.getString(R.string.bt_setting_suc), ShadowToast.getTextOfLatestToast());

        assertEquals("camera-pass3", ((EditText) openPasswordSetting(cameras).findViewById(R.id.et_password)).getHint().toString());
    }

    /** The management screen's menu, its settings, then the cameras' password: shown once read from the box. */
    private static HSIPCEditDefPwdActivity openPasswordSetting(IPCDVRManagementActivity cameras) {
        cameras.findViewById(R.id.more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_manage).performClick();
        Box.next(HSIPCSettingActivity.class).findViewById(R.id.rl_pwd).performClick();
        HSIPCEditDefPwdActivity edit = Box.next(HSIPCEditDefPwdActivity.class);
        // The hint comes from the box, so the editor is only returned after its loading layout has
        // gone.
        Await.until(() -> edit.findViewById(R.id.load_layout).getVisibility() == View.GONE);
        return edit;
    }
}
