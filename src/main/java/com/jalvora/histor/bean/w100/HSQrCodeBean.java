/*
 * Builds the QR payload: the caller sets v, sn, vn, rn, mac and role, then turns the object into
 * JSON. Every field is set-only, and any field left null is omitted by Gson's default settings.
 */
package com.jalvora.histor.bean.w100;

/**
 * What a W100 share QR code carries, as Gson JSON: the box's identity and the guest random code.
 */
public class HSQrCodeBean {
    private String v;
    private String sn;
    private String vn;
    private String rn;
    private String mac;
    private String role;

    public void setV(String v) {
        this.v = v;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setVn(String vn) {
        this.vn = vn;
    }

    public void setRn(String rn) {
        this.rn = rn;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
