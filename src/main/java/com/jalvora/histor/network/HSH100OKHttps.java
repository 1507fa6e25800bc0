/*
 * Lazily created single instance of HSOkHttp with 30 s read and write timeouts, on a client and
 * dispatcher separate from the other instances'.
 */
package com.jalvora.histor.network;

/**
 * The box's https requests (logins, users), on a dispatcher of their own.
 */
public class HSH100OKHttps extends HSOkHttp {
    private static HSH100OKHttps instance;

    public HSH100OKHttps() {
        super(30000L);
    }

    public static HSH100OKHttps getInstance() {
        if (instance == null) {
            instance = new HSH100OKHttps();
        }
        return instance;
    }
}
