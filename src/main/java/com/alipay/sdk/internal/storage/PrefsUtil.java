/*
 * Reads one value of a named settings file of the app (Android SharedPreferences, private mode).
 */
package com.alipay.sdk.internal.storage;

import android.content.Context;

public class PrefsUtil {
    public static String getString(Context context, String name, String key, String defaultValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
