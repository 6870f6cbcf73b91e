/*
 * Text helpers of the user-agreement part.
 */
package com.netease.ntunisdk.external.protocol.utils;

import java.security.MessageDigest;

public class TextCompat {

    /** Lower-case hex MD5 of the text's UTF-8 bytes, or "" when text is null. */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
