/*
 * Robolectric tests of HDMI casting on an H90: each starts a BoxServer, adds the H90 through the
 * LAN scan and admin login in addTheH90, plugs the display in or out with plugHdmi, and then
 * drives the cast list and HSScreencastHdmiVideoActivity. Results are read back from the box:
 * hdmiCasts maps each cast path to whether it is playing, and requests records the calls the
 * client made. Each step waits through Await.until for the screen or the box to reach the expected
 * state.
 */
package com.jalvora.histor.dlna.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.h100.babyAlbum.main.BabyAlbumAdapter;
import com.jalvora.histor.h100.babyAlbum.main.BabyAlbumMainActivity;
import com.jalvora.histor.login.HSChooseDeviceV3Activity;
import com.jalvora.histor.login.HSLoginV3Activity;
import com.jalvora.histor.login.HSNetScanV3Activity;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.HSNewImageDetailActivity;
import com.jalvora.histor.ui.activities.HSScreencastHdmiVideoActivity;
import com.jalvora.histor.ui.video.HSIJKVideoPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.BoxServer;
import testsupport.Await;
import testsupport.Box;
import testsupport.Lists;

/**
 * HDMI cast on the H90: the display the box reports plugged in is listed beside the DLNA
 * renderers, and the video played is cast to it, paused, and ended from the cast screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HSScreencastHdmiVideoActivityTest {

    @Test
    public void theVideoIsCastToTheH90sDisplayOncePluggedInPausedAndEnded() throws Exception {
        BoxServer box = addTheH90();
        for (String name : new String[]{"hdmi-trip.mp4", "hdmi-party.mp4"}) {
            // Two 300000-byte files of zeros written straight onto the box's sda1 disk, so the
            // player has a list to move through.
            Files.write(new File(box.disk("sda1"), name).toPath(), new byte[300000]);
        }
        HSDlnaCastTest.bindUpnp();
        // Plays the second name, hdmi-party.mp4, which is the path the box must later report as
        // cast.
        HSIJKVideoPlayerActivity player = HSDlnaCastTest.playSecond(HSIJKVideoPlayerActivity.class, "hdmi-trip.mp4", "hdmi-party.mp4");

        // The display is pulled out after it was listed: picking it is refused.
        box.plugHdmi(true);
        View hdmi = hdmiListed(player);
        box.plugHdmi(false);
        hdmi.performClick();
        // The refusal shows as the no_hdmi_device toast; the display is then plugged in again and
        // its row picked from a freshly opened list.
        Await.until(() -> player.getString(R.string.no_hdmi_device).equals(ShadowToast.getTextOfLatestToast()));
        box.plugHdmi(true);
        hdmiListed(player).performClick();

        HSScreencastHdmiVideoActivity screen = Box.next(HSScreencastHdmiVideoActivity.class);
        Await.until(() -> screen.findViewById(R.id.load_layout).getVisibility() == View.GONE);
        // The box keys the cast by its /mnt path and marks it true while it plays.
        assertEquals(Collections.singletonMap("/mnt/sda1/hdmi-party.mp4", true), box.hdmiCasts());
        ImageView playPause = screen.findViewById(R.id.iv_playPause);
        playPause.performClick();
        Await.until(() -> screen.findViewById(R.id.load_layout).getVisibility() == View.GONE);
        // After the pause the button shows play_big, and the box's entry for the same path turns
        // false.
        assertEquals(R.mipmap.play_big, Shadows.shadowOf(playPause.getDrawable()).getCreatedFromResId());
        assertEquals(Collections.singletonMap("/mnt/sda1/hdmi-party.mp4", false), box.hdmiCasts());

        screen.findViewById(R.id.btn_exit).performClick();
        // Exiting ends the cast on the box, leaving its map empty, and closes the cast screen.
        Await.until(() -> box.hdmiCasts().isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nextFromTheBabyAlbumsVideoCastsItsVideoOfTheDaysNotYetLoaded() throws Exception {
        BoxServer box = addTheH90();
        // Another phone of the family filled a baby album: a video today, ten pictures a day over
        // the thirty days before, and the first video the day before those, beyond what the
        // album's page loads at first.
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < 302; i++) {
            String name = i == 0 ? "today.mp4" : i == 301 ? "first.mp4" : "picture" + i + ".jpg";
            File file = new File(box.disk("sda1"), name);
            try (RandomAccessFile written = new RandomAccessFile(file, "rw")) {
                // setLength gives the videos 30000000 bytes and the pictures 10 without writing
                // their content.
                written.setLength(name.endsWith(".mp4") ? 30000000 : 10);
            }
            // (i + 9) / 10 whole days back: i = 0 gives 0 for today.mp4, i = 1 to 10 give 1, i =
            // 291 to 300 give 30, and i = 301 gives 31 for first.mp4.
            file.setLastModified(System.currentTimeMillis() - (i + 9) / 10 * 86400000L);
            // Each entry is a JSON object naming the file's /mnt path, joined below into the
            // album's path_list.
            paths.add("{\"path\":\"/mnt/sda1/" + name + "\"}");
        }
        String token = Box.adminLogin(Box.PASSWORD).optString("access_token code");
        // The create call's answer gives the id that the insert call adds all 302 paths to.
        String album = albumCall(token, "create_share_album&name=Lily", "").getString("album_id");
        albumCall(token, "insert_into_share_album&album_id=" + album, "{\"path_list\":[" + String.join(",", paths) + "]}");

        HSDlnaCastTest.bindUpnp();
        box.plugHdmi(true);
        BabyAlbumMainActivity page = Robolectric.buildActivity(BabyAlbumMainActivity.class).setup().get();
        RecyclerView shown = page.findViewById(R.id.rv_content).findViewById(R.id.recycler_view);
        // the page's first request: the days up to the 26th
        Await.until(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() > 1
                && ((BabyAlbumAdapter) shown.getAdapter()).getItemList().get(1).isLoaded());
        // Row 1 is the item the wait above saw loaded; tapping it opens the image detail viewer on
        // it.
        Lists.row(shown, 1).performClick();
        HSNewImageDetailActivity viewer = Box.next(HSNewImageDetailActivity.class);
        viewer.findViewById(R.id.imgCast).performClick();
        HSDlnaCastTest.listed("HDMI").performClick();
        HSScreencastHdmiVideoActivity screen = Box.next(HSScreencastHdmiVideoActivity.class);
        // The album's video is cast under its /drives path, unlike the /mnt path the player casts.
        Await.until(() -> box.hdmiCasts().containsKey("/drives/sda1/today.mp4"));

        screen.findViewById(R.id.iv_next).performClick();
        // next must switch to first.mp4, the next video, which lies in a day that the page had not
        // loaded.
        Await.until(() -> box.requests.stream().anyMatch(r -> r.contains("action=switch") && r.contains("first.mp4")));
        // Every switch the client sent names an mp4, so the 300 pictures between the two videos
        // were skipped.
        assertTrue(box.requests.stream().noneMatch(r -> r.contains("action=switch") && !r.contains(".mp4")));
    }

    /**
     * The client added to a new H90 found by a LAN search, its admin logged in: the box.
     */
    private static BoxServer addTheH90() {
        BoxServer box = Box.start();
        HSMainActivity client = Box.openClient();
        Box.replaceBox("H90", "H90000022");
        client.findViewById(R.id.btn_net_scan).performClick();
        Box.next(HSNetScanV3Activity.class);
        HSChooseDeviceV3Activity choose = Box.next(HSChooseDeviceV3Activity.class);
        TextView model = choose.findViewById(R.id.tv_model);
        // Pages through the device pager until the shown model names the H90.
        for (int page = 0; !model.getText().toString().contains("H90"); page++) {
            ((ViewPager) choose.findViewById(R.id.home_viewpager)).setCurrentItem(page);
        }
        choose.findViewById(R.id.btn_next).performClick();
        Box.logIn(Box.next(HSLoginV3Activity.class), Box.PASSWORD);
        Box.next(HSMainActivity.class);
        return box;
    }

    /** Another phone's call to the box's albums, with the JSON body: the box's answer. */
    private static JSONObject albumCall(String token, String action, String body) throws Exception {
        HttpURLConnection call = (HttpURLConnection) new URL("http://" + Box.HOST + "/rest/1.1/album?access_token="
                + token + "&action=" + action).openConnection();
        call.setRequestMethod("POST");
        call.setDoOutput(true);
        call.setRequestProperty("Content-Type", "application/json");
        // The body is written before getInputStream sends the call; an HTTP error status makes
        // getInputStream throw, which fails the test.
        call.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = call.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Opens the player's cast list: the HDMI display's row, once the box reports it. */
    private static View hdmiListed(HSIJKVideoPlayerActivity player) {
        player.findViewById(R.id.player_cast_screen).performClick();
        return HSDlnaCastTest.listed("HDMI");
    }
}
