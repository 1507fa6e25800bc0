package com.tutk.IOTC;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import standin.StandInBox;

/**
 * Stand-in for the TUTK P2P tunnel SDK (not served). Connecting succeeds with session 0 when the
 * storage box's stand-in (see standin.StandInBox) accepts a connection on port 80; each port
 * mapping then forwards a local port on 127.0.0.1 to that port of the box. Failures are negative.
 */
public class P2PTunnelAPIs {
    public static final int ERROR_NO_DEVICE = -1;
    public static final int ERROR_MAPPING = -2;

    public interface IP2PTunnelCallback {
        void onTunnelStatusChanged(int nSID, int nTunnelStatus);

        int onTunnelSessionInfoChanged(sP2PTunnelSessionInfo sessionInfo);
    }

    private final List<ServerSocket> mappings = new ArrayList<>();

    public P2PTunnelAPIs(IP2PTunnelCallback callback) {
    }

    public void P2PTunnelAgent_Set_Log_Path(String path, int maxSize) {
    }

    public int P2PTunnelAgentInitialize(int maxSessions) {
        return 0;
    }

    public int P2PTunnelAgent_Connect(String uid, byte[] authData, int authDataLength, int[] errFromDevice) {
        return StandInBox.reachable(80) ? 0 : ERROR_NO_DEVICE;
    }

    public int P2PTunnel_SetBufSize(int sid, int size) {
        return 0;
    }

    public synchronized int P2PTunnelAgent_PortMapping(int sid, int localPort, int remotePort) {
        try {
            mappings.add(StandInBox.forward(localPort, remotePort));
            return mappings.size() - 1;
        } catch (IOException e) {
            return ERROR_MAPPING;
        }
    }

    public synchronized void P2PTunnelAgent_StopPortMapping(int index) {
        if (index >= 0 && index < mappings.size() && mappings.get(index) != null) {
            try {
                mappings.get(index).close();
            } catch (IOException e) {
                // already closed
            }
            mappings.set(index, null);
        }
    }

    public int P2PTunnelAgent_Disconnect(int sid) {
        return 0;
    }

    public int P2PTunnelAgent_Connect_Stop(String uid) {
        return 0;
    }
}
