/*
 * Robolectric tests of the iQiyi web screen and its task list, run against a local box server. The
 * first test waits for the page and posts two download tasks straight to the server's iQiyi port.
 * It then taps the download icon and checks the list that opens from the recorded intent. The
 * second test runs the list through its whole lifecycle at once, then reads the server's shared
 * request log. It checks that the folder query arrives but no status polling follows. Both tests
 * call Box.addAndLogIn before building any activity.
 */
package com.jalvora.histor.ui.activities.iqiyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.HSTaskManagerIQiyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.BoxServer;
import testsupport.Await;
import testsupport.Box;

/** iQiyi: the page opens with the box's iQiyi login; downloads it hands to the box are listed. */
@RunWith(RobolectricTestRunner.class)
public class HSIQiYiWebActivityTest {

    @Test
    public void downloadsThePageHandsToTheBoxAreListed() throws Exception {
        Box.addAndLogIn();
        HSIQiYiWebActivity web = Robolectric.buildActivity(HSIQiYiWebActivity.class).setup().get();
        // The error layout is checked only once the web view is visible, so the assert sees the
        // page after it has loaded.
        Await.until(() -> web.findViewById(R.id.web_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, web.findViewById(R.id.error_layout).getVisibility());

        // The page hands two videos to the box's iQiyi service.
        for (String video : new String[]{"first.mp4", "second.mp4"}) {
            HttpURLConnection add = (HttpURLConnection) new URL("http://127.0.0.1:" + BoxServer.IQIYI_PORT
                    + "/addTask").openConnection();
            add.setRequestMethod("POST");
            add.setDoOutput(true);
            add.setRequestProperty("Content-Type", "application/json");
            add.getOutputStream().write(("{\"savepath\":\"" + video + "\",\"DownloadStatus\":1,\"Percent\":\"0\","
                    + "\"WholeFileSize\":\"2048\",\"Completed\":\"0\",\"speed\":\"0\"}").getBytes(StandardCharsets.UTF_8));
            // A code other than 200 means the task was not taken, and the list checks below would
            // then fail for that reason.
            assertEquals(200, add.getResponseCode());
            add.disconnect();
        }

        web.findViewById(R.id.iv_download).performClick();
        // In Robolectric the click only records an intent, so the task screen is built from that
        // intent to receive the same extras.
        ActivityController<HSTaskManagerIQiyActivity> opened = Robolectric.buildActivity(HSTaskManagerIQiyActivity.class,
                shadowOf(web).getNextStartedActivity()).setup();
        HSTaskManagerIQiyActivity tasks = opened.get();
        RecyclerView list = tasks.findViewById(R.id.rv_transfer);
        // At least three child views must exist to read rows 1 and 2. Two tasks give an adapter
        // count of 4, so the list holds two more rows, with the tasks at positions 1 and 2.
        Await.until(() -> list.getAdapter() != null && list.getChildCount() >= 3);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("first.mp4", ((TextView) list.getChildAt(1).findViewById(R.id.tv_file_name)).getText().toString());
        assertEquals("second.mp4", ((TextView) list.getChildAt(2).findViewById(R.id.tv_file_name)).getText().toString());
        // Destroying the controller runs the task screen's teardown before the test ends.
        opened.destroy();
    }

    @Test
    public void leavingTheListBeforeTheBoxAnswersStartsNoPolling() throws Exception {
        Box.addAndLogIn();
        BoxServer box = Box.start();
        // The log size is taken before the screen is built, so asked() looks only at requests made
        // after this point.
        int before = box.requests.size();
        // The user leaves the list at once: the box answers with its iQiyi folder only afterwards.
        Robolectric.buildActivity(HSTaskManagerIQiyActivity.class).create().start().resume().pause().stop().destroy();
        // The folder query is still awaited after destroy, so the box's answer reaches a screen
        // that is already gone.
        Await.until(() -> asked(box, before, "get_iqiyi_datapath"));
        // A three-second wall-clock window lets any polling appear; Await.until serves as the
        // delay by retrying until the deadline passes.
        long end = System.currentTimeMillis() + 3000;
        Await.until(() -> System.currentTimeMillis() > end);
        assertFalse(asked(box, before, "/taskStatus"));
    }

    private static boolean asked(BoxServer box, int since, String call) {
        // The list is locked while it is read, since the server adds to it as requests arrive.
        // subList covers entries from since to the current end; with since equal to the size it is
        // empty and the result is false.
        synchronized (box.requests) {
            return box.requests.subList(since, box.requests.size()).stream().anyMatch(request -> request.contains(call));
        }
    }
}
