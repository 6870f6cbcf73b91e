/*
 * Where the voice engine keeps its files: the app's external files folder when it has at least
 * minFree bytes free, else the internal files folder.
 */
package com.netease.unisdk.ngvoice2.utils;

import android.content.Context;

import java.io.File;

public class StorageUtil {

    public static File getFileDir(Context context, long minFree) {
        File external = context.getExternalFilesDir(null);
        File dir = external != null && external.getFreeSpace() >= minFree ? external : context.getFilesDir();
        File voice = new File(dir, "ngvoice");
        if (!voice.exists()) {
            voice.mkdirs();
        }
        return voice;
    }
}
