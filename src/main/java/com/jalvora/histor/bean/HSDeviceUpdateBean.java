/*
 * Read-only answer of an update check: a result code, the offered version string, and one notes
 * field per language.
 */
package com.jalvora.histor.bean;

/**
 * A box's (or the app's) update check answer: the new version and its notes per language.
 */
public class HSDeviceUpdateBean {
    private int code;
    private String version;
    private String desc_cn;
    private String desc_en;
    private String desc_hk;

    public int getCode() {
        return code;
    }

    public String getVersion() {
        return version;
    }

    public String getDesc_cn() {
        return desc_cn;
    }

    public String getDesc_en() {
        return desc_en;
    }

    public String getDesc_hk() {
        return desc_hk;
    }
}
