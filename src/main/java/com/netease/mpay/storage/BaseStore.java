/*
 * Base of the SDK's stores: the Context they read and write with and the key (a game id, an
 * account name or a fixed name) that picks their data. Subclasses know the key under the name
 * that fits them: key, name, gameId, accountName or cacheName all hold it.
 */
package com.netease.mpay.storage;

import android.content.Context;

public abstract class BaseStore {
    protected Context context;
    protected String key;
    protected String name;
    protected String gameId;
    protected String accountName;
    protected String cacheName;

    protected BaseStore(Context context, String key) {
        this.context = context;
        this.key = key;
        this.name = key;
        this.gameId = key;
        this.accountName = key;
        this.cacheName = key;
    }
}
