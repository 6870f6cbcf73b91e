/*
 * Signs the parameters of a platform request: the MD5, in hex, of every "key=value" in the order
 * given, followed by the app key. The server checks it the same way.
 */
package com.meizu.cloud.pushsdk.platform;

import java.security.MessageDigest;
import java.util.Map;

public class RequestSigner {

    public static String sign(Map<String, ?> params, String appKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sb.append(appKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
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
