/*
 * Describes one DVR by serial, address, description, protocol, active state and channels, with a
 * public isEdit flag for the screen showing it. equals and hashCode both read only sn, so a set or
 * map of DVRBean keeps one entry per serial number.
 */
package com.jalvora.histor.bean.ezipc;

import java.util.List;

/**
 * A DVR bound to the box, built from its channels in the bind list. Equality rests on the serial
 * number alone, like DVRChanelBean's rests on its channel number.
 */
public class DVRBean {
    /**
     * Public and mutable, and outside equals and hashCode, so toggling it does not move a bean in
     * a hash set.
     */
    public boolean isEdit = false;
    private String sn;
    private String ip;
    private String desc;
    private int protocol;
    private int actived;
    /**
     * Stored by reference, so changes to the list passed in show in the bean.
     */
    private List<DVRChanelBean> channels;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public int isActived() {
        return actived;
    }

    public void setActived(int actived) {
        this.actived = actived;
    }

    public List<DVRChanelBean> getChannels() {
        return channels;
    }

    public void setChannels(List<DVRChanelBean> channels) {
        this.channels = channels;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DVRBean && sn != null && sn.equals(((DVRBean) o).sn);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal beans share the same non-null sn, so they get the same hash.
        return sn == null ? 0 : sn.hashCode();
    }
}
