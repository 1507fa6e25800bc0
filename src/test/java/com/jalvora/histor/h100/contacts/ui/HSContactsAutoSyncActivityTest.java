/*
 * Checks that the contact auto sync period survives reopening and is cleared when auto sync is
 * turned off. Each open goes through a fresh ContactBackupActivity's right button and popup menu.
 * Whatever a new HSContactsAutoSyncActivity shows can therefore only come from what an earlier one
 * stored. The fl_tip view's visibility shows whether the offer to turn sync on is displayed. The
 * iv_checked views mark which period is selected.
 */
package com.jalvora.histor.h100.contacts.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.jalvora.histor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.Box;

/**
 * Contact auto sync's settings, from the contact backup's menu: turned on, a period chosen is kept
 * when the screen opens again, and turning it off brings back the offer to turn it on.
 */
@RunWith(RobolectricTestRunner.class)
public class HSContactsAutoSyncActivityTest {

    @Test
    public void aChosenPeriodIsKeptUntilAutoSyncIsTurnedOff() {
        Box.addAndLogIn();
        HSContactsAutoSyncActivity sync = open();
        assertEquals(View.VISIBLE, sync.findViewById(R.id.fl_tip).getVisibility());
        sync.findViewById(R.id.btn_open_auto).performClick();
        assertEquals(View.VISIBLE, sync.findViewById(R.id.iv_checked7).getVisibility());
        ShadowLooper.idleMainLooper(); // the screen takes the next tap once this one is handled
        sync.findViewById(R.id.ll_1_day).performClick();
        // Choosing one day confirms with the every-day toast, the same text the reopened screen
        // later shows as its tip.
        assertEquals(sync.getString(R.string.open_sync_toast_everyday), ShadowToast.getTextOfLatestToast());

        HSContactsAutoSyncActivity again = open();
        assertEquals(View.GONE, again.findViewById(R.id.fl_tip).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_checked1).getVisibility());
        assertEquals(sync.getString(R.string.open_sync_toast_everyday), ((TextView) again.findViewById(R.id.tv_open_tip)).getText().toString());

        // Turning sync off takes the right button, its popup item and the dialog's positive
        // button. The tip returns on this screen and on a newly opened one, so the off state is
        // stored as well.
        again.findViewById(R.id.base_act_right_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_right_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertEquals(View.VISIBLE, again.findViewById(R.id.fl_tip).getVisibility());
        assertEquals(View.VISIBLE, open().findViewById(R.id.fl_tip).getVisibility());
    }

    /** The contact backup's menu, then its auto sync entry. */
    private static HSContactsAutoSyncActivity open() {
        ContactBackupActivity backup = Robolectric.buildActivity(ContactBackupActivity.class).setup().get();
        backup.findViewById(R.id.base_act_right_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_right_operate).performClick();
        return Box.next(HSContactsAutoSyncActivity.class);
    }
}
