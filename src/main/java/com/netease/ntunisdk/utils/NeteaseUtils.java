/*
 * Helpers of the NetEase main channel: the MD5 of data as lower-case hex, which the web-order
 * path compares with the order's aid.
 */
package com.netease.ntunisdk.utils;

import com.netease.ntunisdk.base.utils.Crypto;

import java.security.MessageDigest;

public class NeteaseUtils {

    public static String stringMD5(byte[] data) {
        try {
            return Crypto.toHexString(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            return "";
        }
    }
}
