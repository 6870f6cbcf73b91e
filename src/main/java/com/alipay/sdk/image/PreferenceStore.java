/*
 * The pay SDK's own settings file: the stored config JSON, its roll-out bucket and the stat
 * counters that SdkConfig and StatCollector keep between runs. A failure to read or write is
 * logged against the track context and the default stands.
 */
package com.alipay.sdk.image;

import android.content.Context;

import com.alipay.sdk.app.info.TrackContext;
import com.alipay.sdk.device.StatCollector;

public final class PreferenceStore {
    /** The name of the settings file. */
    public static final String PREFS_NAME = "alipay_sdk_prefs";

    public static String getString(TrackContext track, Context context, String key, String defaultValue) {
        try {
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
        } catch (Throwable e) {
            StatCollector.logException(track, "prefs", "read", e);
            return defaultValue;
        }
    }

    public static void putString(TrackContext track, Context context, String key, String value) {
        try {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        } catch (Throwable e) {
            StatCollector.logException(track, "prefs", "write", e);
        }
    }
}
