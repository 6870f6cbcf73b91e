/*
 * Persists a set of string keys in a private SharedPreferences file. Both the file name and the
 * entry keys are decoded strings passed through CommonUtils.base64UrlEncode. add and remove each
 * load a copy of the whole set, change it and write the full set back with apply, so the stored
 * set is always replaced as a unit.
 */
package com.netease.mpay.d.c.accountcache;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.Logger;
import com.netease.mpay.widget.CommonUtils;

import java.util.HashSet;
import java.util.Set;

public class RecordStore {
    private static short[] table = new short[]{6644, 6648, 6650, 6585, 6649, 6642, 6627, 6642, 6646, 6628,
            6642, 6585, 6650, 6631, 6646, 6638, 6585, 6628, 6655, 6646, 6629, 6642, 6600,
            6651, 6648, 6640, 6654, 6649, 6600, 6651, 6648, 6644, 6646, 6651, 6600, 6628,
            6627, 6648, 6629, 6642, 3211, 3248, 3257, 3242, 3261, 3220, 3255, 3263, 3249,
            3254, 3298, 3320, 3263, 3261, 3244, 3226, 3252, 3257, 3259, 3251, 3220, 3249,
            3243, 3244, 3298, 3320, 1280, 1339, 1330, 1313, 1334, 1311, 1340, 1332, 1338,
            1341, 1385, 1395, 1312, 1330, 1317, 1334, 1297, 1343, 1330, 1328, 1336, 1311,
            1338, 1312, 1319, 1385, 1395};private static final String prefsName = CommonUtils.base64UrlEncode(decode(0, 40, 6551));

    private Context context;

    public RecordStore(Context context) {
        this.context = context;
        prefs().getInt(RecordStoreKeys.versionKey, 0);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * An empty set comes back when nothing is stored yet. The log line prints every key.
     */
    public final Set<String> loadRecords() {
        // copy, since the set returned by SharedPreferences must not be modified
        Set<String> records = new HashSet<>(prefs().getStringSet(RecordStoreKeys.recordsKey, new HashSet<String>()));
        Logger.log((decode(40, 66, 3288)) + records.toString());
        return records;
    }

    public final void add(String key) {
        Set<String> records = loadRecords();
        records.add(key);
        save(records);
    }

    /**
     * add and remove pass the copy from loadRecords here, not the set SharedPreferences returned.
     * apply writes asynchronously, so the method returns before the data reaches disk.
     */
    public final void save(Set<String> keys) {
        SharedPreferences.Editor editor = prefs().edit();
        editor.putStringSet(RecordStoreKeys.recordsKey, keys);
        editor.apply();
        Logger.log((decode(66, 93, 1363)) + keys.toString());
    }

    /**
     * Removing a key that is absent still rewrites the unchanged set.
     */
    public final void remove(String key) {
        Set<String> records = loadRecords();
        records.remove(key);
        save(records);
    }

    /**
     * Holds the preference entry names, each base64url-encoded from a decode slice of its own
     * table and computed once when the class loads.
     */
    private static final class RecordStoreKeys {
        private static short[] table = new short[]{4462, 4477, 4458, 4459, 4465, 4471, 4470, 2348, 2338, 2351, 2349,
                2341, 2321, 2338, 2343, 2365, 2362, 2321, 2341, 2347, 2359};
        public static final String versionKey = CommonUtils.base64UrlEncode(decode(0, 7, 4376));public static final String recordsKey = CommonUtils.base64UrlEncode(decode(7, 21, 2382));


        private static String decode(int i, int i2, int i3) {
            char[] cArr = new char[i2 - i];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (table[i + i4] ^ i3);
            }
            return new String(cArr);
        }
    }

    /**
     * XORs table entries i up to i2 - 1 with i3 into a string of length i2 - i.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (table[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
