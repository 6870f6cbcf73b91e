/*
 * Encrypts text or bytes with an RSA public key supplied as Base64 of an X.509 encoding and
 * returns the ciphertext as Base64. The String overload converts text to bytes with a decoded
 * charset name and then delegates to the byte overload. Any failure in key parsing or encryption
 * is printed and yields "", never an exception.
 */
package com.netease.epay.sdk.base.util;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSA {

    public static String encode(String publicKey, String text) {
        byte[] bytes;
        try {
            bytes = text.getBytes((decodeString(0, 5, 6976)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // The platform default charset is used only when the decoded charset name is reported
            // as unsupported.
            bytes = text.getBytes();
        }
        return encode(publicKey, bytes);
    }

    public static String encode(String publicKey, byte[] data) {
        try {
            byte[] bytes = SdkBase64.decode(publicKey);
            RSAPublicKey pubKey = (RSAPublicKey) KeyFactory.getInstance((decodeString
                    (5, 8, 8102))).generatePublic(
                    new X509EncodedKeySpec(bytes));
            // The decoded transformation selects the padding; the KeyFactory, key and Cipher are
            // all rebuilt on every call.
            Cipher cipher = Cipher.getInstance(decodeString(8, 28,
                    14059));
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // All data is encrypted in a single doFinal call, and any exception from it becomes
            // the "" return.
            byte[] result = cipher.doFinal(data);
            return SdkBase64.encode(result);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    private static String decodeString(final int start, final int end, final int key) {
        final int n = end - start;
        final char[] array = new char[n];
        for (int i = 0; i < n; ++i) {
            array[i] = (char)(RSA.encodedStrings[start + i] ^ key);
        }
        return new String(array);
    }

    private static short[] encodedStrings = new short[] { 6933, 6932, 6918, 7021, 7032, 8180, 8181, 8167, 14009, 14008, 13994, 14020, 13998, 13992, 13993, 14020, 14011, 13984, 13992, 14008, 14042, 14011, 13962, 13967, 13967, 13954, 13957,
    13964 };
}
