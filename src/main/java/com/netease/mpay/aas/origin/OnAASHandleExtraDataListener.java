/*
 * Callback contract through which the host handles extra-data requests asynchronously. Each
 * request is identified by one of the KEY_ constants and answered through an NtSdkTagParser
 * callback.
 */
package com.netease.mpay.aas.origin;

import com.netease.mpay.aas.origin.wigdet.NtSdkTagParser;

import java.util.Map;

public interface OnAASHandleExtraDataListener {
    public static final int KEY_GET_APPEAL_URL = 1;
    public static final int KEY_OPEN_WEBVIEW_WITH_URL = 2;

    short[] encodedStrings = {10422, 10406, 10400, 10411, 10400, 16980, 16979, 16973};

    // XOR-decodes the slice [start, end) of encodedStrings
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ mask);
        }
        return new String(chars);
    }

    /**
     * String constants computed once, when the interface is initialised, from the slices of
     * encodedStrings.
     */
    public static final String SCENE = decode(0, 5, 10437);

    public static final String URL = decode(5, 8, 16929);

    void onHandleExtraDataAsync(int key, Map<String, String> extraData, NtSdkTagParser.OnHandleExtraDataCallback onHandleExtraDataCallback);
}
