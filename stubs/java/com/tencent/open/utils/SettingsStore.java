/*
 * Stand-in for the QQ open SDK's settings of an app (not served): the values the QQ server
 * sent for the app id (or for all apps), kept in shared preferences; a missing value reads as
 * 0 or false.
 */
package com.tencent.open.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {
    private final SharedPreferences prefs;

    private SettingsStore(Context context, String appId) {
        prefs = context.getSharedPreferences("qq_settings_" + (appId == null ? "common" : appId), Context.MODE_PRIVATE);
    }

    public static SettingsStore getInstance(Context context, String appId) {
        return new SettingsStore(context, appId);
    }

    public static SettingsStore load(Context context, String appId) {
        return new SettingsStore(context, appId);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }
}
