/*
 * Derives a checksum from a card number, expiration date and cvn by hashing part of their
 * concatenation with a fixed suffix, then returns the bytes of the digest's lowercase hex text.
 * isChecksumMatch compares two such arrays. Each step catches its own exceptions and falls back to
 * null, an empty string or false.
 */
package com.netease.godlikeshare;

import java.security.MessageDigest;

public class CheckSumUtil {
    private static String decrypt(int startPosition, int endPosition, int keyIndex) {
        char[] chars = new char[endPosition - startPosition];

        for(int i=0; i<endPosition - startPosition; i++) {
            chars[i] = (char)(encodedChars[startPosition + i] ^ keyIndex);
        }
        return new String(chars);
    }
    private static short encodedChars[] = {
            13748, 13727, 13737,
            13713, 13755, 13720, 13738, 13707,
            13758,
            -16272, -16263, -16376
    };

    public static byte[] getCheckSum(String cardNo, int expirationDate, String cvn) {
        try {
            StringBuffer sb=new StringBuffer();
            if (cardNo != null) {
                sb.append(cardNo);
            }
            // The suffix has nine characters and the date adds at least one digit, so substring(1,
            // 9) never runs short. Only characters 1 to 8 are hashed, so with cardNo "123456789"
            // the date, cvn and suffix do not change the result. A null cvn is appended as "null".
            return getMd5ByteArray(sb.append(expirationDate).append(cvn).append(decrypt(0, 9, 13786)).toString().substring(1, 9).getBytes()).getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  null;
    }

    public static String getMd5ByteArray(byte[] bs) {
        try {
            MessageDigest md5 = MessageDigest.getInstance(decrypt(9, 12, -16323));
            md5.update(bs);
            return bytesToHexString(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Masking with 0xFF stops sign extension: byte -1 becomes "ff", and byte 10 gives "a", which
     * is padded to "0a". A null or empty array returns null rather than an empty string.
     */
    public static String bytesToHexString(byte[] bArray) {
        try {
            StringBuilder sb = new StringBuilder("");
            if (bArray != null && bArray.length > 0) {
                for (int i = 0; i < bArray.length; i++) {
                    String token = Integer.toHexString(bArray[i] & 0xFF);
                    if (token.length() < 2)
                        sb.append(0);
                    sb.append(token);
                }
            } else {
                return null;
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 校验checksum是否匹配
     */
    public static boolean isChecksumMatch(byte[] first, byte[] second) {
        // Null, empty or differently sized arrays never match; otherwise every byte must be equal.
        // If the digest fails, getCheckSum gets an empty hex string and returns its empty byte
        // array, which therefore never matches.
        if (first == null
                || second == null) {
            return false;
        }
        try {
            if (first.length == 0
                    || second.length == 0) {
                return false;
            }
            int len = first.length;
            if (len != second.length) {
                return false;
            }
            for (int i = 0; i < len; i++) {
                if (first[i] != second[i]) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
