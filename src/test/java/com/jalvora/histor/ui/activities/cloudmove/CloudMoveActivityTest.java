/*
 * Fetches the cloud token straight from the box's REST plug endpoint, then opens
 * CloudMoveActivity. The WebView must load the address set in a system property, with that token
 * appended. Finishing the page by hand through the shadow's WebViewClient must then show the page
 * and hide the loading layout.
 */
package com.jalvora.histor.ui.activities.cloudmove;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.jalvora.histor.R;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.utils.ToolUtils;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import okio.Okio;
import testsupport.Await;
import testsupport.Box;

/** Cloud move: the page opens logged in with the cloud token the box gives, at the set address. */
@RunWith(RobolectricTestRunner.class)
public class CloudMoveActivityTest {

    @Test
    public void opensThePageWithTheBoxsCloudToken() throws Exception {
        Box.addAndLogIn();
        // Set before the activity starts, so the activity builds its address from it. Only the
        // loaded URL string is compared.
        System.setProperty("histor.cloudmove.url", "http://127.0.0.1:1/cloudmove/login?sn=");
        // Asks the box's HTTP gateway directly, with the logged-in token, for the same cloud token
        // the activity will use.
        HttpURLConnection ask = (HttpURLConnection) new URL(HSDeviceManager.getInstance().getSaveGateWay(
                HSDeviceManager.SaveGatewayType.HTTP) + "/rest/1.1/plug?action=get_clouds_token&access_token="
                + ToolUtils.getH100Token()).openConnection();
        // The token field of the response JSON is what the page URL must carry.
        String token = new JSONObject(Okio.buffer(Okio.source(ask.getInputStream())).readUtf8()).getString("token");

        CloudMoveActivity move = Robolectric.buildActivity(CloudMoveActivity.class).setup().get();
        WebView page = move.findViewById(R.id.web_view);
        Await.until(() -> shadowOf(page).getLastLoadedUrl() != null);

        // The token is URL-encoded twice, so a "+" becomes %2B and then %252B.
        assertEquals("http://127.0.0.1:1/cloudmove/login?sn="
                + URLEncoder.encode(URLEncoder.encode(token, "UTF-8"), "UTF-8"), shadowOf(page).getLastLoadedUrl());
        // No page really loads here, so the finish callback is fired directly to end the loading
        // state.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, move.findViewById(R.id.load_layout).getVisibility());
    }
}
