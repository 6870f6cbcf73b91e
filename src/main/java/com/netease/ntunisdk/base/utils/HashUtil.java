/*
 * Message digests of strings, as lower-case hex text.
 */
package com.netease.ntunisdk.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HashUtil {

    /** Digest of text (UTF-8) under the named algorithm (e.g. MD5, SHA-256); "" if unknown. */
    public static String calculateStrHash(String algorithm, String text) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            return Crypto.toHexString(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }
}
