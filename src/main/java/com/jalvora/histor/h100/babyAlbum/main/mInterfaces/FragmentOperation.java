/*
 * Single callback through which a fragment is asked to refresh its content.
 */
package com.jalvora.histor.h100.babyAlbum.main.mInterfaces;

public interface FragmentOperation {
    void fRefresh();
}
