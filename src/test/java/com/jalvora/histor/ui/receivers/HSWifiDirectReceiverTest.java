/*
 * Drives the Wi-Fi Direct screen against a replaced WifiP2pManager. The PeersFound shadow reports
 * discovery as successful, always returns the same two peers, records the config passed to
 * connect, and answers connection-info requests with empty info. The test stores a serial number,
 * turns Wi-Fi on, builds the activity and idles the main looper so the queued P2P calls run, then
 * checks which peer was chosen. It next broadcasts a connection-changed intent that carries a
 * formed group, and checks the status text, the stored gateway URL and the connected flag. The
 * static connected field links the shadow to the test and is read only after setup has run.
 */
package com.jalvora.histor.ui.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.view.View;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.HSWiFiDirectActivity;
import com.jalvora.histor.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

/** Wi-Fi Direct: of the peers found, the one named after the box is connected, and the screen says so. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HSWifiDirectReceiverTest.PeersFound.class)
public class HSWifiDirectReceiverTest {

    /** The phone's Wi-Fi P2P service: discovery finds two peers, and a connect makes this phone the client. */
    @Implements(WifiP2pManager.class)
    public static class PeersFound extends ShadowWifiP2pManager {
        /**
         * Holds the last config passed to connect. It is null until connect runs, so the
         * assertions that read it depend on setup having reached connect.
         */
        static WifiP2pConfig connected;

        /**
         * Calls onSuccess at once, without the base shadow, so any code waiting on discovery sees
         * success synchronously.
         */
        @Implementation
        protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
            listener.onSuccess();
        }

        /**
         * Always hands back the same two peers in the same order, and only the second is named
         * like the stored serial, so the choice between them can rest on the name alone.
         */
        @Implementation
        protected void requestPeers(WifiP2pManager.Channel channel, WifiP2pManager.PeerListListener listener) {
            listener.onPeersAvailable(new WifiP2pDeviceList(new ArrayList<>(Arrays.asList(
                    peer("Phone of a neighbour", "02:00:00:00:00:01"), peer("W100SN0001", "02:00:00:00:00:02")))));
        }

        /**
         * Records the config before delegating, so the test can inspect the chosen address and
         * group owner intent while the base shadow still drives the listener.
         */
        @Implementation
        @Override
        protected void connect(WifiP2pManager.Channel channel, WifiP2pConfig config, WifiP2pManager.ActionListener listener) {
            connected = config;
            super.connect(channel, config, listener);
        }

        /**
         * A default WifiP2pInfo has groupFormed false, so the connected state checked later comes
         * only from the broadcast below.
         */
        @Implementation
        @Override
        protected void requestConnectionInfo(WifiP2pManager.Channel channel, WifiP2pManager.ConnectionInfoListener listener) {
            listener.onConnectionInfoAvailable(new WifiP2pInfo());
        }

        /**
         * Sets only the name and address; every other device field keeps its default.
         */
        private static WifiP2pDevice peer(String name, String address) {
            WifiP2pDevice device = new WifiP2pDevice();
            device.deviceName = name;
            device.deviceAddress = address;
            return device;
        }
    }

    @Test
    public void connectsToThePeerNamedAfterTheBox() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The serial stored here equals the second peer's name, and the assertions below expect
        // that peer to be shown and connected.
        SharedPreferencesUtil.setParam(app, "serialNum", "W100SN0001");
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // setup runs the activity through create, start and resume; idling the main looper
        // afterwards runs the work posted during those steps.
        HSWiFiDirectActivity direct = Robolectric.buildActivity(HSWiFiDirectActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("W100SN0001", ((TextView) direct.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(direct.getString(R.string.p2p_connecting), ((TextView) direct.findViewById(R.id.tv_status)).getText().toString());
        // The second peer's address shows that the serial-named peer was picked over the first
        // one.
        assertEquals("02:00:00:00:00:02", PeersFound.connected.deviceAddress);
        // Zero is the lowest group owner intent, so the request asks for this phone to join as a
        // client rather than own the group.
        assertEquals(0, PeersFound.connected.groupOwnerIntent);

        // The test builds a formed group with a loopback owner address; the gateway preference
        // checked below is derived from this address.
        WifiP2pInfo group = new WifiP2pInfo();
        group.groupFormed = true;
        group.groupOwnerAddress = InetAddress.getByName("127.0.0.1");
        // The intent carries the two extras that WifiP2pManager defines for this action: the
        // network info, marked CONNECTED, and the group info.
        direct.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, 13, 0, true, NetworkInfo.State.CONNECTED))
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, group));
        // Idling delivers the broadcast to registered receivers before the asserts run.
        ShadowLooper.idleMainLooper();

        assertEquals(direct.getString(R.string.p2p_connected), ((TextView) direct.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.VISIBLE, direct.findViewById(R.id.tv_success).getVisibility());
        assertEquals("http://127.0.0.1:80", SharedPreferencesUtil.getParam(app, "saveGateway", ""));
        assertTrue((Boolean) SharedPreferencesUtil.getParam(app, "is_p2p_connected", false));
    }
}
