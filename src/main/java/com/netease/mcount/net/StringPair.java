/*
 * Immutable key/value pair used as an HTTP parameter. The key must be non-null while the value may
 * be null, and the constructor throws IllegalArgumentException, with a message from the encoded
 * table, when the key is null.
 */
package com.netease.mcount.net;

import java.io.Serializable;

public class StringPair implements HttpParam, Serializable {
    private static short[] encoded = {5589, 5626, 5622, 5630, 5563, 5622, 5626, 5602, 5563, 5621, 5620, 5615, 5563, 5625,
            5630, 5563, 5621, 5614, 5623, 5623};

    private final String key;
    private final String value;

    //解码以异或方式存储的字符串
    private static String decode(int start, int end, int key) {
        // Builds a string by XORing each entry of encoded[start..end) with key.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * 使用给定的键与值构建
     *
     * @param key   键
     * @param value 值
     */
    public StringPair(String key, String value) {
        if (key == null) {
            throw new IllegalArgumentException(decode(0, 20, 5531));
        }

        this.key = key;
        this.value = value;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }
}
