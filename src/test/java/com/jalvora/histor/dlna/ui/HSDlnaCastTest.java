/*
 * Tests casting through the DLNA screens end to end under Robolectric. Each test binds a real
 * ClingUpnpService, opens a viewer or player, taps its cast button, adds renderer devices to the
 * service's registry, and picks one by name from the cast dialog. The result is read back from the
 * picked renderer's own Service objects through stateOf, while the cast screen's views are checked
 * for their loading, icon and finish state. playSecond, bindUpnp and listed are package-visible so
 * that the HDMI test reuses them.
 */
package com.jalvora.histor.dlna.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.dlna.service.ClingUpnpService;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.ui.activities.HSImageDetailActivity;
import com.jalvora.histor.ui.audio.HSAudioPlayerService;
import com.jalvora.histor.ui.audio.HSIJKAudioPlayerActivity;
import com.jalvora.histor.ui.video.HSIJKVideoPlayerActivity;
import com.jalvora.histor.utils.ToolUtils;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Await;
import testsupport.Box;

/**
 * DLNA casting from the box's photos, videos and songs: the renderer picked from the list plays
 * what is cast, and the cast screen's controls act on it.
 */
@RunWith(RobolectricTestRunner.class)
public class HSDlnaCastTest {

    @Test
    public void castsThePhotoToThePickedRendererAndStopsOnExit() {
        Box.addAndLogIn();
        ClingUpnpService upnp = bindUpnp();
        // Position 1 in the extras picks the second path, so hill.jpg is the photo cast.
        HSApplication.getInstance().setPathLists(Arrays.asList("/photos/sea.jpg", "/photos/hill.jpg"));
        Bundle extras = new Bundle();
        extras.putInt("position", 1);
        extras.putBoolean("flag", true);
        extras.putBoolean("cloud", true);
        extras.putInt("device", R.string.h100);
        HSImageDetailActivity viewer = Robolectric.buildActivity(HSImageDetailActivity.class,
                new Intent().putExtras(extras)).setup().get();
        viewer.findViewById(R.id.imgCast).performClick();
        // Runs what the click queued on the main thread before any renderer is added.
        ShadowLooper.idleMainLooper();

        // Only the living room TV's transport is kept, so the assertions below read the renderer
        // that was picked and not the first one added.
        Service transport = new Service(new UDAServiceType("AVTransport"));
        upnp.getRegistry().addDevice(renderer("uuid:kitchen", "Kitchen TV", new Service(new UDAServiceType("AVTransport")),
                new Service(new UDAServiceType("RenderingControl"))));
        upnp.getRegistry().addDevice(renderer("uuid:living", "Living room TV", transport,
                new Service(new UDAServiceType("RenderingControl"))));
        pick("Living room TV");

        HSDlnaImageActivity screen = Box.next(HSDlnaImageActivity.class);
        ShadowLooper.idleMainLooper();
        ActionInvocation state = stateOf(transport);
        String url = (String) state.getOutput("AVTransportURI");
        assertEquals("PLAYING", state.getOutput("TransportState"));
        // The URL is the box's HTTP gateway file endpoint with the path URL-encoded, so each /
        // becomes %2F: /photos/hill.jpg ends the query as path=%2Fphotos%2Fhill.jpg.
        assertTrue(url, url.startsWith(HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP) + "/rest/1.0/file?"));
        assertTrue(url, url.endsWith("&action=download&path=%2Fphotos%2Fhill.jpg"));

