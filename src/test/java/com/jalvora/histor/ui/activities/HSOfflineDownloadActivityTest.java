package com.jalvora.histor.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.utils.HSFileUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import standin.BoxServer;
import testsupport.Await;
import testsupport.Box;

/** Offline download: URLs added on the box's download page land on its disk and in its task list. */
@RunWith(RobolectricTestRunner.class)
public class HSOfflineDownloadActivityTest {

    @Test
    public void urlsAddedAreDownloadedByTheBoxListedAndPausedAndResumedThere() throws Exception {
        Box.addAndLogIn();
        BoxServer box = BoxServer.running();
        // Port 0 lets the system pick a free port, which is read back through getAddress when
        // building site.
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", exchange -> {
            // The path without its leading slash is the name, so /offline-one.iso serves
            // content("offline-one.iso"). The body is built whole first, so its exact length can
            // go in the headers.
            byte[] body = content(exchange.getRequestURI().getPath().substring(1)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        web.setExecutor(java.util.concurrent.Executors.newCachedThreadPool()); // a paused download holds its connection
        web.start();
        box.linkRate = 2000; // a slow link: each download runs for a minute
        ActivityController<HSOfflineDownloadTaskListActivity> tasks = null;
        try {
            String site = "http://127.0.0.1:" + web.getAddress().getPort() + "/";
            // setup runs the full lifecycle. The add click only records the started intent, and
            // that intent is then launched by hand to get the add screen.
            tasks = Robolectric.buildActivity(HSOfflineDownloadTaskListActivity.class).setup();
            tasks.get().findViewById(R.id.add).performClick();
            ActivityController<HSOfflineDownloadActivity> opened = Robolectric.buildActivity(HSOfflineDownloadActivity.class,
                    shadowOf(tasks.get()).getNextStartedActivity()).setup();
            HSOfflineDownloadActivity add = opened.get();
            // Waits until the form is shown before typing into it.
            Await.until(() -> add.findViewById(R.id.content).getVisibility() == View.VISIBLE);

            EditText urls = add.findViewById(R.id.et_url);
            urls.setText("not a link");
            // Validation runs as the text changes: an invalid entry shows the error and keeps
            // finish disabled.
            assertEquals(View.VISIBLE, add.findViewById(R.id.tv_url_invalid).getVisibility());
            assertFalse(add.findViewById(R.id.btn_finish).isEnabled());

            // Two URLs, one per line, each becoming its own task on the box.
            urls.setText(site + "offline-one.iso\n" + site + "offline-two.iso");
            assertTrue(add.findViewById(R.id.btn_finish).isEnabled());
            add.findViewById(R.id.btn_finish).performClick();
            // The add screen finishing marks the tasks as submitted, and its controller is
            // destroyed before the list is inspected.
            Await.until(add::isFinishing);
            opened.destroy();

            // The first task runs, its progress shown, and is paused from its row.
            RecyclerView list = tasks.get().findViewById(R.id.rv_transfer);
            // The progress text ends in "/" plus the formatted total size, which is the formatted
            // length of the served string.
            String total = "/" + HSFileUtil.formatFromSize(content("offline-one.iso").length());
            // A leading digit from 1 to 9 means some bytes have arrived, so the pause lands
            // mid-transfer rather than before it starts.
            Await.until(() -> text(row(list, "offline-one.iso"), R.id.tv_task_process).matches("[1-9].*")
                    && text(row(list, "offline-one.iso"), R.id.tv_task_process).endsWith(total));
            row(list, "offline-one.iso").findViewById(R.id.img_operate).performClick();
            // Once paused, the row shows the pause label in place of the amount fetched, still
            // followed by the same total.
            String paused = tasks.get().getString(R.string.transfer_pause) + total;
            Await.until(() -> text(row(list, "offline-one.iso"), R.id.tv_task_process).equals(paused));

            // The link is fast again: the other task ends, the paused one waits for its resume.
            box.linkRate = 0;
            // With the link fast, the second task completes while the first must still be
            // incomplete, which shows the pause holds.
            Await.until(() -> downloaded("offline-two.iso"));
            assertFalse(downloaded("offline-one.iso"));
            row(list, "offline-one.iso").findViewById(R.id.img_operate).performClick();
            Await.until(() -> downloaded("offline-one.iso"));
            for (String name : new String[]{"offline-one.iso", "offline-two.iso"}) {
                // The row may be null while the list refreshes. A tv_size view marks a finished
                // row.
                Await.until(() -> row(list, name) != null && row(list, name).findViewById(R.id.tv_size) != null); // listed as finished
            }
        } finally {
            // Runs even when an assertion fails, so the box's link is not left throttled.
            box.linkRate = 0;
            if (tasks != null) {
                tasks.destroy();
            }
            web.stop(0);
        }
    }

    /** What the web site serves under the name. */
    private static String content(String name) {
        return String.join("", java.util.Collections.nCopies(4000, "content of /" + name + "\n"));
    }

    /** Whether the file of the name is on the box's disks, whole. */
    private static boolean downloaded(String name) {
        // Walks every disk, because the shown code does not fix the folder the box saves into. A
        // file not yet present throws AssertionError instead of returning false.
        try (Stream<Path> onDisks = Files.walk(BoxServer.running().disksDir().toPath())) {
            Path file = onDisks.filter(path -> path.endsWith(name)).findFirst().orElseThrow(AssertionError::new);
            // Whole means equal to exactly what was served, so a partly written file compares
            // false.
            return content(name).equals(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The task list's row of the task of the name, or null while it is not listed. */
    private static View row(RecyclerView list, String name) {
        // Only laid-out positions have view holders, so each position is scrolled to and the main
        // looper idled before the holder is looked up.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && name.equals(text(row.itemView, R.id.tv_file_name))) {
                return row.itemView;
            }
        }
        return null;
    }

    /** The text of the row's view of the id, "" where there is none. */
    private static String text(View row, int id) {
        // Returning "" for a missing row or view lets callers chain matches, endsWith and equals
        // without null checks.
        TextView text = row == null ? null : row.findViewById(id);
        return text == null ? "" : text.getText().toString();
    }
}
