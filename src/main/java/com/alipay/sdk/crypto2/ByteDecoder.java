/*
 * Turns the Base64 text that CipherHelper keeps its fixed values in (the IV, the salt source's
 * class) back into bytes.
 */
package com.alipay.sdk.crypto2;

import android.util.Base64;

final class ByteDecoder {
    static byte[] toBytes(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
