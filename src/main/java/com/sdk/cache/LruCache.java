/*
 * Size-bounded cache over an access-ordered LinkedHashMap, with a separate expiry index that
 * callers such as TimedCache update themselves. Sizes are the character lengths of String values,
 * and trimToSize evicts the least recently used entries until the running total fits.
 */
package com.sdk.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 *  Cache all cached values to map
 *  LRU cache to store recent values
 **/


public class LruCache<K, V> {

    private static short[] encoded = {2823, 2827, 2834, 2873, 2819, 2832, 2831, 2890, 2902, 2903, 2890, 2906};

    public final LinkedHashMap<K, V> map;

    public ExpiryMap<K, Long> expiryIndex;

    public int maxSize;

    /**
     * Kept up to date by callers and by trimToSize; map operations on their own never change it.
     */
    public int currentSize;

    // size of an entry is the length of its value; an empty value also recounts the total size
    public final int sizeOf(K key, V value) {
        // The cast requires values to be Strings at runtime; any other value type throws
        // ClassCastException.
        String text = (String) value;
        int size = text == null ? 0 : text.length();
        if (size <= 0) {
            currentSize = 0;
            for (Map.Entry<K, V> entry : map.entrySet()) {
                String entryValue = (String) entry.getValue();
                currentSize += entryValue == null ? 0 : entryValue.length();
            }
        }
        return size;
    }

    // decodes the given range of the encoded table with the key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public LruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException(decode(0, 12, 2922));
        }
        this.maxSize = maxSize;
        // With accessOrder set to true, every get or put moves the key to the end, so the
        // iterator's first entry is the least recently used one.
        this.map = new LinkedHashMap<>(0, 0.75f, true);
        this.expiryIndex = new ExpiryMap<>(0, 0.75f);
    }

    public final void trimToSize(int maxSize) {
        while (true) {
            K key;
            V value;
            // The lock is the cache object itself, the same monitor TimedCache holds while
            // updating it, and it is taken once per eviction.
            synchronized (this) {
                // Example with maxSize 10: entries of 4 and then 8 characters total 12, so the
                // less recently used 4-character entry is removed and the loop stops at 8.
                if (currentSize <= maxSize || map.isEmpty()) {
                    break;
                }
                Map.Entry<K, V> toEvict = map.entrySet().iterator().next();
                key = toEvict.getKey();
                value = toEvict.getValue();
                map.remove(key);
                expiryIndex.evict(key);
                currentSize -= sizeOf(key, value);
            }

        }

    }
}
