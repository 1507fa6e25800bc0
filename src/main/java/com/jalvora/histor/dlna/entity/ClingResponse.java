/*
 * Holds one value of any type as an action's answer. The value may be replaced later through
 * setResponse, and null is stored as given.
 */
package com.jalvora.histor.dlna.entity;

/**
 * The answer of a Cling action: the invocation, or what a query returned.
 */
public class ClingResponse<T> implements IResponse<T> {
    private T response;

    public ClingResponse(T response) {
        this.response = response;
    }

    @Override
    public T getResponse() {
        return response;
    }

    @Override
    public void setResponse(T response) {
        this.response = response;
    }
}
