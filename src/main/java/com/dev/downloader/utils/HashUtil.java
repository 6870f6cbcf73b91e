/*
 * Hashes a string with MessageDigest and returns the digest as lowercase hex.
 */
package com.dev.downloader.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class HashUtil {
    private static short[] encoded = {-20109, -20102, -20213};

    public static String calculateMd5(String text) {
        try {
            MessageDigest mDigest = MessageDigest.getInstance(decode(0, 3, -20162));
            mDigest.update(text.getBytes());
            // Text bytes use the platform default charset. The hex string is zero-padded to twice
            // the digest length, so leading zeros are kept. Any
            // exception returns an empty string.
            byte[] digest = mDigest.digest();
            return String.format("%0" + (digest.length * 2) + "x", new BigInteger(1, digest));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

}
