/*
 * Reads the calling app's version name from the package manager and falls back to a fixed string
 * from the table when the lookup fails; the shared INSTANCE exists, but getVersionName is static.
 */
package com.alipay.sdk.m.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppInfo {
    private static short[] encoded = {6699, 6709, 6699, 6709, 6699};

    public static AppInfo INSTANCE = new AppInfo();

    // decodes the XOR-encoded range [start, end) of encoded
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public static String getVersionName(Context context) {
        try {
            // Looks up the app's own package, and the broad catch also covers other failures such
            // as a null context.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            // Can be null if the package declares no version name; only an exception leads to the
            // fallback.
            return packageInfo.versionName;
        } catch (Exception e) {
            return decode(0, 5, 6683);
        }
    }
}
