/*
 * Tests HDMI cast on an H90 end to end: the client goes through net scan, device choice and login
 * to the box server's H90, two videos are written to its sda1 disk, and the player is opened on
 * the second one. The box server's HDMI plug state decides whether picking the HDMI row is refused
 * or opens the cast screen. box.hdmiCasts reports each cast path with whether it is playing, and
 * it empties once the cast ends.
 */
package com.jalvora.histor.dlna.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.login.HSChooseDeviceV3Activity;
import com.jalvora.histor.login.HSLoginV3Activity;
import com.jalvora.histor.login.HSNetScanV3Activity;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.HSScreencastHdmiVideoActivity;
import com.jalvora.histor.ui.video.HSIJKVideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import standin.BoxServer;
import testsupport.Await;
import testsupport.Box;

/**
 * HDMI cast on the H90: the display the box reports plugged in is listed beside the DLNA
 * renderers, and the video played is cast to it, paused, and ended from the cast screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HSScreencastHdmiVideoActivityTest {

    @Test
    public void theVideoIsCastToTheH90sDisplayOncePluggedInPausedAndEnded() throws Exception {
        BoxServer box = Box.start();
        HSMainActivity client = Box.openClient();
        Box.replaceBox("H90", "H90000022");
        client.findViewById(R.id.btn_net_scan).performClick();
        Box.next(HSNetScanV3Activity.class);
        HSChooseDeviceV3Activity choose = Box.next(HSChooseDeviceV3Activity.class);
        TextView model = choose.findViewById(R.id.tv_model);
        // Starting from page 0, each pass moves the device pager one page on, until the model
        // shown names the H90.
        for (int page = 0; !model.getText().toString().contains("H90"); page++) {
            ((ViewPager) choose.findViewById(R.id.home_viewpager)).setCurrentItem(page);
        }
        choose.findViewById(R.id.btn_next).performClick();
        Box.logIn(Box.next(HSLoginV3Activity.class), Box.PASSWORD);
        Box.next(HSMainActivity.class);

        for (String name : new String[]{"hdmi-trip.mp4", "hdmi-party.mp4"}) {
            // The files exist on the box's disk under the names that playSecond puts in /mnt/sda1.
            Files.write(new File(box.disk("sda1"), name).toPath(), new byte[300000]);
        }
        HSDlnaCastTest.bindUpnp();
        HSIJKVideoPlayerActivity player = HSDlnaCastTest.playSecond(HSIJKVideoPlayerActivity.class, "hdmi-trip.mp4", "hdmi-party.mp4");

        // The display is pulled out after it was listed: picking it is refused.
        box.plugHdmi(true);
        // The row is taken while the display is plugged in, so the later tap acts on an entry that
        // is no longer current.
        View hdmi = hdmiListed(player);
        box.plugHdmi(false);
        hdmi.performClick();
        Await.until(() -> player.getString(R.string.no_hdmi_device).equals(ShadowToast.getTextOfLatestToast()));
        box.plugHdmi(true);
        // hdmiListed reopens the cast list, so after the replug the row is read from the new
        // dialog.
        hdmiListed(player).performClick();

        HSScreencastHdmiVideoActivity screen = Box.next(HSScreencastHdmiVideoActivity.class);
        Await.until(() -> screen.findViewById(R.id.load_layout).getVisibility() == View.GONE);
        // Only the second video is cast, and true marks it as playing.
        assertEquals(Collections.singletonMap("/mnt/sda1/hdmi-party.mp4", true), box.hdmiCasts());
        ImageView playPause = screen.findViewById(R.id.iv_playPause);
        playPause.performClick();
        Await.until(() -> screen.findViewById(R.id.load_layout).getVisibility() == View.GONE);
        assertEquals(R.mipmap.play_big, Shadows.shadowOf(playPause.getDrawable()).getCreatedFromResId());
        // After the pause the same path stays cast, now with false, and the icon switches to
        // play_big.
        assertEquals(Collections.singletonMap("/mnt/sda1/hdmi-party.mp4", false), box.hdmiCasts());

        screen.findViewById(R.id.btn_exit).performClick();
        // Exit ends the cast, so the box reports no cast at all.
        Await.until(() -> box.hdmiCasts().isEmpty());
        assertTrue(screen.isFinishing());
    }

    /** Opens the player's cast list: the HDMI display's row, once the box reports it. */
    private static View hdmiListed(HSIJKVideoPlayerActivity player) {
        // Each call opens a fresh cast dialog, which listed reads as the latest dialog.
        player.findViewById(R.id.player_cast_screen).performClick();
        return HSDlnaCastTest.listed("HDMI");
    }
}
