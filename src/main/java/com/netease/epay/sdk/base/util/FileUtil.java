/*
 * File helpers of the wallet SDK: the app's own folders, closing streams quietly and a file's MD5.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtil {

    public static String getExternalFilePath(Context context, String dirName) {
        return getExternalFilePath(context, dirName, true);
    }

    /**
     * The folder of that name in the app's external files folder (its internal files folder when
     * there is none); created when mkdirs is set.
     */
    public static String getExternalFilePath(Context context, String dirName, boolean mkdirs) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, dirName);
        if (mkdirs && !dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // nothing left to do with a stream that does not close
            }
        }
    }

    /** The MD5 of a file's bytes in hex, or null when it cannot be read. */
    public static String getMd5(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            return DigestUtil.toHexString(md.digest());
        } catch (Exception e) {
            return null;
        } finally {
            closeStream(in);
        }
    }
}
