package com.jalvora.histor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jalvora.histor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Box;

/** The reader: the box's log, exported from the developer screen, read as text. */
@RunWith(RobolectricTestRunner.class)
public class HSReaderActivityTest {

    @Test
    public void readsTheLogExportedFromTheBox() throws Exception {
        Box.addAndLogIn();
        // The unique tag proves the text shown came from this box's log.
        Box.start().raiseEvent("disk", "reader-test-disk-full");
        HSDeveloperActivity developer = Robolectric.buildActivity(HSDeveloperActivity.class).setup().get();
        developer.findViewById(R.id.rl_log_export).performClick();
        HSReaderActivity reader = Box.next(HSReaderActivity.class);
        String text = ((TextView) reader.findViewById(R.id.tvContent)).getText().toString();
        // Passing the text as the message prints the whole log when the check fails.
        assertTrue(text, text.contains("reader-test-disk-full"));
        assertEquals("hik_kern.log", ((TextView) reader.findViewById(R.id.base_act_center_title)).getText().toString());
    }
}
