/*
 * Base64 of the wallet SDK (no line breaks), over android.util.Base64.
 */
package com.netease.epay.sdk.base.util;

import android.util.Base64;

public class SdkBase64 {
    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encode(byte[] data, int length) {
        return data == null ? null : Base64.encodeToString(data, 0, length, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return text == null ? null : Base64.decode(text, Base64.NO_WRAP);
    }
}
