/*
 * Callbacks that toggle whether navigation bar items can be selected and whether its buttons are
 * shown.
 */
package com.jalvora.histor.h100.babyAlbum.main.mInterfaces;

public interface BabyAlbumNavigationBarSetting {
    void setSelectItemEnabled(boolean flag);

    void setNavigationBarButtonsVisible(boolean flag);
}
