/*
 * Callback that delivers a DiskBean whose status has changed to the receiver.
 */
package com.jalvora.histor.interfaces;

public interface IDiskStatusChange {
    void sendDiskBean(DiskBean diskBean);
}
