/*
 * A FileStore in the app's files (isExterior false) or external files (true) directory. It may
 * write only while its directory is there: for the external one, while external storage is
 * mounted.
 */
package com.netease.ntunisdk.core.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ExtFileStore extends FileStore {
    private final boolean isExterior;

    public ExtFileStore(Context ctx, String gameId, String filename, boolean isExterior) {
        super(ctx, gameId, filename, isExterior);
        this.isExterior = isExterior;
    }

    @Override
    protected boolean isReady() {
        if (isExterior && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File parent = new File(filePath).getParentFile();
        return parent != null && (parent.isDirectory() || parent.mkdirs());
    }
}
