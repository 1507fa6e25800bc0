/*
 * Adds a third outcome, receive, through which a query action hands over the data it returned.
 */
package com.jalvora.histor.dlna.control.callback;

import com.jalvora.histor.dlna.entity.IResponse;

/**
 * A ControlCallback that also receives the data a query action answers.
 */
public interface ControlReceiveCallback extends ControlCallback {

    void receive(IResponse response);
}
