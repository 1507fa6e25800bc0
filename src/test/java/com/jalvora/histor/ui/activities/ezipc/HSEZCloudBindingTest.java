/*
 * Drives the camera management screen through signing in to the cloud account and then signing
 * out. It checks the menu entry's label at each step and the account's device list on the SDK. The
 * test reaches the management screen through openAdding from IPCDVRManagementActivityTest. It then
 * calls menu() whenever it needs the popup, because each click on the top bar's more button opens
 * a new popup window. A successful sign-in is simulated by setting an access token on the SDK and
 * broadcasting the sign-in success action; the management screen that follows is then picked up
 * again.
 */
package com.jalvora.histor.ui.activities.ezipc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import testsupport.Await;
import testsupport.Box;

/**
 * The box's binding to the camera cloud: once its user signs in to the cloud account from the
 * cameras' menu, the box is bound to the account; unbinding it from the same menu signs out.
 */
@RunWith(RobolectricTestRunner.class)
public class HSEZCloudBindingTest {

    @Test
    public void theBoxIsBoundToTheCloudAccountSignedInToAndUnbound() throws Exception {
        // openAdding leaves the add screen open, and its right top-bar button leads to the
        // management screen.
        IPCDVRManagementActivityTest.openAdding().findViewById(R.id.base_act_right_btn).performClick();
        IPCDVRManagementActivity cameras = Box.next(IPCDVRManagementActivity.class);
        TextView account = menu(cameras).findViewById(R.id.unbind);
        // Before any sign-in, the entry offers to sign in.
        assertEquals(cameras.getString(R.string.login_ez), account.getText().toString());
        menu(cameras).findViewById(R.id.ll_unbind).performClick();

        // The cloud's sign-in page: the account signed in to, as the SDK reports it.
        EZOpenSDK.getInstance().setAccessToken("ez-account-token");
        // The token is set before the broadcast, so the account is already in place when the
        // sign-in is reported as done.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.videogo.action.OAUTH_SUCCESS_ACTION"));
        IPCDVRManagementActivity signedIn = Box.next(IPCDVRManagementActivity.class);
        TextView bound = menu(signedIn).findViewById(R.id.unbind);
        // The label changes only after the bind completes in the background, so the test waits for
        // it instead of asserting at once.
        Await.until(() -> signedIn.getString(R.string.unbind_account).equals(bound.getText().toString()));
        // Exactly one device is then on the account, the box's own serial; the first page of 10 is
        // enough to cover it.
        List<EZDeviceInfo> onAccount = EZOpenSDK.getInstance().getDeviceList(0, 10);
        assertEquals(1, onAccount.size());
        assertEquals(HSDeviceInfo.CURRENT_SN, onAccount.get(0).getDeviceSerial());

        menu(signedIn).findViewById(R.id.ll_unbind).performClick();
        // Unbinding asks for confirmation first, and confirming returns to the main screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Box.next(HSMainActivity.class);
        assertEquals(signedIn.getString(R.string.unbind_success), ShadowToast.getTextOfLatestToast());
        // Unbinding also signs the SDK out, so it holds no token afterwards.
        assertEquals("", EZOpenSDK.getInstance().getEZAccessToken().getAccessToken());
    }

    /** The management screen's menu, opened from its top bar. */
    private static View menu(IPCDVRManagementActivity cameras) {
        // Each click opens a new popup, and the latest one is the menu just shown. That is why
        // callers call menu() again after the screen changes rather than keeping an old view.
        cameras.findViewById(R.id.more).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
