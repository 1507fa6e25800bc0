/*
 * Callbacks that switch the baby album screen among loading, normal, uploading-with-count,
 * reminder and load-failure states.
 */
package com.jalvora.histor.h100.babyAlbum.main.mInterfaces;

public interface BabyAlbumAppearence {
    void loadingState();

    void normalState();

    void uploadingState(int photoCounts);

    void remindCreateState();

    void remindUploadState();

    void loadFailState();
}
