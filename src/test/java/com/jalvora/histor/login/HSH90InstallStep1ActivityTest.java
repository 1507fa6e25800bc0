/*
 * Walks the add-box flow for a new H90: the QR button on the main screen, a scan of the box's QR
 * code, the LAN search, the box picker, then the install screen and its confirm dialog.
 * installNewH90 holds those steps and returns the picker, which the disk and retry tests reuse
 * before stopping it themselves. The test here follows the install's progress screen to the
 * password screen, types the same password twice and submits. It then checks what the box reports.
 */
package com.jalvora.histor.login;

import static org.junit.Assert.assertEquals;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.HSMainActivity;

import android.graphics.drawable.AnimationDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import standin.StandInBox;
import testsupport.Await;
import testsupport.Box;

/** A new H90, added by its QR code: found, its system installed, then its admin password set. */
@RunWith(RobolectricTestRunner.class)
public class HSH90InstallStep1ActivityTest {

    @Test
    public void aNewH90IsInstalledAndThenAsksForItsAdminPassword() {
        installNewH90();
        HSH90InstallStep2Activity progress = Box.next(HSH90InstallStep2Activity.class);
        // The last step, the restart, is under way; the box is searched again two minutes on.
        Await.until(() -> ((ImageView) progress.findViewById(R.id.ivRestart)).getDrawable() instanceof AnimationDrawable);
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);

        HSSetPwdV4Activity password = Box.next(HSSetPwdV4Activity.class);
        ((EditText) password.findViewById(R.id.et_password)).setText("h90-pass-1");
        ((EditText) password.findViewById(R.id.et_repassword)).setText("h90-pass-1");
        password.findViewById(R.id.btn_finsh).performClick();
        // optInt gives 0 both for a stored 0 and for a missing "activated" field, so this wait
        // ends on either.
        Await.until(() -> StandInBox.sysInfo().optInt("activated") == 0);
        // product_model comes from the box's own sysInfo, so this checks the model the box took
        // on, not the client's label.
        assertEquals("H90", StandInBox.sysInfo().optString("product_model"));
    }

    /** A new H90 added by its QR code, picked, and its install confirmed: the box picker. */
    static HSChooseDeviceV3Activity installNewH90() {
        HSMainActivity main = Box.openClient();
        // The H90 box is added to the running server after the client is open and before the QR
        // scan that names it.
        Box.start().newBox("H90", "H90000019");
        main.findViewById(R.id.btn_qr_code).performClick();
        HSCaptureV3Activity capture = Box.next(HSCaptureV3Activity.class);
        Box.scan(capture, Box.qrCode().toString());

        HSH90QrCodeNetScanActivity scan = Box.next(HSH90QrCodeNetScanActivity.class);
        // The search's flag is set before its answer reaches the screen: wait for the screen to take it.
        Await.until(() -> ReflectionHelpers.<Boolean>getField(scan, "isSadpSearched"));
        // After the flag is set, two seconds of looper time let the screen hand over to the
        // picker.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        HSChooseDeviceV3Activity choose = Box.next(HSChooseDeviceV3Activity.class);
        choose.findViewById(R.id.btn_next).performClick();
        HSH90InstallStep1Activity install = Box.next(HSH90InstallStep1Activity.class);
        install.findViewById(R.id.btnInstall).performClick();
        // The latest dialog is the install confirmation opened by btnInstall; its positive button
        // starts the install.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The picker is returned, not the install screen, because callers must stop it through the
        // instrumentation before taking the later screens.
        return choose;
    }
}
