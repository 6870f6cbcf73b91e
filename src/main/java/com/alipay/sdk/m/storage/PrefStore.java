/*
 * One key at a time of the app's named settings files (SettingsStore): get answers "" for a
 * missing key.
 */
package com.alipay.sdk.m.storage;

import android.content.Context;

import java.util.Collections;

public class PrefStore {
    public static String get(Context context, String name, String key) {
        return SettingsStore.get(context, name, key, "");
    }

    public static void put(Context context, String name, String key, String value) {
        SettingsStore.put(context, name, Collections.singletonMap(key, value));
    }
}
