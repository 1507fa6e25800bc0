/*
 * Checks the app-lock switch reached from the side menu. PhoneWithFingerprintSensor sets the
 * fingerprint feature and hardware before the app's own startup runs. The first switch tap, with
 * nothing enrolled, shows the open_finger_tip dialog; declining it leaves the switch and
 * FingerUtil off. After a secure keyguard and one fingerprint are set, the tap turns the lock on.
 * Reopening the screen shows it checked. HSFingerActivityTest extends the application class to
 * start already locked.
 */
package com.jalvora.histor.ui.finger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.Switch;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.weldevel.yijiada.ui.ApplicationTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import testsupport.Box;

/** The app lock, from the side menu: refused until a fingerprint is enrolled, then set. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSAppLockActivityTest.PhoneWithFingerprintSensor.class)
public class HSAppLockActivityTest {

    /** Android's part: the phone the app starts on has a fingerprint sensor. */
    public static class PhoneWithFingerprintSensor extends ApplicationTest {
        @Override
        public void onCreate() {
            // Feature and hardware flags are set before super.onCreate, so any check the app makes
            // while starting already sees a sensor.
            shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
            fingerprints(this).setIsHardwareDetected(true);
            super.onCreate();
        }
    }

    private static ShadowFingerprintManager fingerprints(Context context) {
        // Shadow.extract returns Robolectric's shadow of the system FingerprintManager, through
        // which tests set hardware and enrolled fingerprints.
        return Shadow.extract(context.getSystemService(FingerprintManager.class));
    }

    @Test
    public void theLockIsRefusedWithoutAnEnrolledFingerprintAndSetWithOne() {
        HSMainActivity client = Box.addAndLogIn();
        HSAppLockActivity lock = Box.fromSideMenu(client, R.id.app_lock, HSAppLockActivity.class);
        Switch on = lock.findViewById(R.id.sw);
        assertFalse(on.isChecked());

        on.performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(lock.getString(R.string.open_finger_tip), ((TextView) tip.findViewById(R.id.message)).getText().toString());
        tip.findViewById(R.id.negativeButton).performClick();
        // Declining the tip leaves both the switch and FingerUtil's stored state off.
        assertFalse(on.isChecked());
        assertFalse(FingerUtil.isOpen());

        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        fingerprints(RuntimeEnvironment.getApplication()).setDefaultFingerprints(1);
        // With a secure keyguard and one default fingerprint now in place, the same tap is
        // accepted.
        on.performClick();
        assertTrue(FingerUtil.isOpen());
        client.findViewById(R.id.app_lock).performClick();
        // The newly opened screen shows the switch checked, so the state is read back on open and
        // not only held in the first screen's view.
        assertTrue(((Switch) Box.next(HSAppLockActivity.class).findViewById(R.id.sw)).isChecked());
    }
}
