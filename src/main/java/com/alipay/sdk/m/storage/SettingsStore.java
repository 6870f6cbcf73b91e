/*
 * Named settings files of the app (Android SharedPreferences, private mode): get reads one key
 * with a default, put writes a map of keys at once and commits before it returns.
 */
package com.alipay.sdk.m.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SettingsStore {
    public static String get(Context context, String name, String key, String defaultValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void put(Context context, String name, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }
}
