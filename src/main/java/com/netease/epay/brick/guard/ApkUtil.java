/*
 * Facts about this app's package.
 */
package com.netease.epay.brick.guard;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtil {
    /** The app's version name, or null when the package manager does not know it. */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
