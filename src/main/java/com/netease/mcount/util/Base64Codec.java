/*
 * Base64 with android.util.Base64's flags.
 */
package com.netease.mcount.util;

import android.util.Base64;

public class Base64Codec {
    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    public static String encode(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    public static byte[] decode(String input, int flags) {
        return Base64.decode(input, flags);
    }

    public static byte[] decodeBytes(String input, int flags) {
        return Base64.decode(input, flags);
    }
}
