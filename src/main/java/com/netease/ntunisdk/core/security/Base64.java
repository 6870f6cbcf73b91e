/*
 * Base64 of the UniSDK core, with android.util.Base64's flags (0 default, 8 URL-safe, ...); it
 * hands the work to the platform's coder.
 */
package com.netease.ntunisdk.core.security;

public class Base64 {
    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return android.util.Base64.decode(input, flags);
    }

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }

    public static byte[] encode(byte[] input, int flags) {
        return android.util.Base64.encode(input, flags);
    }
}
