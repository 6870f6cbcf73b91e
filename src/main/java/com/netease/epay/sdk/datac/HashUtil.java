/*
 * Hashes a string with the MessageDigest algorithm named in the decoded table and renders the
 * digest as hexadecimal text through toHex. md5 returns lowercase hex, or an empty string when the
 * algorithm is missing. md5Upper returns uppercase hex and encodes its input with an explicitly
 * named charset.
 */
package com.netease.epay.sdk.datac;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {
    private static short[] $ = {7042, 7065, 7056, 7164, 7136, 1559, 1566, 1647, 3552, 3553, 3571, 3480, 3469};

    final private static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    // XOR-decodes the chars [start, end) of $ with the given key
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int j = 0; j < end - start; j++) {
            chars[j] = (char) ($[start + j] ^ key);
        }
        return new String(chars);
    }

    public static String md5(String string) {

        byte[] hash;

        try {
            MessageDigest digest = MessageDigest.getInstance($(0, 5, 7121));
            // getBytes() uses the platform default charset, so non-ASCII input may hash
            // differently here than in md5Upper if the two charsets differ.
            digest.update(string.getBytes());
            hash = digest.digest();
            string = toHex(hash);
            string = string.toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        return string;

    }

    /**
     * convert the specified byte array to hex format string
     *
     * @param bytes
     * @return hex format string
     */
    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking before the shift keeps negative bytes from giving a negative index: byte -1
            // yields 0xF0 >>> 4 = 15 and 0x0F = 15, so "FF", and byte 0x3C yields "3C".
            builder.append(HEX_DIGITS[(bytes[i] & 0xF0) >>> 4]);//字节高4位
            builder.append(HEX_DIGITS[bytes[i] & 0x0F]);//字节低4位
        }
        return builder.toString();
    }

    public static String md5Upper(String string) {
        byte[] hash;
        // result starts as the input, so if hashing throws, the method returns the input
        // uppercased instead of a hash.
        String result = string;

        try {
            MessageDigest digest = MessageDigest.getInstance($(5, 8, 1626));
            digest.reset();
            digest.update(string.getBytes($(8, 13, 3509)));
            hash = digest.digest();
            result = toHex(hash);
            result = result.toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This undoes the lowercase step above, so the returned value is always uppercase.
        result = result.toUpperCase();
        return result;
    }


}