        screen.findViewById(R.id.btn_exit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("STOPPED", stateOf(transport).getOutput("TransportState"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void videoControlsPauseSetTheVolumeAndStopOnTheRenderer() {
        Box.addAndLogIn();
        ClingUpnpService upnp = bindUpnp();
        HSIJKVideoPlayerActivity player = playSecond(HSIJKVideoPlayerActivity.class, "trip.mp4", "party.mp4");
        player.findViewById(R.id.player_cast_screen).performClick();
        ShadowLooper.idleMainLooper();
        // Both services are kept so that the playback state and the volume can each be read from
        // the renderer.
        Service transport = new Service(new UDAServiceType("AVTransport"));
        Service rendering = new Service(new UDAServiceType("RenderingControl"));
        upnp.getRegistry().addDevice(renderer("uuid:bedroom", "Bedroom TV", transport, rendering));
        pick("Bedroom TV");

        HSDlnaVideoActivity screen = Box.next(HSDlnaVideoActivity.class);
        // the screen waits for the renderer to report a position before its controls work
        Await.until(() -> screen.findViewById(R.id.load_layout).getVisibility() == View.GONE);
        assertEquals("PLAYING", stateOf(transport).getOutput("TransportState"));
        assertTrue(((String) stateOf(transport).getOutput("AVTransportURI")).endsWith("%2Fparty.mp4"));
        ImageView playPause = screen.findViewById(R.id.iv_playPause);
        // getCreatedFromResId tells which drawable the icon was built from: pause_big while
        // playing, and play_big once paused.
        assertEquals(R.mipmap.pause_big, Shadows.shadowOf(playPause.getDrawable()).getCreatedFromResId());

        playPause.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("PAUSED_PLAYBACK", stateOf(transport).getOutput("TransportState"));
        assertEquals(R.mipmap.play_big, Shadows.shadowOf(playPause.getDrawable()).getCreatedFromResId());

        SeekBar volume = screen.findViewById(R.id.sb_volume);
        // max*2/5 is 40% of the bar; with the max of 100 that the assertion below expects, 100*2/5
        // gives progress 40.
        volume.setProgress(volume.getMax() * 2 / 5);
        // setProgress from code does not end a drag, so onStopTrackingTouch is called by hand to
        // send the volume as a finished drag would.
        Shadows.shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        ShadowLooper.idleMainLooper();
        assertEquals(40, ((Number) stateOf(rendering).getOutput("Volume")).intValue());

        screen.findViewById(R.id.btn_exit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("STOPPED", stateOf(transport).getOutput("TransportState"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nextOnTheCastSongPlaysTheSongAfterTheOneCast() {
        Box.addAndLogIn();
        ClingUpnpService upnp = bindUpnp();
        Application app = RuntimeEnvironment.getApplication();
        HSAudioPlayerService music = Robolectric.buildService(HSAudioPlayerService.class).create().get();
        // Any bindService intent for HSAudioPlayerService gets this instance's binder, so the
        // player talks to the service built here.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, HSAudioPlayerService.class),
                new ComponentName(app, HSAudioPlayerService.class), music.onBind(null));
        // Every data source reports a 60000 ms duration and prepares with no delay, so each song
        // prepares at once with a known length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        HSIJKAudioPlayerActivity player = playSecond(HSIJKAudioPlayerActivity.class, "one.mp3", "two.mp3", "three.mp3");
        // Waits until HSApplication.getmService returns this service before the cast button is
        // used.
        Await.until(() -> HSApplication.getmService() == music);
        player.findViewById(R.id.cast).performClick();
        ShadowLooper.idleMainLooper();
        Service transport = new Service(new UDAServiceType("AVTransport"));
        upnp.getRegistry().addDevice(renderer("uuid:hall", "Hall speaker", transport,
                new Service(new UDAServiceType("RenderingControl"))));
        pick("Hall speaker");

        HSDlnaAudioActivity screen = Box.next(HSDlnaAudioActivity.class);
        Await.until(() -> screen.findViewById(R.id.load_layout).getVisibility() == View.GONE);
        // The song at position 1 of one, two and three is cast first; next must move the renderer
        // to three.mp3.
        assertTrue(((String) stateOf(transport).getOutput("AVTransportURI")).endsWith("%2Ftwo.mp3"));
        screen.findViewById(R.id.iv_next).performClick();
        Await.until(() -> screen.findViewById(R.id.load_layout).getVisibility() == View.GONE);
        assertTrue(((String) stateOf(transport).getOutput("AVTransportURI")).endsWith("%2Fthree.mp3"));
    }

    /** The box's player, opened on the second of the videos or songs on its disk sda1, as the file list opens it. */
    static <T extends Activity> T playSecond(Class<T> screen, String... names) {
        String gateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        List<HSFileItem> items = new ArrayList<>();
        for (String name : names) {
            HSFileItem item = new HSFileItem();
            item.setFileName(name);
            // Each item's path is the box's download URL for /mnt/sda1/<name>, which the tests
            // match by its suffix, for example ...path=%2Fmnt%2Fsda1%2Fparty.mp4.
            item.setFilePath(gateway + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token()
                    + "&action=download&path=%2Fmnt%2Fsda1%2F" + name);
            items.add(item);
        }
        HSApplication.getInstance().setFileItemList(items);
        // count together with position 1 makes the screen start on the second name, so callers
        // pass at least two names; setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(screen, new Intent()
                .putExtra("count", names.length).putExtra("position", 1).putExtra("device", R.string.h100)).setup().get();
    }

    /** Android hands the screens the UPnP service they bind. */
    static ClingUpnpService bindUpnp() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service, and the shadow then returns its binder to any
        // bindService for that component, so the screens share this instance with the test.
        ClingUpnpService upnp = Robolectric.setupService(ClingUpnpService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ClingUpnpService.class), upnp.onBind(null));
        return upnp;
    }

    private static Device renderer(String udn, String name, Service transport, Service rendering) {
        // The friendly name is the text that listed later matches in the cast list.
        return new Device(new DeviceIdentity(udn), new DeviceDetails(name), transport, rendering);
    }

    /** Taps the renderer of that name in the cast list once it is listed. */
    private static void pick(String name) {
        listed(name).performClick();
    }

    /** The row of the renderer of that name in the cast list, once it is listed. */
    static View listed(String name) {
        // The latest dialog is the cast list that was just opened, so callers open it right before
        // this call.
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // A one-element array carries the found row out of the lambda, which can only capture
        // effectively final locals.
        View[] row = new View[1];
        Await.until(() -> {
            // The list is measured and laid out by hand on each try, at 1000 by 2000 px, because
            // rows get view holders only once laid out; rows past that height are never found.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 2000);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder != null && name.equals(((TextView) holder.itemView.findViewById(R.id.tvDeviceName)).getText().toString())) {
                    row[0] = holder.itemView;
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    private static ActionInvocation stateOf(Service service) {
        // GetTransportInfo is run on the service itself, and the same invocation is returned,
        // holding the transport state and URI outputs that the tests read.
        ActionInvocation query = new ActionInvocation(service, "GetTransportInfo");
        service.invoke(query);
        return query;
    }
}
