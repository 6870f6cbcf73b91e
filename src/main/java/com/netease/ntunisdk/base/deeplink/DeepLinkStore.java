/*
 * Holds the parameters taken from the last deep link in one static map that lives for the whole
 * process. Callers clear it at the start of each new link, then add entries, then read the whole
 * map back. getParams hands out the live map rather than a copy, so later additions or a clear are
 * visible to anyone holding it.
 */
package com.netease.ntunisdk.base.deeplink;

import android.content.Intent;

import com.netease.ntunisdk.base.UniSdkUtils;

import java.util.HashMap;
import java.util.Map;

public final class DeepLinkStore {

    private static short[] encodedChars = new short[]{9121,9114,9117,9136,9105,9105,9092,9144,9117,9114,9119,9943,9944,9937,9941,9926,9983,9937,9933,9954,9941,9944,9921,9937,1672,1679,1690,1673,1679,1668,1682,1685,1679,1694,1685,1679,1668,1678,1673,1682,9178,9172,9160,9100,710,714,668,651,646,671,655,727,7975,7964,7963,7990,7959,7959,7938,7998,7963,7964,7961};

    private static final String TAG = decode(0, 11, 9204);

    /**
     * Single shared HashMap; adding an existing key replaces its value, so a later parameter with
     * the same name wins.
     */
    private static Map<String, String> linkParams = new HashMap<>();

    private static final String CLEAR_MESSAGE = decode(11, 24, 9908);
    private static final String INTENT_URI_KEY = decode(24, 40, 1755);
    private static final String PARAM_LOG_PREFIX = decode(40, 44, 9137);
    private static final String PARAM_LOG_SEPARATOR = decode(44, 52, 746);
    private static final String PARAM_TAG = decode(52, 63, 8050);

    /**
     * Logs each pair before storing it, so every parameter that reaches the map also shows up in
     * the log.
     */
    static void addParam(String key, String value){
        UniSdkUtils.i(PARAM_TAG, PARAM_LOG_PREFIX+key+PARAM_LOG_SEPARATOR+value);
        linkParams.put(key, value);
    }

    static void clearParams(){
        UniSdkUtils.i(TAG, CLEAR_MESSAGE);
        linkParams.clear();
    }

    public static Map<String, String> getParams() {
        return linkParams;
    }

    /**
     * Stores the whole intent, flattened by toUri(0), under INTENT_URI_KEY; a null intent adds
     * nothing.
     */
    static void saveIntentUri(Intent intent) {
        if (intent != null){
            String extraContent = intent.toUri(0);
            addParam(INTENT_URI_KEY, extraContent);
        }
    }

    private static String decode(int from, int to, int key) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            chars[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(chars);
    }
}
