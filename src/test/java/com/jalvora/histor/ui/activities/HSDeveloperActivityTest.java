/*
 * Logs in a box, publishes a firmware version through StorageServices, and opens the developer
 * screen. btn_change_server must move the feedback domain to one of the two URLs given as system
 * properties, and a second tap must restore the shown server name and move the domain again.
 * Tapping rl_update_device must then show the force-update dialog for the published firmware.
 */
package com.jalvora.histor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.network.server.HSRetrofitUrlManager;
import com.jalvora.histor.ui.view.H100BetaForceUpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StorageServices;
import testsupport.Await;
import testsupport.Box;

/** The developer screen switches the feedback server, and offers the box a newer firmware the version file names. */
@RunWith(RobolectricTestRunner.class)
public class HSDeveloperActivityTest {

    @Test
    public void switchesTheFeedbackServerAndOffersTheNewerFirmware() throws Exception {
        Box.addAndLogIn();
        StorageServices.start().publishFirmware("V9.9.9_Build_991231");
        HSDeveloperActivity developer = Robolectric.buildActivity(HSDeveloperActivity.class).setup().get();
        TextView server = developer.findViewById(R.id.tv_server_name);
        String shown = server.getText().toString();
        // The domain before any tap, to compare with after each tap.
        String first = HSRetrofitUrlManager.getInstance().fetchDomain("hikstorage").toString();

        developer.findViewById(R.id.btn_change_server).performClick();
        String url = HSRetrofitUrlManager.getInstance().fetchDomain("hikstorage").toString();
        assertTrue(url, !url.equals(first));
        // The new URL must be one of the two feedback URLs the run supplies as system properties;
        // the URL itself is the failure message.
        assertTrue(url, url.equals(System.getProperty("histor.feedback.url")) || url.equals(System.getProperty("histor.feedback.test.url")));
        String other = server.getText().toString();
        assertTrue(!other.equals(shown));
        developer.findViewById(R.id.btn_change_server).performClick();
        // Two taps bring back the shown name, so the switch toggles between two servers.
        assertEquals(shown, server.getText().toString());
        assertTrue(!url.equals(HSRetrofitUrlManager.getInstance().fetchDomain("hikstorage").toString()));

        developer.findViewById(R.id.rl_update_device).performClick();
        // The latest dialog is polled until it is the force-update dialog, which then must be
        // showing.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof H100BetaForceUpdateDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
    }
}
