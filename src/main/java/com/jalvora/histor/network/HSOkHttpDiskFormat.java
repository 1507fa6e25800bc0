/*
 * Keeps one lazily created client, built by passing 600000L to HSOkHttp (twenty times the 30000L
 * of the W100 client), and returns that same client from every getInstance call.
 */
package com.jalvora.histor.network;

/**
 * Disk format and init requests, which the box answers only when done.
 */
public class HSOkHttpDiskFormat extends HSOkHttp {
    private static HSOkHttpDiskFormat instance;

    public HSOkHttpDiskFormat() {
        super(600000L);
    }

    public static HSOkHttpDiskFormat getInstance() {
        if (instance == null) {
            instance = new HSOkHttpDiskFormat();
        }
        return instance;
    }
}
