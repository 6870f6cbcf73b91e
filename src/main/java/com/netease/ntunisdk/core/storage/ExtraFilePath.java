/*
 * Builds storage directory and file paths, and creates the directories on request. Paths sit
 * either under the app's external cache directory or under a fixed folder chain on shared external
 * storage. getParent always ends the path with a separator, so getFilename can append a bare
 * filename and createPath can hand the path to File.mkdirs.
 */
package com.netease.ntunisdk.core.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class ExtraFilePath {
    private static short[] $ = {8906, 8854, 8833, 8838, 8836, 8855, 8833, 16188, 16189, 16179, 16186, 15171, 15173,
            15177, 15169, 14054, 14052, 14067, 14064, 14067, 14052, 14067, 14072, 14069, 14067};

    /**
     * 从异或掩码表中解出字符串
     */
    private static String $(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ mask);
        }
        return new String(chars);
    }
    
    /**
     * dir entries are appended in order, each followed by a separator; for example dir {"a","b"}
     * yields base + "/a/b/". A null ctx returns null.
     */
    public static String getParent(Context ctx, String[] dir, boolean isExterior) {
        if (ctx == null) return null;
        StringBuilder path = null;
        
        if (isExterior) {
            File cacheFile = ctx.getExternalCacheDir();
            // Falls back to the internal files directory when the external cache directory is
            // missing or not writable.
            if (cacheFile == null || !cacheFile.canWrite()) {
                cacheFile = ctx.getFilesDir();
            }
            path = new StringBuilder(cacheFile.getAbsolutePath());
        } else {
            String storagePath = Environment.getExternalStorageDirectory().getPath();
            // 外部存储路径为空时使用默认路径
            path = new StringBuilder(storagePath.equals("") ? $(0, 7, 8933) : storagePath);
            path.append(File.separator)
                    .append($(7, 11, 16210))
                    .append(File.separator)
                    .append($(11, 15, 15140))
                    .append(File.separator)
                    .append($(15, 25, 13974))
            ;
        }
        
        path.append(File.separator);
        
        if (dir != null) {
            for (String subDirectory : dir) {
                path.append(subDirectory).append(File.separator);
            }
        }
        
        return path.toString();
    }
    
    public static boolean createPath(Context ctx, String[] parentPath, boolean isExterior) {
        String path = getParent(ctx, parentPath, isExterior);
        if (TextUtils.isEmpty(path)) return false;
        File fpath = new File(path);
        // Returns true when the directory already exists or mkdirs creates it, and false when the
        // path is empty or creation fails.
        return fpath.exists() || fpath.mkdirs();
    }
    
    public static String getFilename(Context ctx, String filename, boolean isExterior) {
        return getFilename(ctx, null, filename, isExterior);
    }
    
    public static String getFilename(Context ctx, String[] parentPath, String filename, boolean isExterior) {
        String parent = getParent(ctx, parentPath, isExterior);
        return parent + filename;
    }
}
