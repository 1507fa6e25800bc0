/*
 * Maps the two album kinds to integer codes: baby is 0 and other is 1.
 */
package com.jalvora.histor.filesmodel.h100i.local;

public enum HSAlbumType {
    BabyType(0), OtherType(1);
    private final int type;

    HSAlbumType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
