/*
 * Base64 for the SDK's requests and stores, handed on to android.util.Base64 with its flags
 * (DEFAULT 0, NO_PADDING 1, NO_WRAP 2, URL_SAFE 8).
 */
package com.netease.mpay.widget;

import android.util.Base64;

public class Base64Utils {
    public static String encodeToString(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }

    public static byte[] encode(byte[] data, int flags) {
        return Base64.encode(data, flags);
    }

    public static byte[] decode(String text, int flags) {
        return Base64.decode(text, flags);
    }

    public static byte[] decode(byte[] text, int flags) {
        return Base64.decode(text, flags);
    }
}
