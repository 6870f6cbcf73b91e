/*
 * File helpers of the user-agreement part: saved descriptors and texts, and bundled assets.
 */
package com.netease.ntunisdk.external.protocol.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtil {

    public static boolean writeFile(String path, String content) {
        try {
            FileOutputStream out = new FileOutputStream(new File(path));
            out.write(content.getBytes("UTF-8"));
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The file's text, or null when it cannot be read. */
    public static String readFile(String path, String charset) {
        try {
            return new String(readAll(new FileInputStream(path)), charset);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isAssetsFileExist(Context context, String name) {
        try {
            context.getAssets().open(name).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String readAssetsFileAsString(Context context, String name) {
        try {
            return new String(readAll(context.getAssets().open(name)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
