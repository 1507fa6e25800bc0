package com.jalvora.histor.dlna.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.dlna.service.ClingUpnpService;
import com.jalvora.histor.dlna.service.manager.ClingManager;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.ui.activities.HSImageDetailActivity;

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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

import testsupport.Await;

/** DLNA: a box photo is cast to the renderer picked from the list, and exiting stops it there. */
@RunWith(RobolectricTestRunner.class)
public class HSDlnaImageActivityTest {

    @Test
    public void castsThePhotoToThePickedRendererAndStopsOnExit() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(wifi);
        ClingUpnpService upnp = Robolectric.setupService(ClingUpnpService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ClingUpnpService.class), upnp.onBind(null));

        HSApplication.getInstance().setPathLists(Arrays.asList("/photos/sea.jpg", "/photos/hill.jpg"));
        Bundle extras = new Bundle();
        extras.putInt("position", 1);
        extras.putBoolean("flag", true);
        extras.putBoolean("cloud", true);
        extras.putInt("device", R.string.h100);
        HSImageDetailActivity viewer = Robolectric.buildActivity(HSImageDetailActivity.class,
                new Intent().putExtras(extras)).setup().get();
        viewer.findViewById(R.id.imgCast).performClick();
        ShadowLooper.idleMainLooper();

        Service transport = new Service(new UDAServiceType("AVTransport"));
        upnp.getRegistry().addDevice(renderer("uuid:kitchen", "Kitchen TV", new Service(new UDAServiceType("AVTransport"))));
        upnp.getRegistry().addDevice(renderer("uuid:living", "Living room TV", transport));
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        TextView second = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvDeviceName);
        assertEquals("Living room TV", second.getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent cast = Shadows.shadowOf(viewer).getNextStartedActivity();
        assertEquals(HSDlnaImageActivity.class.getName(), cast.getComponent().getClassName());
        HSDlnaImageActivity screen = Robolectric.buildActivity(HSDlnaImageActivity.class, cast).setup().get();
        ShadowLooper.idleMainLooper();
        ActionInvocation state = stateOf(transport);
        assertEquals("PLAYING", state.getOutput("TransportState"));
        assertTrue((String) state.getOutput("AVTransportURI"),
                ((String) state.getOutput("AVTransportURI")).endsWith("&action=download&path=%2Fphotos%2Fhill.jpg"));

        screen.findViewById(R.id.btn_exit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("STOPPED", stateOf(transport).getOutput("TransportState"));
        assertTrue(screen.isFinishing());
    }

    private static Device renderer(String udn, String name, Service transport) {
        return new Device(new DeviceIdentity(udn), new DeviceDetails(name), transport,
                new Service(new UDAServiceType("RenderingControl")));
    }

    private static ActionInvocation stateOf(Service service) {
        ActionInvocation query = new ActionInvocation(service, "GetTransportInfo");
        service.invoke(query);
        return query;
    }
}
