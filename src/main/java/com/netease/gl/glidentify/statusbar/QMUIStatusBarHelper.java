/*
 * Dark status-bar text (light mode) for the identity pages. setStatusBarLightMode asks for dark
 * icons (Android 6 and later) and tells whether it could; until it succeeds the bar keeps the
 * default (light icon) type, which isStatusBarTypeDefault reports.
 */
package com.netease.gl.glidentify.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class QMUIStatusBarHelper {
    private static boolean lightModeSet;

    public static boolean setStatusBarLightMode(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        lightModeSet = true;
        return true;
    }

    public static boolean isStatusBarTypeDefault() {
        return !lightModeSet;
    }
}
