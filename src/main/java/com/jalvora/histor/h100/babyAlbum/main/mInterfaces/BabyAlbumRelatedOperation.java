/*
 * Album-level actions a screen exposes: create, delete current, open settings, show the upload
 * popup, remove selected photos.
 */
package com.jalvora.histor.h100.babyAlbum.main.mInterfaces;

public interface BabyAlbumRelatedOperation {
    void createBabyAlbum();

    void deleteCurrentBabyAlbum();

    void gotoSettings();

    void showUploadPopupWindow();

    void removeSelectedPhotosFromCurrentBabyAlbum();
}
