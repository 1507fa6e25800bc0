package com.jalvora.histor.h100;

import android.os.Handler;

/**
 * The IOTC session beside the P2P tunnel of TutkConnect. Stand-in: there is no IOTC library here,
 * so the session is only recorded and natType stays 0 (unknown), which keeps uploads on their
 * normal path.
 */
public class CommApis {
    public static int natType = 0;
    private boolean initialized;
    private String uid;
    private boolean sessionOpen;

    public void initIOTC() {
        initialized = true;
    }

    public void start(String uid, boolean reconnect, Handler handler) {
        this.uid = uid;
        sessionOpen = initialized && uid != null;
    }

    public void stopSess() {
        sessionOpen = false;
    }

    public void unInitIOTC() {
        initialized = false;
    }

    public String getInfo() {
        return "uid=" + uid + " session=" + (sessionOpen ? "open" : "closed") + " natType=" + natType;
    }
}
