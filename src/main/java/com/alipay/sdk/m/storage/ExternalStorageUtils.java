/*
 * Helpers for paths relative to the external storage root. deleteFile acts only when
 * isExternalStorageAvailable reports a usable storage state.
 */
package com.alipay.sdk.m.storage;

import android.os.Environment;

import java.io.File;

public final class ExternalStorageUtils {
    private static short[] encryptedChars = {6039, 6037, 6031, 6036, 6030, 6047, 6046, 7250, 7248, 7242, 7249, 7243, 7258, 7259, 7264, 7245, 7248 };

    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encryptedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Returns an empty string when the file existed and delete was called; delete's boolean result
     * is not checked. Returns null when storage is unavailable, when the file is missing or when
     * an exception occurs.
     */
    public static String deleteFile(String path) {
        try {
            if (isExternalStorageAvailable()) {
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), path);
                if (file.exists()) {
                    file.delete();
                    return "";
                }
            }
        } catch (Exception ex) {
            // ignored
        }
        return null;
    }

    public static boolean isExternalStorageAvailable() {
        final String state = Environment.getExternalStorageState();
        // True only when the state is non-empty, equals one of two decoded state strings, and a
        // storage directory is reported.
        return ((state != null) && (state.length() > 0) && (state.equals(decrypt(0, 7, 6138)) || state.equals(decrypt(7, 17, 7231))) && (Environment.getExternalStorageDirectory() != null));
    }
}
