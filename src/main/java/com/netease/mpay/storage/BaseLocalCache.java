/*
 * A BaseCache kept in a file of its own prefix, for the data that stays on this device only (the
 * device record, the account list and its selection, the game's configuration).
 */
package com.netease.mpay.storage;

import android.content.Context;

import com.netease.mpay.R;

public abstract class BaseLocalCache extends BaseCache {

    protected BaseLocalCache(Context context, String key) {
        super(context, key, R.string.netease_mpay__local_cache_prefs_prefix);
    }
}
