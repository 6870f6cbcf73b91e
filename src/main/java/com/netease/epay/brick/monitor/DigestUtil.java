/*
 * Hashes a string with a MessageDigest and renders the digest as uppercase hexadecimal, which
 * turns a stack frame into a compact identifier.
 */
package com.netease.epay.brick.monitor;

import java.security.MessageDigest;

public class DigestUtil {

    private static short[] encodedChars = {21772, 21765, 21876, 18833, 18832, 18818, 18921, 18940};
    /**
     * 用于建立十六进制字符的输出的大写字符数组
     */
    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static String getMD5(String str) {
        String digestString = str;
        try {
            // Algorithm and charset names are decoded at call time. Any failure, such as an
            // unknown name, is printed and the input itself is returned upper-cased.
            MessageDigest digest = MessageDigest.getInstance(decode(0,3,21825));
            digest.reset();
            digest.update(str.getBytes(decode(3,8,18884)));
            byte[] byteDigest = digest.digest();
            digestString = toHexString(byteDigest);
            // The final toUpperCase undoes this, so the result is always uppercase.
            digestString = digestString.toLowerCase();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return digestString.toUpperCase();
    }

    public static String toHexString(byte[] bytes) {

        // Two chars per byte, high nibble first.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking before the shift stops negative bytes from sign-extending; for example byte
            // -1 is 0xFF, giving index 15 twice and so "FF".
            sb.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
