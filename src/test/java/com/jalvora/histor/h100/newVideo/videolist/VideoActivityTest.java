package com.jalvora.histor.h100.newVideo.videolist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.video.HSIJKVideoPlayerActivity;
import com.jalvora.histor.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.BoxServer;
import testsupport.Await;
import testsupport.Box;

/** The video library: the box's videos are listed, and one tapped plays in the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void listsTheBoxsVideosAndPlaysTheOneTapped() throws Exception {
        Box.addAndLogIn();
        File folder = new File(BoxServer.running().disk("sda1"), "library");
        folder.mkdirs();
        Files.write(new File(folder, "library-holiday.mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Files.write(new File(folder, "library-party.mkv").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});

        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("index", 2).putExtra("currentItem", R.string.h100)
                .putIntegerArrayListExtra("mDeiviceList", SharedPreferencesUtil.getDeviceList(RuntimeEnvironment.getApplication(), "deviceList"));
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, open).setup().get();
        RecyclerView list = videos.findViewById(R.id.rv_list);
        Await.until(() -> "library-party".equals(name(list, list.getChildCount() - 1)));
        int party = list.getChildCount() - 1;
        assertEquals("library-holiday", name(list, party - 1));

        list.getChildAt(party).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(HSIJKVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(party, play.getIntExtra("position", -1));
    }

    private static String name(RecyclerView list, int row) {
        TextView name = list.getChildAt(row) == null ? null : list.getChildAt(row).findViewById(R.id.file_name);
        return name == null ? null : name.getText().toString();
    }
}
