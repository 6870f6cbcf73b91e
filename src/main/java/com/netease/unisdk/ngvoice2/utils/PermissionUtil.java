/*
 * Reports whether a runtime permission is granted, choosing the check by the device API level and
 * by the app's own target SDK, read from its package info.
 */
package com.netease.unisdk.ngvoice2.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.PermissionChecker;

import com.netease.unisdk.ngvoice2.log.L;

public class PermissionUtil {
    public static boolean checkPermission(Context context, String permission) {
        // Stays 0 if the package lookup fails, which sends the check down the PermissionChecker
        // branch; a logged 0 therefore signals that failure.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().
                    getPackageInfo(
                            context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (Exception e) {
        }
        L.d(decodeString(0, 19, -13880) + targetSdkVersion);

        boolean toPermit = true;

        // Below API 23 permissions are granted at install time, so the method returns true without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                toPermit = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                // For apps targeting below API 23, PermissionChecker also takes the app-op state
                // into account, which context.checkSelfPermission does not.
                toPermit = PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
            }
        }
        return toPermit;
    }

    private static short[] encodedChars = {-13892, -13911, -13894, -13905, -13907, -13892, -13925, -13908, -13917, -13922, -13907, -13894, -13893, -13919, -13913, -13914, -13848, -13835, -13848,};

    /**
     * Decodes a slice of encodedChars with a per-call XOR key; here it only builds the log prefix.
     */
    private static String decodeString(int start, int end, int xor) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) chars[i] = (char) (encodedChars[start + i] ^ xor);
        return new String(chars);
    }

}
