/*
 * Lazily created single instance of HSLongConnectOKHttp, shared by every getInstance caller once
 * made.
 */
package com.jalvora.histor.network;

/**
 * The box's event message connection, so that cancel() stops only it.
 */
public class HSH100EventMessageOKHttp extends HSLongConnectOKHttp {
    private static HSH100EventMessageOKHttp instance;

    public static HSH100EventMessageOKHttp getInstance() {
        if (instance == null) {
            instance = new HSH100EventMessageOKHttp();
        }
        return instance;
    }
}
