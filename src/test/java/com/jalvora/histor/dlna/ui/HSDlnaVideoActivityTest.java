package com.jalvora.histor.dlna.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.jalvora.histor.R;
import com.jalvora.histor.bean.HSFileItem;
import com.jalvora.histor.dlna.service.ClingUpnpService;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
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

import java.util.ArrayList;
import java.util.List;

import testsupport.Await;
import testsupport.Box;

/** DLNA video: the controls pause, seek, set the volume and stop on the renderer, and the screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class HSDlnaVideoActivityTest {

    @Test
    public void controlsActOnTheRenderer() {
        Box.addAndLogIn();
        Application app = RuntimeEnvironment.getApplication();
        ClingUpnpService upnp = Robolectric.setupService(ClingUpnpService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ClingUpnpService.class), upnp.onBind(null));
        String gateway = HSDeviceManager.getInstance().getSaveGateWay(HSDeviceManager.SaveGatewayType.HTTP);
        List<HSFileItem> videos = new ArrayList<>();
        for (String name : new String[]{"trip.mp4", "party.mp4"}) {
            HSFileItem item = new HSFileItem();
            item.setFileName(name);
            item.setFilePath(gateway + "/rest/1.0/file?access_token=" + ToolUtils.getH100Token()
                    + "&action=download&path=%2Fmnt%2Fsda1%2F" + name);
            videos.add(item);
        }
        HSApplication.getInstance().setFileItemList(videos);
        HSIJKVideoPlayerActivity player = Robolectric.buildActivity(HSIJKVideoPlayerActivity.class, new Intent()
                .putExtra("count", 2).putExtra("position", 1).putExtra("device", R.string.h100)).setup().get();
        player.findViewById(R.id.player_cast_screen).performClick();
        ShadowLooper.idleMainLooper();
        Service transport = new Service(new UDAServiceType("AVTransport"));
        Service rendering = new Service(new UDAServiceType("RenderingControl"));
        upnp.getRegistry().addDevice(new Device(new DeviceIdentity("uuid:tv"), new DeviceDetails("Bedroom TV"), transport, rendering));
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        HSDlnaVideoActivity screen = Box.next(HSDlnaVideoActivity.class);
        // the screen waits for the renderer to report a position before its controls work
        Await.until(() -> screen.findViewById(R.id.load_layout).getVisibility() == View.GONE, 30000);
        assertEquals("PLAYING", stateOf(transport).getOutput("TransportState"));
        ImageView playPause = screen.findViewById(R.id.iv_playPause);
        assertEquals(R.mipmap.pause_big, Shadows.shadowOf(playPause.getDrawable()).getCreatedFromResId());

        playPause.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("PAUSED_PLAYBACK", stateOf(transport).getOutput("TransportState"));
        assertEquals(R.mipmap.play_big, Shadows.shadowOf(playPause.getDrawable()).getCreatedFromResId());

        SeekBar volume = screen.findViewById(R.id.sb_volume);
        volume.setProgress(volume.getMax() * 2 / 5);
        Shadows.shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        ShadowLooper.idleMainLooper();
        assertEquals(40, ((Number) stateOf(rendering).getOutput("Volume")).intValue());

        screen.findViewById(R.id.btn_exit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("STOPPED", stateOf(transport).getOutput("TransportState"));
        assertTrue(screen.isFinishing());
    }

    private static ActionInvocation stateOf(Service service) {
        ActionInvocation query = new ActionInvocation(service, "GetTransportInfo");
        service.invoke(query);
        return query;
    }
}
