/*
 * Files of the identity flow, under the app's files folder of the context GLIdentifyProfile holds:
 * the recorded video (video/), the permission probe files (test/) and the web page's storage
 * (webview/); plus delete, size and write helpers.
 */
package com.netease.gl.glidentify.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {
    private static File dir(String name) {
        Context context = GLIdentifyProfile.getContext();
        File base = context == null ? new File(System.getProperty("java.io.tmpdir")) : context.getFilesDir();
        File dir = new File(base, name);
        dir.mkdirs();
        return dir;
    }

    public static String getVideoDir() {
        return dir("video").getAbsolutePath();
    }

    /** A new file name for the next recording. */
    public static String getVideoPath() {
        return new File(getVideoDir(), "identify_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    /** Folder of the permission probe files, ending with a separator. */
    public static String getTestPath() {
        return dir("test").getAbsolutePath() + File.separator;
    }

    public static String webView(Context context) {
        File dir = new File(context.getFilesDir(), "webview");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Removes every recorded video. */
    public static void cleanVideo() {
        File[] files = dir("video").listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFile(f);
            }
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    public static long getFileSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    /** Writes the text into the file; false when it cannot be written. */
    public static boolean copyToFile(String text, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
