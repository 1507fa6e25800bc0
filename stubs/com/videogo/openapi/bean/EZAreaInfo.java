package com.videogo.openapi.bean;

/**
 * Stand-in for the EZVIZ SDK's cloud area (an outside cloud service, not served).
 */
public class EZAreaInfo {
    private int id;

    public int getId() {
        return id;
    }
}
