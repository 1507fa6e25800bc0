/*
 * Checks what the player does when a song ends. It reuses HSIJKAudioPlayerActivityTest.play, which
 * gives every song a 60000 ms length and binds a known HSAudioPlayerService. Idling the main
 * looper past that length moves playback on, and switching the repeat button to single cycle makes
 * the finished song start again instead.
 */
package com.jalvora.histor.ui.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import testsupport.Await;

/** What the player plays once a song ends: the next one, or on single repeat the same again. */
@RunWith(RobolectricTestRunner.class)
public class HSAudioPlayerServiceTest {

    @Test
    public void aFinishedSongIsFollowedByTheNextOrOnSingleRepeatByItself() throws Exception {
        HSIJKAudioPlayerActivity player = HSIJKAudioPlayerActivityTest.play("Repeat", "one.mp3", "two.mp3");
        HSAudioPlayerService service = HSApplication.getmService();
        TextView title = player.findViewById(R.id.title);
        Await.until(() -> "one.mp3".equals(title.getText().toString()) && service.isPlaying());

        // the whole list plays in turn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // 61 seconds of looper time passes the 60000 ms length of one.mp3, so its completion hands
        // playback to two.mp3.
        Await.until(() -> "two.mp3".equals(title.getText().toString()) && service.isPlaying());

        ImageView repeat = player.findViewById(R.id.repeat);
        // One click from the starting mode moves repeat to single cycle, confirmed by the
        // drawable's resource id.
        repeat.performClick();
        assertEquals(R.mipmap.m_single_cycle, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Await.until(() -> service.isPlaying());
        assertEquals("two.mp3", title.getText().toString());
        // After another 61 seconds, the same title with a position under 60000 ms shows that
        // two.mp3 restarted from its beginning rather than the list moving on.
        assertTrue(service.getTime() < 60000);
    }
}
