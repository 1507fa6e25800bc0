package com.orbweb.m2m;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInBox;

/**
 * Stand-in for an Orbweb P2P tunnel (not served): one local port on 127.0.0.1 per remote port,
 * forwarded to the storage box's stand-in (see standin.StandInBox).
 */
public class P2PManager {
    public static final int TYPE_LAN = 1;

    public interface P2P_OnConnectionLostListener {
        void onConnectionLost(String uid, int errorCode);
    }

    private final Map<Integer, ServerSocket> ports = new HashMap<>();

    public P2PManager(List<Integer> remotePorts) throws IOException {
        try {
            for (Integer remotePort : remotePorts) {
                ports.put(remotePort, StandInBox.forward(0, remotePort));
            }
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    public int getCurrentP2PType() {
        return TYPE_LAN;
    }

    public synchronized boolean isPortMapped() {
        return !ports.isEmpty();
    }

    public synchronized int getLocalPort(int remotePort) {
        ServerSocket server = ports.get(remotePort);
        return server == null ? -1 : server.getLocalPort();
    }

    public synchronized void close() {
        for (ServerSocket server : ports.values()) {
            try {
                server.close();
            } catch (IOException e) {
                // already closed
            }
        }
        ports.clear();
    }
}
