/*
 * Notification of an HDMI status result, split into a success path and a failure path.
 */
package com.jalvora.histor.interfaces;

public interface IHdmiChange {
    void hdmiStatusSucc(int hdmiStatus);
    void hdmiStatusFail(int hdmiStatus);
}
