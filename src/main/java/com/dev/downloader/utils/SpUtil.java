/*
 * Wraps one app-private SharedPreferences store for writing string key/value pairs and reading
 * strings back. The store is opened by init and kept in a static field that every caller shares.
 * init must run first: until it does, append and getString log an error, and then append does
 * nothing and getString returns the caller's default.
 */
package com.dev.downloader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SpUtil {
    /**
     * Null until init runs. After that it is never reset, so every later call uses the same store.
     */
    private static SharedPreferences sp;
    private static final String NAME = SpUtil.class.getName();

    public static void init(Context ctx) {
        if (sp == null) {
            // Once sp is set, later init calls do nothing, even with a different Context.
            sp = ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Stores the arguments as alternating key/value pairs.
     */
    public static void append(String... keysAndValues) {
        if (sp == null) {
            LogUtil.e(NAME, decode(0,8,-5659));
            return;
        }

        if (keysAndValues == null || keysAndValues.length <= 0) {
            LogUtil.e(NAME, decode(8,31,-11657));
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        boolean isKey = true;
        String key = null;
        // Even positions are keys and odd positions are values, so ("a","1","b","2") stores a=1
        // and b=2. With an odd count the last key is never written. A pair whose key is null or
        // empty is skipped, and a repeated key keeps its last value.
        for (String item : keysAndValues) {
            if (isKey) key = item;
            else {
                if (!TextUtils.isEmpty(key)) {
                    editor.putString(key, item);
                }
            }
            isKey = !isKey;
        }
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    public static String getString(String key, String defaultValue) {
        if (sp == null) {
            LogUtil.e(NAME, decode(31,39,-23597));
            return defaultValue;
        }
        if (TextUtils.isEmpty(key)) {
            LogUtil.e(NAME, decode(39,62,-22630));
            return defaultValue;
        }
        return sp.getString(key, defaultValue);
    }

    private static short[] encodedChars = { -5749, -5750, -5743, -5691, -5748, -5749, -5748, -5743, -11746, -11751, -11775, -11754, -11749, -11746, -11757, -11689, -11769, -11754, -11772, -11772, -11689, -11769, -11754, -11771, -11754, -11750, -11772, -11689, -11748, -11775, -11772, -23619, -23620, -23641, -23565, -23622, -23619, -23622, -23641, -22541, -22540, -22548, -22533, -22538, -22541, -22530, -22598, -22550, -22533, -22551, -22551, -22598, -22550, -22533, -22552, -22533, -22537, -22551, -22598, -22543, -22529, -22557 };
    /**
     * Rebuilds a string from encodedChars[n1..n2) by XOR-ing each short with n3. The range must
     * lie inside the array.
     */
    private static String decode(int n1, int n2, int n3) {
        char[] arr = new char[n2-n1];
        for (int i=0;i<n2-n1;i++) { arr[i] = (char)(n3 ^ encodedChars[n1+i]); }
        return new String(arr);
    }
}
