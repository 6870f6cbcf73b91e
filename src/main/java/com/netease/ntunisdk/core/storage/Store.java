/*
 * A small key-value store that also keeps its keys in order (newest first): peak and pop read the
 * newest value, getAll the values in key order.
 */
package com.netease.ntunisdk.core.storage;

import android.content.Context;

import java.util.ArrayList;

public interface Store {
    boolean save(String key, String value);

    String get(String key);

    boolean contains(String key);

    boolean delete(String key);

    boolean clear();

    ArrayList<String> getAll();

    ArrayList<String> getAllKeys();

    int getSize();

    /** The newest value, left in place. */
    String peak();

    /** The newest value, removed. */
    String pop();

    /** The device id that keys this store's encryption (null for a plain store). */
    String getUDID(Context ctx);
}
