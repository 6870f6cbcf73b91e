/*
 * A preferences store of one game or account: its own SharedPreferences file (named from the
 * cache prefix and the key), whose values the subclasses write encrypted through edit2 and read
 * back through resolveFileName.
 */
package com.netease.mpay.storage;

import android.content.Context;

import com.netease.mpay.R;

public abstract class BaseCache extends PrefsStore {

    protected BaseCache(Context context, String key) {
        super(context, key, R.string.netease_mpay__cache_prefs_prefix);
    }

    protected BaseCache(Context context, String key, int nameResId) {
        super(context, key, nameResId);
    }

    // The stored text under the preference key; "" when there is none.
    protected String resolveFileName(String prefKey) {
        return readString(prefKey);
    }

    protected String readValue(String prefKey) {
        return readString(prefKey);
    }

    protected String getStoredValue(String prefKey) {
        return readString(prefKey);
    }

    protected int getInt(String prefKey, int defVal) {
        return readInt(prefKey, defVal);
    }
}
