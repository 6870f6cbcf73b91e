/*
 * Holds process-wide static key/value data and a separate H5 string. Both are written only when
 * AppUtils.isEpayApp accepts the passed context, and are read back without any check. seepVersion
 * counts accepted writes, so a reader can tell whether the map changed since its last look. The
 * three public key names are built from encodedChars by decodeString at class load.
 */
package com.netease.epay.app;

import android.content.Context;

import com.netease.epay.sdk.base.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class AppDataSeepIn {

    private static short[] encodedChars = new short[] { -23342, -23337,
            -23358, -23337, -23312, -23335, -23356, -23333, -23298, -23421,
            8067, 8079, 8071, 8064, 8111, 8094, 8094, 8102, 8079, 8093,
            8070, -14950, -14974, -14949, -14973, -14946, -14920, -14969,
            -14958, -14951};

    /**
     * These initializers depend on encodedChars above being assigned first, which holds because
     * static fields initialize in textual order.
     */
    public static String KEY_DATA_FROM_H5 = decodeString(0, 10, -23370);
    public static String KEY_MAIN_APP_HASH = decodeString(10, 21, 8174);
    public static String KEY_MULTI_OPEN = decodeString(21, 30, -14857);

    private static String dataFormH5;
    private static Map<String, String> seep = new HashMap<>();

    private static int seepVersion = 0;

    public static void dataFormH5(Context context, String data){
        if (AppUtils.isEpayApp(context)) {
            dataFormH5 = data;
        }
    }
    public static void seep(Context context, String key, String value) {
        if (AppUtils.isEpayApp(context)) {
            seep.put(key, value);
            // Incremented on every accepted put, including one that rewrites an existing key with
            // the same value.
            seepVersion++;
        }

    }
    public static String read (String key) {
        // Returns null for a key that was never stored, or whose writes were refused.
        return seep.get(key);
    }
    public static String readDataFormH5() {
        return dataFormH5;
    }
    public static int seepVersion() {
        return seepVersion;
    }

    private static String decodeString(int start, int end, int xorKey) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (encodedChars[start + i] ^ xorKey);
        }
        return new String(result);
    }
}
