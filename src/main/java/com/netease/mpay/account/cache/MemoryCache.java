/*
 * The in-memory layer over the SDK's stores: one instance per cache name (a game id or an
 * account key) keeps the models already loaded under short keys. load and get return the kept
 * model, or load it once through the caller's ConfigLoader and keep it; put and store replace it
 * after a save. Models that can be copied (BaseParams) are handed out as copies, so a caller's
 * changes reach memory only through put.
 */
package com.netease.mpay.account.cache;

import com.netease.mpay.cache.model.BaseParams;

import java.util.HashMap;

public class MemoryCache {
    // One instance per cache name.
    private static final HashMap<String, MemoryCache> instances = new HashMap<String, MemoryCache>();
    // The models of this cache name by key.
    private final HashMap<String, Object> entries = new HashMap<String, Object>();

    /**
     * Reads the stored model from storage each time it is called: callers override load, or
     * duplicate, which hands on to load by default.
     */
    public abstract static class ConfigLoader<T extends Cloneable> {
        public Cloneable duplicate() {
            return load();
        }

        public T load() {
            return null;
        }
    }

    // The answer of load and get; value is null when nothing is stored.
    public static class Result {
        public final Object value;

        Result(Object value) {
            this.value = value;
        }
    }

    public static synchronized MemoryCache getInstance(String name) {
        MemoryCache manager = instances.get(name);
        if (manager == null) {
            manager = new MemoryCache();
            instances.put(name, manager);
        }
        return manager;
    }

    public static MemoryCache forAccount(String key) {
        return getInstance(key);
    }

    public synchronized Result load(String key, ConfigLoader loader) {
        Object value = entries.get(key);
        if (value == null && !entries.containsKey(key)) {
            value = loader.duplicate();
            entries.put(key, value);
        }
        return new Result(copyOf(value));
    }

    public Result get(String key, ConfigLoader loader) {
        return load(key, loader);
    }

    public synchronized void put(String key, Object value) {
        entries.put(key, copyOf(value));
    }

    public void store(String key, Object value) {
        put(key, value);
    }

    private static Object copyOf(Object value) {
        return value instanceof BaseParams ? ((BaseParams) value).duplicate() : value;
    }
}
