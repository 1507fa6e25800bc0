/*
 * Writes two small files with .mp4 names into a folder on the box, opens that folder in the file
 * screen and taps the first file, then drives the player that opens. ShadowMediaPlayer is told
 * that every source lasts one minute, so playback can start even though the files hold only text.
 * The pause, next and prev buttons are reached through the player's private media controller.
 * After each skip, the test waits until the video is playing and the title matches.
 */
package com.jalvora.histor.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.HSFileActivity;
import com.jalvora.histor.ui.activities.HSFileActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import testsupport.Await;
import testsupport.Box;
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;

/** A video on the box played in the video player from the box's folder. */
@RunWith(RobolectricTestRunner.class)
public class HSIJKVideoPlayerActivityTest {

    @Test
    public void playsAVideoFromTheBoxPausesAndSkips() throws Exception {
        File folder = new File(Box.start().disk("sda1"), "Films");
        folder.mkdirs();
        Files.write(new File(folder, "first.mp4").toPath(), "first film".getBytes());
        Files.write(new File(folder, "second.mp4").toPath(), "second film".getBytes());
        HSFileActivity files = HSFileActivityTest.openDisk();
        RecyclerView list = files.findViewById(R.id.recycler_view);
        Await.until(() -> HSFileActivityTest.names(list).contains("Films"));
        HSFileActivityTest.click(list, "Films");
        Await.until(() -> HSFileActivityTest.names(list).contains("first.mp4"));

        // the phone's decoder plays a minute of each video
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        HSFileActivityTest.click(list, "first.mp4");
        HSIJKVideoPlayerActivity player = Box.next(HSIJKVideoPlayerActivity.class);
        IjkVideoView video = player.findViewById(R.id.video_view);
        TextView title = player.findViewById(R.id.player_overlay_title);
        // Playback starts after preparation, so it is awaited rather than asserted straight after
        // the tap.
        Await.until(video::isPlaying);
        assertEquals("first.mp4", title.getText().toString());

        control(player, "pause").performClick();
        assertFalse(video.isPlaying());
        control(player, "next").performClick();
        // Both conditions must hold at once, because the title alone could change before playback
        // of the new file begins.
        Await.until(() -> video.isPlaying() && "second.mp4".equals(title.getText().toString()));
        control(player, "prev").performClick();
        Await.until(() -> video.isPlaying() && "first.mp4".equals(title.getText().toString()));
    }

    /** The button of the media controller the player shows over the video. */
    private static View control(HSIJKVideoPlayerActivity player, String name) throws ReflectiveOperationException {
        // Reads the private mCastMediaController field by reflection, so renaming that field
        // breaks this helper.
        Field controller = HSIJKVideoPlayerActivity.class.getDeclaredField("mCastMediaController");
        controller.setAccessible(true);
        // The controller's buttons use platform ids, so the name is looked up in the android
        // package; an unknown name gives id 0.
        return ((MediaController) controller.get(player)).findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
    }
}
