/*
 * User-related callback with a success path only; there is no failure method.
 */
package com.jalvora.histor.interfaces;

/**
 * 涉及到用户相关的接口回调。
 */
public interface UserCallBack<T> {
    void onSuccess(T var);
}
