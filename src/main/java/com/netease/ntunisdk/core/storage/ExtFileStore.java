/*
 * A FileStore in the app's files (isExterior false) or external files (true) directory.
 */
package com.netease.ntunisdk.core.storage;

import android.content.Context;

public class ExtFileStore extends FileStore {
    public ExtFileStore(Context ctx, String gameId, String filename, boolean isExterior) {
        super(ctx, gameId, filename, isExterior);
    }
}
