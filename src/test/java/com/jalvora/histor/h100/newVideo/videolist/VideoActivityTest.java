/*
 * Tests the video library against files written straight onto the box's disk. Each test opens
 * VideoActivity with the extras it reads, index 2 and the device list from preferences. It polls
 * the rows of rv_list through names and name. The first test taps one video and checks the player
 * intent. It then runs HSIJKVideoPlayerActivity with a one-minute media length and pauses it,
 * after which the record appears in listHeader's list. The second test moves one file's
 * modification time back two years, then picks a year in the filter popup.
 */
package com.jalvora.histor.h100.newVideo.videolist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.video.HSIJKVideoPlayerActivity;
import com.jalvora.histor.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import standin.BoxServer;
import testsupport.Await;
import testsupport.Box;

/** The video library: the box's videos are listed, one tapped plays in the player and is kept among the watched, and a filter picks by date. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void listsTheBoxsVideosAndPlaysTheOneTapped() throws Exception {
        Box.addAndLogIn();
        File folder = new File(BoxServer.running().disk("sda1"), "library");
        folder.mkdirs();
        // Both files get the same eight bytes, and only their names and times matter here. Rows
        // show the name without its extension, for example library-holiday.mp4 as library-holiday.
        Files.write(new File(folder, "library-holiday.mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Files.write(new File(folder, "library-party.mkv").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});

        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("index", 2).putExtra("currentItem", R.string.h100)
                .putIntegerArrayListExtra("mDeiviceList", SharedPreferencesUtil.getDeviceList(RuntimeEnvironment.getApplication(), "deviceList"));
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, open).setup().get();
        RecyclerView list = videos.findViewById(R.id.rv_list);
        // newest first; the two may be written within the same millisecond, so either may come first
        Await.until(() -> names(list).containsAll(Arrays.asList("library-holiday", "library-party")));
        // The loop finds the party row's index; names already contains it, so the scan ends within
        // the list.
        int party = 0;
        while (!"library-party".equals(name(list, party))) {
            party++;
        }

        list.getChildAt(party).performClick();
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(HSIJKVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The position extra equals the tapped row's index, for example 1 when holiday is listed
        // first.
        assertEquals(party, play.getIntExtra("position", -1));

        // the phone's decoder plays a minute of it, and leaving the player keeps the watch record
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Robolectric.buildActivity(HSIJKVideoPlayerActivity.class, play).setup().pause();
        // The watch records live in the header's own RecyclerView, separate from rv_list.
        RecyclerView watched = videos.listHeader.getRecyclerView();
        Await.until(() -> watched.getChildCount() == 1);
        assertEquals("library-party", ((TextView) watched.getChildAt(0).findViewById(R.id.video_record_name)).getText().toString());
    }

    @Test
    public void filtersTheLibraryByTheYearTheVideosWereTaken() throws Exception {
        Box.addAndLogIn();
        File folder = new File(BoxServer.running().disk("sda1"), "sifted");
        folder.mkdirs();
        File recent = new File(folder, "sift-recent.mp4");
        File older = new File(folder, "sift-older.mp4");
        Files.write(recent.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Files.write(older.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Calendar twoYearsAgo = Calendar.getInstance();
        // Going two years back and setting June gives the older file a different year from the
        // recent one, whatever the current date.
        twoYearsAgo.add(Calendar.YEAR, -2);
        twoYearsAgo.set(Calendar.MONTH, Calendar.JUNE);
        // The test counts on the modification time being the date the year filter judges by.
        older.setLastModified(twoYearsAgo.getTimeInMillis());

        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("index", 2).putExtra("currentItem", R.string.h100)
                .putIntegerArrayListExtra("mDeiviceList", SharedPreferencesUtil.getDeviceList(RuntimeEnvironment.getApplication(), "deviceList"));
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, open).setup().get();
        RecyclerView list = videos.findViewById(R.id.rv_list);
        Await.until(() -> names(list).contains("sift-recent") && names(list).contains("sift-older"));

        videos.findViewById(R.id.tv_filter).performClick();
        View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is not laid out by itself here, so it is measured at 1080 wide and
        // laid out by hand. Otherwise findViewHolderForAdapterPosition would find no row to click.
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, 1080, window.getMeasuredHeight());
        RecyclerView years = window.findViewById(R.id.rv_year);
        years.findViewHolderForAdapterPosition(3).itemView.performClick();
        // After the year row at adapter position 3 is clicked, only the older file may remain
        // listed.
        Await.until(() -> names(list).equals(Collections.singletonList("sift-older")));
    }

    /**
     * Collects, in order, the names of the rows currently laid out, skipping any row without a
     * file_name view.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int row = 0; row < list.getChildCount(); row++) {
            if (name(list, row) != null) {
                names.add(name(list, row));
            }
        }
        return names;
    }

    private static String name(RecyclerView list, int row) {
        // A missing child or a row without file_name gives null rather than throwing.
        TextView name = list.getChildAt(row) == null ? null : list.getChildAt(row).findViewById(R.id.file_name);
        return name == null ? null : name.getText().toString();
    }
}
