/*
 * The Base64 text that the ciphers take keys and cipher text in and give cipher text out in
 * (no line wraps).
 */
package com.alipay.sdk.crypto;

import android.util.Base64;

final class TextCodec {
    static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
