/*
 * Checks that an event raised on the box reaches the main page's latest news list through the
 * heartbeat service's connection. The test logs a client in and polls Robolectric's record of
 * started services until the page has started HeartbeatService. Robolectric only records that
 * start, so the test builds the service from the captured intent and runs it itself. It waits for
 * H100AllEventDetector.hasConnected before raising the event, so the event is not sent before the
 * connection exists. It then searches the news rows for the event text through shows.
 */
package com.jalvora.histor.h100;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.audio.HeartbeatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import testsupport.Await;
import testsupport.Box;

/** The box's events: the long connection brings them and the box's page shows them as news. */
@RunWith(RobolectricTestRunner.class)
public class H100AllEventDetectorTest {

    @Test
    public void anEventTheBoxRaisesIsShownInTheBoxsLatestNews() {
        HSMainActivity client = Box.addAndLogIn();
        Intent[] heartbeat = new Intent[1];
        Await.until(() -> {
            // getNextStartedService removes each intent it returns, so the matching one is kept in
            // the array and any other started service is read and dropped.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && HeartbeatService.class.getName().equals(started.getComponent().getClassName())) {
                heartbeat[0] = started;
            }
            return heartbeat[0] != null;
        });
        // Android's part: it runs the service the page started, and ends it with the test.
        ServiceController<HeartbeatService> service = Robolectric.buildService(HeartbeatService.class, heartbeat[0]);
        try {
            // create must come before startCommand, as Android orders them; the arguments are no
            // flags and start id 1.
            service.create().startCommand(0, 1);
            Await.until(() -> H100AllEventDetector.hasConnected);

            Box.start().raiseEvent("disk", "The disk sda1 is almost full");
            RecyclerView news = client.findViewById(R.id.latest_news_recyclerView);
            // A non-zero count alone could be met by another news item, so the rows are also
            // searched for this event's text.
            Await.until(() -> news.getAdapter().getItemCount() > 0 && shows(news, "The disk sda1 is almost full"));
        } finally {
            service.destroy();
        }
    }

    /**
     * Walks the view tree depth first. A TextView matches when its text contains the string, and a
     * ViewGroup matches when any child does. Any other view gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
