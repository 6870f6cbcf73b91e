/*
 * Base64 text of the device id's bytes, in Android's Base64 flags (2: no line wraps): encode and
 * encodeToString give the text, decode the bytes back.
 */
package com.alipay.sdk.m.crypto;

import android.util.Base64;

public final class Encoder {
    public static String encode(byte[] bytes, int flags) {
        return Base64.encodeToString(bytes, flags);
    }

    public static String encodeToString(byte[] bytes, int flags) {
        return Base64.encodeToString(bytes, flags);
    }

    public static byte[] decode(byte[] text, int flags) {
        return Base64.decode(text, flags);
    }
}
