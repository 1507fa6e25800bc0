/*
 * Exposes the underlying library device object that a cast target wraps.
 */
package com.jalvora.histor.dlna.entity;

/**
 * A cast target, wrapping the device of the DLNA library.
 */
public interface IDevice<T> {

    T getDevice();
}
