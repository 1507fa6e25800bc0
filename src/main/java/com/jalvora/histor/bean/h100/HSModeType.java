/*
 * Two modes with fixed int codes: TimeMode 0, NameMode 1.
 */
package com.jalvora.histor.bean.h100;

public enum HSModeType {
    TimeMode(0x00000), NameMode(0x00001);

    private final int modeType;

    HSModeType(int modType) {
        this.modeType = modType;
    }

    public int getModeType() {
        return modeType;
    }
}
