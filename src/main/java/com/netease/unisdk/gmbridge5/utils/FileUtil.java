/*
 * File helpers of the GM bridge: bundled assets, reading files and unpacking a zip.
 */
package com.netease.unisdk.gmbridge5.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    public static boolean copyFileFromAssets(Context context, String asset, String path) {
        try {
            copy(context.getAssets().open(asset), new FileOutputStream(path));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String readAssetsFileAsString(Context context, String asset) {
        try {
            return new String(readAll(context.getAssets().open(asset)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static String readFile(String path, String charset) {
        try {
            return new String(readAll(new FileInputStream(path)), charset);
        } catch (Exception e) {
            return null;
        }
    }

    /** Unpacks the zip into folder; entries that would leave the folder are skipped. */
    public static void unZipFolder(String zip, String folder) throws Exception {
        File root = new File(folder);
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        ZipEntry entry;
        while ((entry = in.getNextEntry()) != null) {
            File out = new File(root, entry.getName());
            if (!out.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                continue;
            }
            if (entry.isDirectory()) {
                out.mkdirs();
            } else {
                out.getParentFile().mkdirs();
                OutputStream o = new FileOutputStream(out);
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    o.write(buf, 0, n);
                }
                o.close();
            }
        }
        in.close();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        out.close();
    }
}
