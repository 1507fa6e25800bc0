/*
 * Receives the outcome of a DLNA action, success or fail, each with the action's response.
 */
package com.jalvora.histor.dlna.control.callback;

import com.jalvora.histor.dlna.entity.IResponse;

/**
 * Told whether a DLNA action sent to the selected renderer succeeded.
 */
public interface ControlCallback {

    void success(IResponse response);

    void fail(IResponse response);
}
