/*
 * Stand-in for the Weibo SDK's request signing (not served): a(context, extra, secret, key,
 * time) gives the hex MD5 of key, secret, time and extra, which the request carries next to
 * the timestamp.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HttpManager {
    public static String a(Context context, String extra, String appSecret, String appKey, String time) {
        try {
            String text = appKey + appSecret + time + (extra == null ? "" : extra);
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
