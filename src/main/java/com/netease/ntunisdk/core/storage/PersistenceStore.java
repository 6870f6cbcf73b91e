/*
 * A value kept twice, in a file store and in an inner (preferences) store, so that it survives the
 * loss of either: save writes both, read takes the inner store's value and else the file's, and
 * copies a value found only in the file back into the inner store.
 */
package com.netease.ntunisdk.core.storage;

import android.text.TextUtils;

public abstract class PersistenceStore {

    public abstract ExtFileStore getExtFileStore();

    public abstract Store getInnerStore();

    public boolean save(String key, String value) {
        boolean inner = getInnerStore().save(key, value);
        boolean file = getExtFileStore().save(key, value);
        return inner || file;
    }

    public String read(String key) {
        Store inner = getInnerStore();
        String value = inner.get(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        value = getExtFileStore().get(key);
        if (!TextUtils.isEmpty(value)) {
            inner.save(key, value);
        }
        return value;
    }
}
