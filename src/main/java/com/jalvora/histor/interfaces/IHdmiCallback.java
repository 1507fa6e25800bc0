/*
 * Result callback that carries the HDMI status value both with a success result and with a failure
 * message.
 */
package com.jalvora.histor.interfaces;

public interface IHdmiCallback<T> {

    void onSuccess(int hdmiStatus, T ret);

    void onFail(int hdmiStatus, String errorMsg);
}
