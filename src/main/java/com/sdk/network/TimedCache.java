/*
 * Keeps string values in an LruCache with an expiry timestamp per key, and answers lookups in a
 * static table of named flags. put checks its arguments and hands off to addToCache, which records
 * the value, its expiry time and its size under the cache's lock and then trims the cache to its
 * limit. get goes through readFromCache, which treats a key missing from the expiry index as gone
 * and removes its value. Sizes are counted in characters of the value, as LruCache.sizeOf defines
 * them.
 */
package com.sdk.network;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import com.sdk.cache.LruCache;

/**
 * class for caching a string with a key value pair
 */

public class TimedCache {

    private static short[] encoded = {4394, 4392, 4409};

    /** Map that store flags as keys */
    public static final ConcurrentHashMap<String, Boolean> knownFlags = new ConcurrentHashMap<>(10);

    static {
        // Predefined flags
        knownFlags.put(decode(0, 3, 4461), Boolean.TRUE);
        new ConcurrentHashMap<>(10);
    }

    /** Default ttl, maximum life of a cache which is added to the system time*/
    public static long defaultTtl = 60 * 1000L;

    public final LruCache<String,String> cache;

    /**
     * Passed to LruCache as its limit; addToCache trims against cache.maxSize, not against this
     * field.
     */
    public int maxSize = 100 * 1024;

    public TimedCache(int maxSize, long ttl) {
        this.maxSize = maxSize;
        // defaultTtl is static, so each new TimedCache overwrites the value that every other
        // instance and getDefaultTtl see.
        defaultTtl = ttl;
        cache = new LruCache<String,String>(maxSize) {
        };
    }

    // decodes the given range of the encoded table with the key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Check if a function is enabled by a predefined flag.
     *
     * @param functionName Name of the function to check.
     * @return True if the flag is present and TRUE, false otherwise.
     */
    @SuppressLint("DefaultLocale")
    public boolean isFlagEnabled(String functionName) {
        if (TextUtils.isEmpty(functionName)) {
            return false;
        }
        // Get the flag from the flag map; fallback to false if not found
        Boolean flag = knownFlags.get(functionName.toUpperCase());
        return flag != null ? flag : false;
    }

    /**
     * Get default timeout value for cache
     *
     * @return long value
     */
    public static long getDefaultTtl() {
        return defaultTtl;
    }

    /**
     * Add values to the cache
     *
     * @param key
     * @param value
     * @param ttl
     */
    public void put(String key, String value, long ttl) {
        // A null key or value, or a ttl of zero or less, is dropped silently: nothing is stored
        // and no error is raised.
        if (key == null || value == null || ttl < 1) {
            return;
        }
        addToCache(key, value, ttl);
    }

    /**
     * getter for any string
     *
     * @param key key to fetch values from map
     * @return string value
     */

    public String get(String key) {
        return readFromCache(key);
    }

    /**
     * Read string value for the string key. If the expiry index no longer holds the key,
     * the entry is dropped and null is returned.
     *
     * @param key key to fetch value from map
     * @return string value
     */
    private String readFromCache(String key) {
        String result = null;
        if (key != null) {
            synchronized (cache) {
                // A key the expiry index no longer holds is treated as expired, so its value is
                // removed from the map and its size is taken off the running total.
                if (!cache.expiryIndex.containsKey(key)) {
                    String removed = cache.map.remove(key);
                    cache.expiryIndex.evict(key);
                    if (removed != null) {
                        cache.currentSize -= cache.sizeOf(key, removed);
                    }
                } else {
                    // Reading through the access-ordered map moves this key to the most recent
                    // end, so trimToSize evicts it last.
                    result = cache.map.get(key);
                }
            }
        }
        return result;
    }

    /**
     * Puts new key value pair in the cache and trims the cache to its maximum size.
     *
     * @param key
     * @param data data that needs to be cached for immediate use
     * @param ttl  time up to which cache should be alive
     */
    private void addToCache(String key, String data, long ttl) {
        // Expiry is an absolute time: a ttl of 60000 at time 1000 stores 61000.
        long ttlTimestamp = System.currentTimeMillis() + ttl;
        synchronized (cache) {
            // The new size is added before the put and the old value's size is subtracted after
            // it, so replacing a 10-character value with a 4-character one lowers the total by 6.
            cache.currentSize += cache.sizeOf(key, data);
            String previous = cache.map.put(key, data);
            cache.expiryIndex.put(key, Long.valueOf(ttlTimestamp));
            if (previous != null) {
                cache.currentSize -= cache.sizeOf(key, previous);
            }
        }
        // Trimming runs outside this block; trimToSize takes the same cache lock once per
        // eviction.
        cache.trimToSize(cache.maxSize);
    }

}
