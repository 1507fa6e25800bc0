/*
 * Callback contract for an asynchronous result, reporting either the value or a failure.
 */
package com.jalvora.histor.interfaces;

public interface Callback<T> {

    void onSuccess(T ret);

    void onFail();
}
