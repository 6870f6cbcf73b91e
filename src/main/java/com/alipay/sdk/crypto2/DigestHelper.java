/*
 * Computes a hex digest of a string, returning null for blank input or any failure; the algorithm,
 * charset and byte format come from the decode table.
 */
package com.alipay.sdk.crypto2;

import com.alipay.sdk.m.util.StringUtil;

import java.security.MessageDigest;

public final class DigestHelper {
    private static short[] table = {2270, 2245, 2252, 2208, 2236, 1053, 1052, 1038, 1125, 1136, 7558, 7571, 7569, 7643};

    // Decodes an XOR-obfuscated string from the table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (table[start + index] ^ key);
        }
        return new String(chars);
    }

    public static String digestHex(String str) {
        try {
            if (StringUtil.isBlank(str)) {
                return null;
            }
            MessageDigest messageDigest = MessageDigest.getInstance(decode(0, 5, 2189));
            messageDigest.update(str.getBytes(decode(5, 10, 1096)));
            byte[] digest = messageDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Each digest byte is formatted separately with the decoded format string, so the
                // result length depends on that format and the digest size.
                sb.append(String.format(decode(10, 14, 7587), new Object[]{Byte.valueOf(digest[i])}));
            }
            return sb.toString();
        } catch (Exception unused) {
            return null;
        }
    }
}
