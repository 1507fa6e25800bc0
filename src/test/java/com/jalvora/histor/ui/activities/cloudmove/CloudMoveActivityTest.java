package com.jalvora.histor.ui.activities.cloudmove;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.jalvora.histor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import standin.BoxServer;
import testsupport.Await;
import testsupport.Box;

/** Cloud move: the page opens logged in with the cloud token the box gives, at the set address. */
@RunWith(RobolectricTestRunner.class)
public class CloudMoveActivityTest {

    @Test
    public void opensThePageWithTheBoxsCloudToken() throws Exception {
        Box.addAndLogIn();
        System.setProperty("cloud_move_url", "http://127.0.0.1:1/cloudmove/login?sn=");
        String token = BoxServer.running().setting("clouds_token").get("token").getAsString();

        CloudMoveActivity move = Robolectric.buildActivity(CloudMoveActivity.class).setup().get();
        WebView page = move.findViewById(R.id.web_view);
        Await.until(() -> shadowOf(page).getLastLoadedUrl() != null);

        assertEquals("http://127.0.0.1:1/cloudmove/login?sn="
                + URLEncoder.encode(URLEncoder.encode(token, "UTF-8"), "UTF-8"), shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, move.findViewById(R.id.load_layout).getVisibility());
    }
}
