package com.jalvora.histor.ui.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.ui.activities.HSFileActivity;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.fragments.HSWDeviceFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import testsupport.Await;
import testsupport.Box;
import testsupport.Lists;

/** The box's music, from the main screen's "music", played in the audio player. */
@RunWith(RobolectricTestRunner.class)
public class HSIJKAudioPlayerActivityTest {

    @Test
    public void listsTheBoxMusicAndPlaysPausesAndSkipsASong() throws Exception {
        HSIJKAudioPlayerActivity player = play("Songs", "first.mp3", "second.mp3");
        HSAudioPlayerService service = HSApplication.getmService();
        TextView title = player.findViewById(R.id.title);
        ImageView playPause = player.findViewById(R.id.play_pause);
        Await.until(() -> "first.mp3".equals(title.getText().toString()) && service.isPlaying());
        assertEquals(R.mipmap.m_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        // the song streams from the box
        try (InputStream stream = new URL(service.getCurrentMedia().getFilePath()).openStream()) {
            assertEquals("first.mp3 on the box", new String(stream.readAllBytes()));
        }

        playPause.performClick();
        assertEquals(false, service.isPlaying());
        assertEquals(R.mipmap.m_play, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        // paused, the song stays paused when the user leaves the player and comes back
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(player);
        ShadowLooper.idleMainLooper();
        assertEquals(false, service.isPlaying());
        player.findViewById(R.id.next).performClick();
        Await.until(() -> "second.mp3".equals(title.getText().toString()) && service.isPlaying());
        player.findViewById(R.id.previous).performClick();
        Await.until(() -> "first.mp3".equals(title.getText().toString()) && service.isPlaying());
    }

    @Test
    public void showsTheMusicAsNotLoadedWhenTheLoginHasEndedAndCannotBeRenewed() throws Exception {
        // a box on a firmware older than the category frames, whose music comes as one list
        Files.write(new File(Box.start().disk("sda1"), ".new_update.bin").toPath(), "V1.0.9_Build_170801".getBytes());
        asAdmin(Box.PASSWORD, "config?action=set_power&power_mode=reboot");
        try {
            HSMainActivity main = Box.addAndLogIn();
            Await.until(() -> main.findViewById(R.id.ll_music).isShown());
            // the admin's password is changed from another phone: this phone's login ends, and the
            // password it keeps no longer renews it
            asAdmin(Box.PASSWORD, "login?action=change_account&password=" + Box.PASSWORD + "&new_password=pass2");
            main.findViewById(R.id.ll_music).performClick();
            HSFileActivity files = Box.next(HSFileActivity.class);
            TextView tip = files.findViewById(R.id.tv_load_tip);
            Await.until(() -> tip.isShown() && files.getString(R.string.load_data_fail).equals(tip.getText().toString()));
        } finally {
            asAdmin("pass2", "login?action=change_account&password=pass2&new_password=" + Box.PASSWORD);
            Files.write(new File(Box.start().disk("sda1"), ".new_update.bin").toPath(), "V1.8.0_Build_190101".getBytes());
            asAdmin(Box.PASSWORD, "config?action=set_power&power_mode=reboot");
        }
    }

    @Test
    public void showsTheW100MusicAsNotLoadedWhenItsLoginHasEnded() throws Exception {
        HSMainActivity main = Box.addW100AndLogIn();
        GridView kinds = main.getSupportFragmentManager().findFragmentByTag(HSWDeviceFragment.class.getName())
                .getView().findViewById(R.id.gv_content);
        Await.until(kinds::isShown);
        // the admin's password is changed from another phone, which ends this phone's login
        asAdmin(Box.PASSWORD, "login?action=change_account&password=" + Box.PASSWORD + "&new_password=pass2");
        kinds.performItemClick(null, 3, 3);
        HSFileActivity files = Box.next(HSFileActivity.class);
        TextView tip = files.findViewById(R.id.tv_load_tip);
        Await.until(() -> tip.isShown() && files.getString(R.string.load_data_fail).equals(tip.getText().toString()));
    }

    /** Another phone logs in to the box as its admin and calls the action (module?action=...). */
    private static void asAdmin(String password, String call) throws Exception {
        String token = Box.adminLogin(password).optString("access_token code");
        new URL("http://" + Box.HOST + "/rest/1.1/" + call + "&access_token=" + token).openStream().close();
    }

    /**
     * Puts the songs in a folder on the box, opens the music from the main screen, waits for it to
     * list them and taps the first. Android's part: it binds the player's service and its decoder
     * plays a minute of each song.
     */
    static HSIJKAudioPlayerActivity play(String folderName, String... names) throws Exception {
        File folder = new File(Box.start().disk("sda1"), folderName);
        folder.mkdirs();
        long now = System.currentTimeMillis();
        for (int i = 0; i < names.length; i++) {
            File song = new File(folder, names[i]);
            Files.write(song.toPath(), (names[i] + " on the box").getBytes());
            // the box lists the newest first: the first song is the one put there last
            song.setLastModified(now - 1000L * i);
        }
        HSMainActivity main = Box.addAndLogIn();
        Await.until(() -> main.findViewById(R.id.ll_music).isShown());
        main.findViewById(R.id.ll_music).performClick();
        HSFileActivity files = Box.next(HSFileActivity.class);
        Await.until(() -> files.findViewById(R.id.rv_list) != null
                && Lists.rowTexts(files.findViewById(R.id.rv_list), R.id.file_name).equals(Arrays.asList(names)));

        HSAudioPlayerService service = Robolectric.buildService(HSAudioPlayerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), HSAudioPlayerService.class), service.onBind(null));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        RecyclerView list = files.findViewById(R.id.rv_list);
        Lists.row(list, 0).performClick();
        HSIJKAudioPlayerActivity player = Box.next(HSIJKAudioPlayerActivity.class);
        Await.until(() -> HSApplication.getmService() == service);
        return player;
    }
}
