/*
 * A Cache backed by an access-ordered LinkedHashMap, with both methods locking the instance.
 */
package com.jalvora.histor.network.server.Cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps at most maxSize entries and drops the least recently used one first.
 */
public class LruCache<K, V> implements Cache<K, V> {
    private final Map<K, V> map;

    public LruCache(final int maxSize) {
        // accessOrder true moves each entry that is read to the end, and removeEldestEntry drops
        // the head after each put. With maxSize 2, putting a, putting b, reading a and then
        // putting c leaves a and c.
        map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    /**
     * Locked just like put, because in access order even a read reorders the map.
     */
    @Override
    public synchronized V get(K key) {
        return map.get(key);
    }

    @Override
    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }
}
