/*
 * Adds a camera whose own password differs from the default and checks that it is listed as
 * waiting to be verified. It then walks the password screen to a refusal and, from there, the
 * rebind screen that takes the label's verification code. The value returned by addCamera is that
 * code, and it is the only way through the rebind step once the typed password is refused.
 * cameraRow is used twice: on the screen opened after adding, and on a newly built management
 * screen where the camera's state is read back.
 */
package com.jalvora.histor.ui.activities.ezipc;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvora.histor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;
import testsupport.Box;

/**
 * A camera whose own password is not the cameras' default waits to be verified once bound; its
 * password refused, the box is bound to it again by the verification code on its label.
 */
@RunWith(RobolectricTestRunner.class)
public class HSIPCRebindActivityTest {

    @Test
    public void aCameraWithItsOwnPasswordIsBoundAgainByItsLabelsCode() {
        // The camera gets its own password, cam-own-pass1; the value returned here is what gets
        // typed into the rebind screen below.
        String code = Box.start().addCamera("DS2CD1003", "127.0.0.5", 1, "cam-own-pass1");
        IPCDVRManagementActivityTest.openAdding().findViewById(R.id.ll_add_ipc).performClick();
        Box.next(HSIPCSearchActivity.class);
        // the only camera found comes picked
        HSIPCSearchChoiceActivity found = Box.next(HSIPCSearchChoiceActivity.class);
        // The single search result is already picked, so next binds it straight away.
        found.findViewById(R.id.btn_next).performClick();
        View camera = cameraRow(Box.next(IPCDVRManagementActivity.class));
        assertEquals(found.getString(R.string.to_be_verified), ((TextView) camera.findViewById(R.id.state)).getText().toString());
        camera.findViewById(R.id.grid).performClick();

        HSIPCSetPwdActivity password = Box.next(HSIPCSetPwdActivity.class);
        ((EditText) password.findViewById(R.id.input_user_name)).setText("admin");
        ((EditText) password.findViewById(R.id.et_vercode)).setText("cam-own-pass2");
        // cam-own-pass2 is not the camera's password, so the bind is refused with a toast that
        // points to the verification code.
        password.findViewById(R.id.btn_bind).performClick();
        Await.until(() -> password.getString(R.string.to_use_ipc_vn_code).equals(ShadowToast.getTextOfLatestToast()));
        // The tip under the form leads to the rebind screen.
        password.findViewById(R.id.tv_tip).performClick();

        HSIPCRebindActivity rebind = Box.next(HSIPCRebindActivity.class);
        ((EditText) rebind.findViewById(R.id.et_vercode)).setText(code);
        rebind.findViewById(R.id.btn_bind).performClick();
        // The rebind screen closes itself once the box accepts the code.
        Await.until(rebind::isFinishing);
        assertEquals(rebind.getString(R.string.operation_success), ShadowToast.getTextOfLatestToast());
        // A newly built management screen reads the list again. The camera now shows as off line
        // rather than waiting to be verified.
        TextView state = cameraRow(Robolectric.buildActivity(IPCDVRManagementActivity.class).setup().get()).findViewById(R.id.state);
        assertEquals(rebind.getString(R.string.off_line), state.getText().toString());
    }

    /** The camera's row in the management screen's list, once listed. */
    private static View cameraRow(IPCDVRManagementActivity cameras) {
        RecyclerView list = cameras.findViewById(R.id.recycler_view);
        // The adapter is set and filled in the background. layout() then creates the view holders,
        // so position 0 has a view to return.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
        IPCDVRManagementActivityTest.layout(list);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }
}
