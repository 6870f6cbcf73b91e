/*
 * Free storage where a job writes its files: the usable bytes of the file system that holds
 * the job's root path (or the nearest folder of it that exists).
 */
package com.dev.downloader.utils;

import com.dev.downloader.model.BaseModel;

import java.io.File;

public class StorageUtil {
    public static long getAvailableInternalMemorySize(BaseModel base) {
        File dir = new File(base.rootpath == null ? "/" : base.rootpath).getAbsoluteFile();
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir == null ? 0 : dir.getUsableSpace();
    }
}
