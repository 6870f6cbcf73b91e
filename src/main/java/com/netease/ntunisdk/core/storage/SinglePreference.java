/*
 * A SortedSharedPreference file that belongs to one game (gameId).
 */
package com.netease.ntunisdk.core.storage;

import android.content.Context;

public class SinglePreference extends SortedSharedPreference {
    protected final String gameId;

    public SinglePreference(Context ctx, String name, String gameId) {
        super(ctx, name);
        this.gameId = gameId;
    }
}
