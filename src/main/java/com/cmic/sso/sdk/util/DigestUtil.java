/*
 * Hashes a string or byte array with a MessageDigest and returns the digest as hex through
 * IdUtils.bytesToHex. The algorithm name and the charset both come from decode, and every failure
 * becomes an empty string.
 */
package com.cmic.sso.sdk.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * @Description: 摘要工具类
 *
 */
public class DigestUtil {

    public static String digestString(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
  
        byte[] bytes;
        try {
            bytes = text.getBytes(decode(0, 5, 2755));
        } catch (UnsupportedEncodingException e) {
            return "";
        }
        return digestBytes(bytes);
    }

    public static String digestBytes(byte[] data) {
        // Only null is cut short here. An empty array is still hashed and gives a digest, whereas
        // digestString returns an empty string for empty input.
        if (data == null) {
            return "";
        }
  
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(decode(5, 8, 836));
            md.update(data);
        } catch (Exception e) {
            return "";
        }
        byte[] bytes = md.digest();
        return IdUtils.bytesToHex(bytes);
    }

    private static short[] encoded = {2742, 2743, 2725, 2798, 2811, 777, 768, 881};
    private static String decode(int start, int end, int index)
    {
        final char[] data = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            data[i] = (char)(DigestUtil.encoded[start + i] ^ index);
        }
        return new String(data);
    }
}
