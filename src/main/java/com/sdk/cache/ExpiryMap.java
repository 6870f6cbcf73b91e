/*
 * Expiry times of cached keys, in insertion order.
 */
package com.sdk.cache;

import java.util.LinkedHashMap;

public class ExpiryMap<K, V> extends LinkedHashMap<K, V> {
    public ExpiryMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    /** Drops the key's expiry. */
    public void evict(Object key) {
        remove(key);
    }
}
