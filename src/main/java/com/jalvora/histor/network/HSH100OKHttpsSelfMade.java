/*
 * Single instance whose read and write timeout, in milliseconds, comes from the first getInstance
 * call; later calls return it unchanged, whatever timeout they pass.
 */
package com.jalvora.histor.network;

/**
 * Requests with a timeout that the first caller chooses (user management on the box).
 */
public class HSH100OKHttpsSelfMade extends HSOkHttp {
    private static HSH100OKHttpsSelfMade instance;

    public HSH100OKHttpsSelfMade(long timeout) {
        super(timeout);
    }

    public static HSH100OKHttpsSelfMade getInstance(long timeout) {
        if (instance == null) {
            instance = new HSH100OKHttpsSelfMade(timeout);
        }
        return instance;
    }
}
