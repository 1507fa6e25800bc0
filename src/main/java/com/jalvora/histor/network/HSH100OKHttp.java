/*
 * Lazily created single instance of HSOkHttp with the default 30 s read and write timeouts, on a
 * client and dispatcher of its own.
 */
package com.jalvora.histor.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * The H100 box's requests, on a dispatcher of their own.
 */
public class HSH100OKHttp extends HSOkHttp {
    public static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };
    private static HSH100OKHttp instance;

    public static HSH100OKHttp getInstance() {
        if (instance == null) {
            instance = new HSH100OKHttp();
        }
        return instance;
    }

    /**
     * Logs in again with the stored account; the new token, or null when the login fails.
     */
    public String getNewToken() {
        // A fresh interceptor, built with the same argument as the one on every HSOkHttp client,
        // performs the login outside any request.
        return new HSTokenInterceptor(0).getNewToken();
    }
}
