package com.videogo.openapi;

/**
 * Stand-in for the EZVIZ SDK's network state (an outside cloud service, not served): there is no
 * cloud connection to refresh.
 */
public class EzvizAPI {
    private static final EzvizAPI INSTANCE = new EzvizAPI();

    public static EzvizAPI getInstance() {
        return INSTANCE;
    }

    public void refreshNetwork() {
    }
}
