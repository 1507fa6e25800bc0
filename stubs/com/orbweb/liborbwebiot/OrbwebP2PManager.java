package com.orbweb.liborbwebiot;

import android.content.Context;

import com.orbweb.m2m.P2PManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInBox;

/**
 * Stand-in for the Orbweb P2P SDK (not served): it reaches no relay server. A tunnel to a uid
 * connects, as a LAN tunnel, when the storage box's stand-in (see standin.StandInBox) accepts a
 * connection on the first remote port; otherwise onConnect gets an error code.
 */
public class OrbwebP2PManager {
    public static final int ERROR_NO_DEVICE = -1;
    private static final OrbwebP2PManager INSTANCE = new OrbwebP2PManager();

    public interface P2P_OnConnectionReadyListener {
        void onConnect(int errorCode, P2PManager p2pManager);
    }

    private final Map<String, P2PManager> managers = new HashMap<>();
    private final Map<String, Integer> types = new HashMap<>();

    public static OrbwebP2PManager getInstance() {
        return INSTANCE;
    }

    public void CreateP2PManagerFromID(Context context, String uid, int type, String serverDomain,
                                       List<Integer> remotePorts, P2P_OnConnectionReadyListener readyListener,
                                       P2PManager.P2P_OnConnectionLostListener lostListener) {
        P2PManager manager = null;
        if (!remotePorts.isEmpty() && StandInBox.reachable(remotePorts.get(0))) {
            try {
                manager = new P2PManager(remotePorts);
            } catch (IOException e) {
                manager = null;
            }
        }
        if (manager == null) {
            readyListener.onConnect(ERROR_NO_DEVICE, null);
            return;
        }
        synchronized (this) {
            freeP2PManager(uid, type);
            managers.put(uid, manager);
            types.put(uid, type);
        }
        readyListener.onConnect(0, manager);
    }

    public synchronized P2PManager getP2PManagerFromID(String uid) {
        return managers.get(uid);
    }

    public synchronized P2PManager getOnLineP2PManager(String uid) {
        P2PManager manager = managers.get(uid);
        return manager != null && manager.isPortMapped() ? manager : null;
    }

    public synchronized P2PManager getP2PManager(String uid, int type) {
        Integer managerType = types.get(uid);
        return managerType != null && managerType == type ? managers.get(uid) : null;
    }

    public synchronized void freeP2PManager(String uid, int type) {
        if (getP2PManager(uid, type) != null) {
            managers.remove(uid).close();
            types.remove(uid);
        }
    }

    public synchronized int GetClientTunnelConnType(String uid) {
        P2PManager manager = getOnLineP2PManager(uid);
        return manager == null ? -1 : manager.getCurrentP2PType();
    }

    public String GetClientTunnelPeerAddress(String uid) {
        return getOnLineP2PManager(uid) == null ? null : StandInBox.host();
    }
}
