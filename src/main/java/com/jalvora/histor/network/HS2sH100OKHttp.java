/*
 * Lazily created single instance of HSOkHttp with 2000 ms read and write timeouts; connecting may
 * still take the base class's 15 seconds.
 */
package com.jalvora.histor.network;

/**
 * Short requests that must answer within two seconds.
 */
public class HS2sH100OKHttp extends HSOkHttp {
    private static HS2sH100OKHttp instance;

    public HS2sH100OKHttp() {
        super(2000L);
    }

    public static HS2sH100OKHttp getInstance() {
        if (instance == null) {
            instance = new HS2sH100OKHttp();
        }
        return instance;
    }
}
