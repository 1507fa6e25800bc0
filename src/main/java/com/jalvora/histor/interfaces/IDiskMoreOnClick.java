/*
 * Callbacks fired from a disk list: one for a disk's more-menu tap, one for the full list with the
 * current disk.
 */
package com.jalvora.histor.interfaces;

import android.view.View;

import java.util.List;

public interface IDiskMoreOnClick {

    void diskMoreOnClick(DiskBean diskBean, View view);

    void sendDiskList(List<? extends DiskBean> diskList, DiskBean currentDisk);


}
