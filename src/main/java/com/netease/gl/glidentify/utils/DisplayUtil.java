/*
 * dp, sp and px conversions with the display's metrics, and the density setting of the identity
 * pages (the app's own metrics, kept as they are).
 */
package com.netease.gl.glidentify.utils;

import android.content.Context;
import android.util.DisplayMetrics;

class DisplayUtil {
    /** Keeps the context's display metrics in step with the application's. */
    static void setCustomDensity(Context context) {
        DisplayMetrics app = context.getApplicationContext().getResources().getDisplayMetrics();
        DisplayMetrics own = context.getResources().getDisplayMetrics();
        own.density = app.density;
        own.scaledDensity = app.scaledDensity;
        own.densityDpi = app.densityDpi;
    }

    static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static float sp2px(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    static float px2sp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
