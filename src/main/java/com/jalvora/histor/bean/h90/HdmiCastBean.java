/*
 * Reads the casting state as four ints, with getters only: which resource is playing, how far it
 * has got, its total length and the volume.
 */
package com.jalvora.histor.bean.h90;

/**
 * Answer of the H90's HDMI casting calls: the resource playing, its progress and length, and the
 * volume (0 to 100).
 */
public class HdmiCastBean {
    private int resid;
    private int progress;
    private int total_len;
    private int volume;

    public int getResid() {
        return resid;
    }

    public int getProgress() {
        return progress;
    }

    public int getTotal_len() {
        return total_len;
    }

    public int getVolume() {
        return volume;
    }
}
