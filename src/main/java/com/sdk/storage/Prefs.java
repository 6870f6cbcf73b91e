/*
 * Preferences of the com.sdk SDK: cached answers, and the time each kind of call was last made.
 */
package com.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    private static final String NAME = "sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /** Notes the time of a call of the given kind. */
    public static void record(Context context, String key) {
        prefs(context).edit().putLong(key, System.currentTimeMillis()).apply();
    }
}
