/*
 * Lazily created single instance of HSLongConnectOKHttp, returned to every getInstance caller
 * after the first.
 */
package com.jalvora.histor.network;

/**
 * The duplicate file finder's long query, so that cancel() stops only it.
 */
public class HSFileFinderOKHttp extends HSLongConnectOKHttp {
    private static HSFileFinderOKHttp instance;

    public static HSFileFinderOKHttp getInstance() {
        if (instance == null) {
            instance = new HSFileFinderOKHttp();
        }
        return instance;
    }
}
