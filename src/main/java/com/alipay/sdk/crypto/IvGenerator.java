/*
 * The IV for a block cipher from the caller's IV text: its bytes, cut or filled with zeros to the
 * cipher's block size; no IV text (a request whose headers name none) gives zeros.
 */
package com.alipay.sdk.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;

final class IvGenerator {
    static byte[] create(Cipher cipher, String iv) {
        if (iv == null) {
            return new byte[cipher.getBlockSize()];
        }
        return Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), cipher.getBlockSize());
    }
}
