/*
 * Checks the update check against Market's server. While the released version is the installed
 * one, tapping the mine tab's update row only shows the already-latest toast and starts no update
 * screen. After release(1, "1.1", notes, apk), a freshly built main screen starts UpdateActivity;
 * its dialog shows the notes, and its positive button starts a VIEW intent whose address serves
 * exactly the released bytes. offered() drains the started-screen queue and keeps any
 * UpdateActivity intent in offer, which the test then builds the update screen from. After each
 * test the first version is released again, so no update is left pending for other tests.
 */
package com.weldevel.yijiada.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.library.library.update.UpdateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import testsupport.Await;
import testsupport.Market;

/**
 * The update check, from the mine tab and on the main screen's start: the installed version is
 * not offered again; a newer one put out on the server is, and its apk is downloaded from there.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * Stays null until offered() sees an UpdateActivity intent and is never reset during a test,
     * so once an offer is seen offered() keeps returning true.
     */
    private Intent offer;

    @After
    public void putBackTheFirstVersion() {
        // Runs after every test, failed ones included, so a leftover 1.1 release cannot make
        // another test's main screen offer an update.
        Market.server().release(0, "1.0", "首个版本", null);
    }

    @Test
    public void offersOnlyANewerVersionAndDownloadsIt() throws Exception {
        Intent toMain = Market.register("13700170701", "abc_123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        main.findViewById(R.id.tab_button_4).performClick();
        main.findViewById(R.id.upadte_ll).performClick();
        Await.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Besides returning false, this drains every screen started so far, so the later wait only
        // sees screens started after the release.
        assertFalse(offered());

        byte[] apk = "PK a newer apk".getBytes(StandardCharsets.UTF_8);
        Market.server().release(1, "1.1", "修正了若干问题", apk);
        // A second main screen is built from the same intent because the check runs when the main
        // screen starts.
        Robolectric.buildActivity(MainActivity.class, toMain).setup();
        Await.until(this::offered);
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, offer).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("修正了若干问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's work runs through the main looper, so the looper is idled before the
        // started intent is read.
        ShadowLooper.idleMainLooper();
        Intent download = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The browser's part: it fetches the address it was handed.
        try (InputStream in = new URL(download.getDataString()).openStream()) {
            // The bytes read from the address must match the released apk exactly, which ties the
            // download address to the server's copy.
            assertArrayEquals(apk, in.readAllBytes());
        }
    }

    /** Whether the update screen was started, among the screens started since the last call. */
    private boolean offered() {
        // Each getNextStartedActivity call removes one intent, so the loop empties the whole queue
        // and stops at null; intents with no component are skipped and never kept.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(UpdateActivity.class.getName())) {
                offer = next;
            }
        }
        // The result depends on offer, not on this call's drain, so a second call returns true
        // without any new screen being started.
        return offer != null;
    }
}
