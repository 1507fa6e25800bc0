/*
 * Interface for a key-value cache with get and put, both of which return a V.
 */
package com.jalvora.histor.network.server.Cache;

public interface Cache<K, V> {
    V get(K key);

    V put(K key, V value);
}
