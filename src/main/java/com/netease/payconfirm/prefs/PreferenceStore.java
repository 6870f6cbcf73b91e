/*
 * Persists three settings (one string, a string set and a boolean flag) in a single
 * SharedPreferences file whose file name and keys are decoded once, when the class is initialized.
 * Every public method is static, takes a Context and reaches the file through getPrefs, so a null
 * context makes the writers do nothing and the readers return their defaults. Writes use apply(),
 * so they reach memory at once and are written to disk in the background. The readers also pass
 * the value they loaded to Logger, which prints it only when its current level allows.
 */
package com.netease.payconfirm.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.payconfirm.util.TextCodec;
import com.netease.payconfirm.widget.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PreferenceStore {
    /**
     * Encoded characters for every name and log text in this class; each slice is decoded with its
     * own key, so the start and end pairs in the decode calls must stay in step with this layout.
     */
    private static short[] stringTable = {
            990,
            981,
            964,
            981,
            977,
            963,
            981,
            1007,
            960,
            965,
            963,
            984,
            1007,
            989,
            977,
            990,
            977,
            983,
            981,
            1007,
            989,
            991,
            980,
            965,
            988,
            981,
            963,
            7344,
            7353,
            7297,
            7338,
            7345,
            7349,
            7355,
            7344,
            3340,
            3342,
            3342,
            3330,
            3352,
            3331,
            3353,
            3378,
            3329,
            3332,
            3358,
            3353,
            10309,
            10316,
            10356,
            10335,
            10308,
            10304,
            10318,
            10309,
            10356,
            10334,
            10331,
            10311,
            10308,
            10314,
            10319,
            8714,
            8713,
            8711,
            8706,
            8744,
            8705,
            8754,
            8713,
            8717,
            8707,
            8712,
            8774,
            8795,
            8774,
            5245,
            5201,
            5200,
            5208,
            5207,
            5196,
            5203,
            5229,
            5194,
            5201,
            5196,
            5211,
            9248,
            9251,
            9261,
            9256,
            9229,
            9263,
            9263,
            9251,
            9273,
            9250,
            9272,
            9216,
            9253,
            9279,
            9272,
            9324,
            9223,
            9225,
            9237,
            9235,
            9229,
            9231,
            9231,
            9219,
            9241,
            9218,
            9240,
            9235,
            9216,
            9221,
            9247,
            9240,
            9324,
            9329,
            9324,
            5204,
            5240,
            5241,
            5233,
            5246,
            5221,
            5242,
            5188,
            5219,
            5240,
            5221,
            5234,
            6166,
            6175,
            6157,
            6192,
            6169,
            6186,
            6161,
            6165,
            6171,
            6160,
            6187,
            6158,
            6162,
            6161,
            6175,
            6170,
            6238,
            6211,
            6238,
            4310,
            4346,
            4347,
            4339,
            4348,
            4327,
            4344,
            4294,
            4321,
            4346,
            4327,
            4336
    };

    public static final String prefsName;
    public static final String setKey;
    public static final String valueKey;
    private static final String flagKey;

    /**
     * Holder idiom: INSTANCE is built the first time getInstance loads this nested class, and JVM
     * class initialization makes that happen exactly once.
     */
    static final class InstanceHolder {
        private static PreferenceStore INSTANCE = new PreferenceStore();
    }

    public static PreferenceStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static {
        // Static initializers run in source order, so stringTable (declared above) is already
        // filled here; moving this block above the table would make decode read a null array and
        // fail class loading.
        prefsName = TextCodec.decode(decode(0, 27, 944).getBytes());
        valueKey = TextCodec.decode(decode(27, 35, 7390).getBytes());
        setKey = TextCodec.decode(decode(35, 47, 3437).getBytes());
        flagKey = TextCodec.decode(decode(47, 62, 10283).getBytes());
    }

    // XORs a slice of the string table with the given key
    private static String decode(int start, int end, int key) {
        // end is exclusive, so decode(0, 27, k) yields 27 chars from indices 0 to 26; the cast to
        // char keeps the low 16 bits of each XOR.
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            out[i] = (char) (stringTable[start + i] ^ key);
        }
        return new String(out);
    }

    public static String getStoredValue(Context context) {
        String key = valueKey;
        String value = null;
        SharedPreferences preferences = getPrefs(context);
        if (preferences != null) {
            value = preferences.getString(key, null);
        }
        // String.valueOf turns a missing value into the text "null", so the log call cannot throw
        // on it.
        Logger.logTagged(decode(76, 88, 5182), decode(62, 76, 8806) + String.valueOf(value));
        return value;
    }

    public static void saveValue(Context context, String value) {
        if (context == null) {
            return;
        }
        String key = valueKey;
        SharedPreferences preferences = getPrefs(context);
        if (preferences != null) {
            // On Android, putString with a null value removes the key, so a later getStoredValue
            // returns null again.
            preferences.edit().putString(key, value).apply();
        }
    }

    public static void saveStringSet(Context context, List<String> valueList) {
        if (context == null || valueList == null) {
            return;
        }
        String key = setKey;
        // Copying into a HashSet drops duplicates and order: the list a, b, a is stored as two
        // entries, and loadStringSet may return them in either order.
        Set<String> tempSet = new HashSet<>(valueList);
        SharedPreferences preferences = getPrefs(context);
        if (preferences != null) {
            preferences.edit().putStringSet(key, tempSet).apply();
        }
    }

    public static List<String> loadStringSet(Context context) {
        String key = setKey;
        Set<String> tempSet = new HashSet<>();
        SharedPreferences preferences = getPrefs(context);
        if (preferences != null) {
            // tempSet stays the fresh empty set when the key is absent or the context is null, so
            // the result is never null.
            tempSet = preferences.getStringSet(key, tempSet);
        }
        Logger.logTagged(decode(123, 135, 5143), decode(88, 123, 9292) + String.valueOf(tempSet));
        // Copying into a new list means callers never change the set that SharedPreferences handed
        // back, which must not be modified.
        return new ArrayList<>(tempSet);
    }

    public static void saveFlag(Context context, boolean flag) {
        if (context == null) {
            return;
        }
        String key = flagKey;
        SharedPreferences preferences = getPrefs(context);
        if (preferences != null) {
            preferences.edit().putBoolean(key, flag).apply();
        }
    }

    public static boolean loadFlag(Context context) {
        String key = flagKey;
        boolean flag = false;
        SharedPreferences preferences = getPrefs(context);
        if (preferences != null) {
            // A missing key and a null context both read as false.
            flag = preferences.getBoolean(key, false);
        }
        Logger.logTagged(decode(154, 166, 4245), decode(135, 154, 6270) + String.valueOf(flag));
        return flag;
    }

    private static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            return null;
        }
        // Every accessor shares this one file name.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
