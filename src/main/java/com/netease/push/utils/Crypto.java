/*
 * Small hashing helpers of the push client.
 */
package com.netease.push.utils;

public class Crypto {

    /** A non-negative integer derived from the text, the same for the same text. */
    public static int getUniqueInteger(String text) {
        return text == null ? 0 : text.hashCode() & 0x7fffffff;
    }
}
