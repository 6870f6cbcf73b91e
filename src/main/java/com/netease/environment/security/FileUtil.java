/*
 * Files of the text-review SDK: the downloaded config in the cache folder and its copy in the
 * app's private folder.
 */
package com.netease.environment.security;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtil {
    private static final String FILE_NAME = "env_config.dat";

    public static String getCacheDirPath(Context context) {
        return new File(context.getCacheDir(), "env").getAbsolutePath();
    }

    public static String getCacheFileName() {
        return FILE_NAME;
    }

    public static String getCacheFilePath(Context context) {
        return new File(getCacheDirPath(context), FILE_NAME).getAbsolutePath();
    }

    public static String getPrivateFilePath(Context context) {
        return new File(context.getFilesDir(), FILE_NAME).getAbsolutePath();
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] readBytes(String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static String readText(String path) {
        byte[] data = readBytes(path);
        return data == null ? null : new String(data);
    }

    public static boolean copyFile(String from, String to) {
        byte[] data = readBytes(from);
        if (data == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(to)) {
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
