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
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import standin.BoxServer;
import testsupport.Await;
import testsupport.Box;

/** Offline download: URLs added on the box's download page land on its disk and in its task list. */
@RunWith(RobolectricTestRunner.class)
public class HSOfflineDownloadActivityTest {

    @Test
    public void urlsAddedAreDownloadedByTheBoxAndListed() throws Exception {
        Box.addAndLogIn();
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", exchange -> {
            byte[] body = ("content of " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        web.start();
        ActivityController<HSOfflineDownloadTaskListActivity> tasks = null;
        try {
            String site = "http://127.0.0.1:" + web.getAddress().getPort() + "/";
            tasks = Robolectric.buildActivity(HSOfflineDownloadTaskListActivity.class).setup();
            tasks.get().findViewById(R.id.add).performClick();
            ActivityController<HSOfflineDownloadActivity> opened = Robolectric.buildActivity(HSOfflineDownloadActivity.class,
                    shadowOf(tasks.get()).getNextStartedActivity()).setup();
            HSOfflineDownloadActivity add = opened.get();
            Await.until(() -> add.findViewById(R.id.content).getVisibility() == View.VISIBLE);

            EditText urls = add.findViewById(R.id.et_url);
            urls.setText("not a link");
            assertEquals(View.VISIBLE, add.findViewById(R.id.tv_url_invalid).getVisibility());
            assertFalse(add.findViewById(R.id.btn_finish).isEnabled());

            urls.setText(site + "offline-one.iso\n" + site + "offline-two.iso");
            assertTrue(add.findViewById(R.id.btn_finish).isEnabled());
            add.findViewById(R.id.btn_finish).performClick();
            Await.until(add::isFinishing);
            opened.destroy();

            for (String name : new String[]{"offline-one.iso", "offline-two.iso"}) {
                try (Stream<Path> onDisks = Files.walk(BoxServer.running().disksDir().toPath())) {
                    Path downloaded = onDisks.filter(path -> path.endsWith(name)).findFirst().orElseThrow(AssertionError::new);
                    assertEquals("content of /" + name, new String(Files.readAllBytes(downloaded), StandardCharsets.UTF_8));
                }
            }

            RecyclerView list = tasks.get().findViewById(R.id.rv_transfer);
            List<String> shown = new ArrayList<>();
            Await.until(() -> {
                shown.clear();
                for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                    list.scrollToPosition(i);
                    ShadowLooper.idleMainLooper();
                    RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
                    TextView name = row == null ? null : row.itemView.findViewById(R.id.tv_file_name);
                    if (name != null) {
                        shown.add(name.getText().toString());
                    }
                }
                return shown.contains("offline-one.iso") && shown.contains("offline-two.iso");
            });
        } finally {
            if (tasks != null) {
                tasks.destroy();
            }
            web.stop(0);
        }
    }
}
