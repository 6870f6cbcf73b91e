/*
 * Builds directory and file paths for cache files, rooted either at the external storage directory
 * or at the app's external files dir. Every path then gets two fixed decoded segments and an
 * optional run of per-package tags, each followed by a separator. buildFilePath adds a file name
 * to buildDirPath and logs the result. ensureDir first checks permission through FileCache, then
 * creates the whole directory chain.
 */
package com.netease.mpay.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.mpay.Logger;

import java.io.File;

public class StoragePaths {
    private static short[] encoded = {
        4736,4738,4738,4740,4754,4754,4801,4740,4761,4757,4801,4743,4744,4749,4740,4751,4736,4748,4740,4827,4801,5099,5088,5105,5088,5092,5110,5088,6577,6566,6561,6563,6576,6566,7477,7464,7481,7457,8492,8494,8505,8506,8505,8494,8505,8498,8511,8505
    };
    // Decodes an XOR-obfuscated string from the table above.
    private static String decode(int i, int j, int k) {
        char ac[] = new char[j - i];
        for (int l = 0; l < j - i; l++)
            ac[l] = (char) (encoded[i + l] ^ k);
        return new String(ac);
    }

    /**
     * When external is true, the root is the external storage directory plus a fixed subdirectory;
     * if that directory path is empty, a fixed decoded root name is used instead. When external is
     * false, the root is getExternalFilesDir for the same subdirectory. Example: tags {"a","b"}
     * end the path with "a/b/", while a null array ends it at the second fixed segment and its
     * separator.
     */
    public static String buildDirPath(Context context,String[] packageTag, boolean external){
        StringBuilder sb = new StringBuilder();
        final String subDir = decode(21,28,4997);
        if (external) {
            String dir = Environment.getExternalStorageDirectory().getPath();
            if (TextUtils.isEmpty(dir)) {
                dir = File.separator + decode(28,34,6594);
            }
            sb.append(dir);
            sb.append(File.separator);
            sb.append(subDir);
        } else {
            sb.append(context.getExternalFilesDir(subDir).getPath());
        }
        sb.append(File.separator);
        sb.append(decode(34,38,7512));
        sb.append(File.separator);
        sb.append(decode(38,48,8540));
        sb.append(File.separator);
        if (packageTag != null) {
            for (String tag : packageTag) {
                sb.append(tag);
                sb.append(File.separator);
            }
        }
        // The result always ends with a separator, so callers can append a file name directly.
        return sb.toString();
    }

    static String buildFilePath(Context context, String[] packageTag, String fileName, boolean external) {
        StringBuilder pathBuilder = new StringBuilder(buildDirPath(context,packageTag,external));
        pathBuilder.append(fileName);
        Logger.log(decode(0,21,4833) + pathBuilder.toString());
        return pathBuilder.toString();
    }

    /**
     * The return value of mkdirs is ignored, so a failure here shows up only later, when the file
     * itself is created or opened.
     */
    static void ensureDir(Context context, String[] dirTags, boolean external) {
        FileCache.checkPermission(context, external);
        File file = new File(buildDirPath(context, dirTags, external));
        file.mkdirs();
    }

}
