/*
 * Covers the help, about and guide screens. Help shows only its Q&A entry, which starts the web
 * page activity. That activity is rebuilt from the captured intent, so its title, URL and loading
 * overlay can be checked. The WebViewClient callbacks are driven by hand to move the overlay
 * through its page start and finish states. The about screen's version text is then checked, and
 * the guide is paged to its last page to start the no-device screen.
 */
package com.jalvora.histor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvora.histor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

/**
 * Help and pages: the Q&A entry opens the help page in the phone's language; about shows the app's
 * version; the guide's last page starts the client.
 */
@RunWith(RobolectricTestRunner.class)
public class HSHelpActivityTest {

    @Test
    public void qaEntryOpensTheEnglishHelpPageAndAboutShowsTheVersion() {
        HSHelpActivity help = Robolectric.buildActivity(HSHelpActivity.class).setup().get();
        assertEquals(View.GONE, help.findViewById(R.id.rl_use).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.rl_pc).getVisibility());

        // The click only queues an intent on the shadow, so the page activity is built from that
        // intent to check what it receives.
        help.findViewById(R.id.rl_qa).performClick();
        Intent page = Shadows.shadowOf(help).getNextStartedActivity();
        assertEquals(HSH5Activity.class.getName(), page.getComponent().getClassName());
        HSH5Activity h5 = Robolectric.buildActivity(HSH5Activity.class, page).setup().get();
        assertEquals(help.getString(R.string.problem),
                ((TextView) h5.findViewById(R.id.base_act_center_title)).getText().toString());
        WebView web = h5.findViewById(R.id.wv_content);
        ShadowWebView shadowWeb = Shadows.shadowOf(web);
        // Only a query parameter is checked, not the whole URL.
        assertTrue(shadowWeb.getLastLoadedUrl().contains("mid=100000623"));

        // The shadow WebView loads nothing, so the client's start and finish callbacks are called
        // directly. Start must show the loading layout; finish must show the page and hide that
        // layout again.
        shadowWeb.getWebViewClient().onPageStarted(web, shadowWeb.getLastLoadedUrl(), null);
        assertEquals(View.VISIBLE, h5.findViewById(R.id.load_layout).getVisibility());
        shadowWeb.getWebViewClient().onPageFinished(web, shadowWeb.getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, h5.findViewById(R.id.load_layout).getVisibility());

        HSAboutActivity about = Robolectric.buildActivity(HSAboutActivity.class).setup().get();
        String version = ((TextView) about.findViewById(R.id.tvVersion)).getText().toString();
        // The version line is the label text followed by a space and "1.0".
        assertEquals(about.getString(R.string.app_version) + " 1.0", version);

        HSGuideActivity guide = Robolectric.buildActivity(HSGuideActivity.class).setup().get();
        ViewPager pages = guide.findViewById(R.id.viewpager);
        // With three pages, index 2 is the last one. Only there is start shown and skip hidden.
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.start).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.skip).getVisibility());
        guide.findViewById(R.id.start).performClick();
        assertEquals(HSNoDeviceActivity.class.getName(),
                Shadows.shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Starting the client also finishes the guide, so back does not return to it.
        assertTrue(guide.isFinishing());
    }
}
