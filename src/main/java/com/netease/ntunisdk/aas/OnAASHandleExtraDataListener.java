/*
 * Callback contract for extra-data requests selected by KEY_GET_APPEAL_URL (1) or
 * KEY_OPEN_WEBVIEW_WITH_URL (2), with SCENE and URL string constants built by decode;
 * implementations answer through the passed callback rather than a return value, so they may
 * finish later.
 */
package com.netease.ntunisdk.aas;

import com.netease.ntunisdk.aas.wigdet.NtSdkTagParser;

import java.util.Map;

public interface OnAASHandleExtraDataListener {
    short[] stringTable = {8987, 8971, 8973, 8966, 8973, 20965, 20962, 20988};

    String SCENE = decode(0, 5, 9064);
    String URL = decode(5, 8, 20880);

    int KEY_GET_APPEAL_URL = 1;
    int KEY_OPEN_WEBVIEW_WITH_URL = 2;

    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (stringTable[start + i] ^ key);
        }
        return new String(result);
    }

    void onHandleExtraDataAsync(int key, Map<String, String> map, NtSdkTagParser.OnHandleExtraDataCallback callback);
}
