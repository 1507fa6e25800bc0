/*
 * Filled through setters and turned into JSON whose keys are the field names, so renaming a field
 * changes the QR content that readers expect.
 */
package com.jalvora.histor.bean.h100;

/**
 * What an H100/H90 share QR code carries, as Gson JSON; HSCaptureActivity reads the same keys.
 */
public class HSHDeviceQrCodeBean {
    /**
     * All fields are Strings and setter-only; nothing here reads them back, only the JSON writer
     * does.
     */
    private String mac;
    private String model;
    private String sn;
    private String v;
    private String vn;
    private String role;
    private String info;
    private String w;
    private String rct;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setVn(String vn) {
        this.vn = vn;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setW(String w) {
        this.w = w;
    }

    public void setRct(String rct) {
        this.rct = rct;
    }
}
