/*
 * Channel capacity of the box: with size 8 and used 3, five channels are left.
 */
package com.jalvora.histor.network.retrofit2.beans;

/**
 * Answer of get_ipc_cap: how many channels the box can bind and how many are used.
 */
public class ObtainDeviceChannelResultBean extends ResultBean {
    private int size;
    private int used;

    public int getSize() {
        return size;
    }

    public int getUsed() {
        return used;
    }
}
