/*
 * Reads one event as a code, a module name and a short text. Only getters exist, so the fields
 * keep their parsed values wherever the object is passed.
 */
package com.jalvora.histor.bean.w100;

import java.io.Serializable;

/**
 * One event from the W100's event connection, carried in broadcasts under the "eventBean" extra.
 */
public class HSEventBean implements Serializable {
    private int code;
    private String module;
    private String brief;

    public int getCode() {
        return code;
    }

    public String getModule() {
        return module;
    }

    public String getBrief() {
        return brief;
    }
}
