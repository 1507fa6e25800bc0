/*
 * Gives read and write access to one action's answer value.
 */
package com.jalvora.histor.dlna.entity;

/**
 * The answer of a DLNA action.
 */
public interface IResponse<T> {

    T getResponse();

    void setResponse(T response);
}
