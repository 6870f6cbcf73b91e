/*
 * Wraps SharedPreferences so that every key passes through DigestUtil.digestString before each
 * read, write or remove. Entries are therefore stored under digested names and can only be reached
 * with the same digest. The fixed-file methods take their file names from scrambled slices, while
 * the FromFile variants take the name from the caller. init must run first, because every method
 * dereferences appContext.
 */
package com.cmic.sso.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("ApplySharedPref")
public class SpHelper {
    /**
     * Five ten-character slices, each a file name with its own key; whether two methods share a
     * file depends on their slices decoding to the same name.
     */
    private static short[] scrambledStrings = {8634, 8634, 8614, 8618, 8614, 8615, 8623, 8608, 8622, 8634, 3888, 3888, 3884, 3872, 3884, 3885, 3877, 3882, 3876, 3888, 5098, 5098, 5110, 5114, 5110, 5111, 5119, 5104, 5118, 5098, 6193, 6193, 6189, 6177, 6189, 6188, 6180, 6187, 6181, 6193, 4162, 4162, 4190, 4178, 4190, 4191, 4183, 4184, 4182, 4162};
    // 按异或密钥从数组中还原字符串
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (scrambledStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static void init(Context context) {
        // Keeping the application context rather than the passed one avoids holding on to a
        // shorter-lived context in a static field.
        appContext = context.getApplicationContext();
    }

    public static String getString(String key, String defValue) {
        SharedPreferences sp = appContext.getSharedPreferences(decodeString(40, 50, 4145), Context.MODE_PRIVATE);
        // The default value is returned when the digested key is absent; callers pass the raw key,
        // never the digest.
        return sp.getString(DigestUtil.digestString(key), defValue);
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences sp = appContext.getSharedPreferences(decodeString(0, 10, 8649), Context.MODE_PRIVATE);
        return sp.getInt(DigestUtil.digestString(key), defValue);
    }

    public static int getIntFromFile(String fileName, String key, int defValue) {
        SharedPreferences sp = appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getInt(DigestUtil.digestString(key), defValue);
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences sp = appContext.getSharedPreferences(decodeString(10, 20, 3907), Context.MODE_PRIVATE);
        return sp.getLong(DigestUtil.digestString(key), defValue);
    }

    public static long getLongFromFile(String fileName, String key, long defValue) {
        SharedPreferences sp = appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getLong(DigestUtil.digestString(key), defValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = appContext.getSharedPreferences(decodeString(30, 40, 6210), Context.MODE_PRIVATE);
        String k=DigestUtil.digestString(key);
        // commit writes synchronously before returning, which is why the class suppresses the lint
        // warning that suggests apply.
        sp.edit().putString(k, value).commit();
    }

    public static String getStringFromFile(String fileName, String key, String defValue) {
        SharedPreferences sp = appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getString(DigestUtil.digestString(key), defValue);
    }

    /**
     * Nothing is written until commit or apply is called on the returned Editor.
     */
    public static Editor edit() {
        SharedPreferences sp = appContext.getSharedPreferences(decodeString(20, 30, 5017), Context.MODE_PRIVATE);
        return new Editor(sp.edit());
    }

    public static Editor editFile(String fileName) {
        SharedPreferences sp = appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return new Editor(sp.edit());
    }

    /**
     * Each put and remove digests its key the same way the static getters do, so values written
     * here can be read back through getString, getInt and the similar getters. clear wipes the
     * whole file, including entries not written through this class.
     */
    public static class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public void putString(String key, String value) {
            editor.putString(DigestUtil.digestString(key), value);
        }

        /**
         * commit blocks until the write finishes, whereas apply returns at once and writes in the
         * background.
         */
        public void commit() {
            editor.commit();
        }

        public void clear() {
            editor.clear();
        }

        public void putLong(String key, long value) {
            editor.putLong(DigestUtil.digestString(key), value);
        }
        public void putInt(String key, int value) {
            editor.putInt(DigestUtil.digestString(key), value);
        }

        public void apply() {
            editor.apply();
        }

        public void remove(String key) {
            editor.remove(DigestUtil.digestString(key));
        }
    }
}
