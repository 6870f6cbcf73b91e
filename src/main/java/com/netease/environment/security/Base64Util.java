/*
 * Base64 without line breaks, for report bodies and encrypted config files. Decoding nothing (no
 * config file yet) gives null, which the decrypting callers pass on.
 */
package com.netease.environment.security;

import android.util.Base64;

public class Base64Util {
    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String text) {
        return text == null ? null : Base64.decode(text, Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(byte[] text) {
        return text == null ? null : Base64.decode(text, Base64.NO_WRAP);
    }
}
