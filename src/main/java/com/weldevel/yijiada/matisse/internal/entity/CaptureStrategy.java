/*
 * Immutable camera settings the picker reads: the FileProvider authority for the photo uri and
 * whether the file goes to public or app-private pictures.
 */
package com.weldevel.yijiada.matisse.internal.entity;

/**
 * Where a photo taken in the picker goes: the FileProvider authority, and whether the file is
 * kept in the public pictures folder.
 */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
