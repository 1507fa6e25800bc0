/*
 * Callback that passes one disk's information to the view that shows it.
 */
package com.jalvora.histor.interfaces;

//获取外设信息
public interface ShowDiskDataAbs {

    void showDiskData(DiskBean diskBean);

}
