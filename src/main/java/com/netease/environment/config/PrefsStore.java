/*
 * Keeps a small set of app settings in one SharedPreferences file, and rebuilds every file name
 * and key at run time from an XOR-encoded short table. Named accessors pick a fixed key for each
 * setting and hand off to generic typed getters and putters. Those getters and putters share one
 * lazily cached preferences handle. A null Context turns every read into "return the default" and
 * every write into a no-op.
 */
package com.netease.environment.config;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    private static short[] encodedStrings = { 238, 251, 233, 241, 197, 238, 243, 247,
            255, 245, 239, 238, 4002, 4009, 4017, 4014, 4021, 4008, 4009,
            4010, 4002, 4009, 4019, 3992, 4023, 4021, 4002, 4001, 4002, 4021,
            4002, 4009, 4004, 4002, 4020, 3992, 4004, 4008, 4009, 4001, 4014,
            4000, 4594, 4581, 4583, 4581, 4600, 4575, 4582, 4585, 4588, 4581,
            4575, 4597, 4594, 4588, 4575, 4835, 4840, 4839, 4836, 4842, 4835,
            9923, 9942, 9924, 9948, 9960, 9923, 9950, 9946, 9938, 9944, 9922,
            9923, 1284, 1295, 1303, 1294, 1292, 1281, 1295, 1284, 1289, 1294,
            1287, 9950, 9947, 9935, 9930, 9951, 9934, 9972, 9935, 9930, 9951,
            9930, 9972, 9951, 9922, 9926, 9934, 172, 167, 168, 171, 165, 172,
            2831, 2826, 2846, 2843, 2830, 2847, 2853, 2835, 2836, 2830, 2847,
            2824, 2828, 2843, 2838, 7741, 7722, 7720, 7722, 7735, 7696, 7721,
            7718, 7715, 7722, 7696, 7738, 7741, 7715, 7696 };

    /**
     * Shared by all accessors; filled on the first call that supplies a non-null Context, and
     * reused for every later Context.
     */
    private static SharedPreferences prefs = null;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            // Uses the application context so the cached handle does not hold on to the caller's
            // Context; 32768 is passed as the mode argument.
            prefs = context.getApplicationContext().getSharedPreferences(
                    decode(12, 42, 4039), 32768);
        }
        return prefs;
    }

    public static long getCount(Context ctx, long defValue) {
        // Each named accessor decodes its own slice of the table (here 0 to 12, giving a
        // 12-character key); together the slices cover the table end to end.
        return getLong(ctx, decode(0, 12, 154), defValue);
    }

    public static void putInterval(Context ctx, long timestamp) {
        putLong(ctx, decode(63, 75, 9911), timestamp);
    }

    public static void putTimestamp(Context ctx, long timestamp) {
        putLong(ctx, decode(108, 123, 2938), timestamp);
    }

    public static String getPrefixedString(Context ctx, String name,
            String defValue) {
        // The prefix is decoded from slice 42 to 57 on every call and joined in front of name;
        // putPrefixedString builds its prefix from a different slice and key.
        return getString(ctx, decode(42, 57, 4480) + name, defValue);
    }

    public static String getString(Context ctx, String name, String defValue) {
        if (ctx == null)
            return defValue;
        return getPrefs(ctx).getString(name, defValue);
    }

    public static void putSwitch(Context ctx, boolean isEnable) {
        putBoolean(ctx, decode(75, 86, 1376), isEnable);
    }

    public static boolean getBoolean(Context ctx, String name, boolean defValue) {
        if (ctx == null)
            return defValue;
        return getPrefs(ctx).getBoolean(name, defValue);
    }

    public static boolean getFlag(Context ctx, boolean defValue) {
        return getBoolean(ctx, decode(57, 63, 4742), defValue);
    }

    public static void putCount(Context ctx, long timestamp) {
        putLong(ctx, decode(86, 102, 9899), timestamp);
    }

    public static void putString(Context ctx, String key, String value) {
        if (ctx == null)
            return;
        SharedPreferences.Editor editor = getPrefs(ctx).edit();
        if (editor == null)
            return;
        editor.putString(key, value);
        // apply() commits the edit in memory and writes it to disk in the background, so this
        // method returns before the write is stored.
        editor.apply();
    }

    public static void putFlag(Context ctx, boolean isEnable) {
        putBoolean(ctx, decode(102, 108, 201), isEnable);
    }

    public static long getLong(Context ctx, String name, long defValue) {
        if (ctx == null)
            return defValue;
        return getPrefs(ctx).getLong(name, defValue);
    }

    public static void putLong(Context ctx, String name, long value) {
        if (ctx == null)
            return;
        SharedPreferences.Editor editor = getPrefs(ctx).edit();
        if (editor == null)
            return;
        editor.putLong(name, value);
        editor.apply();
    }

    public static void putBoolean(Context ctx, String name, boolean value) {
        if (ctx == null)
            return;
        SharedPreferences.Editor editor = getPrefs(ctx).edit();
        if (editor == null)
            return;
        editor.putBoolean(name, value);
        editor.apply();
    }

    public static void putPrefixedString(Context ctx, String name, String value) {
        putString(ctx, decode(123, 138, 7759) + name, value);
    }

    // XORs encodedStrings[start, end) with key to rebuild a string
    private static String decode(int start, int end, int key) {
        // The result has exactly end - start characters; each short is XORed with key and cut to a
        // char, so a stored 5 with key 3 yields char 6.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
