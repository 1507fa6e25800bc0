/*
 * Keeps one lazily created client, built by passing 30000L to HSOkHttp, and returns it from every
 * getInstance call.
 */
package com.jalvora.histor.network.response;

import com.jalvora.histor.network.HSOkHttp;

/**
 * The W100 box's https requests, on a dispatcher of their own.
 */
public class HSW100OKHttps extends HSOkHttp {
    private static HSW100OKHttps instance;

    public HSW100OKHttps() {
        super(30000L);
    }

    public static HSW100OKHttps getInstance() {
        if (instance == null) {
            instance = new HSW100OKHttps();
        }
        return instance;
    }
}
