/*
 * Holds a serializable name/value pair whose fields never change after construction. The
 * constructor rejects a null name with a message decoded from the class's own table, while a null
 * value is accepted.
 */
package com.netease.ntunisdk.core.network;

import java.io.Serializable;

public class KeyValuePair implements Serializable {

    private static short[] encodedChars = {937, 902, 906, 898, 967, 906, 902, 926, 967, 905, 904, 915, 967, 901, 898, 967, 905, 914, 907, 907};

    /**
     * Builds a string from encodedChars[start] up to but not including encodedChars[end], XORing
     * each entry with key. The constructor's call decodes all 20 entries.
     */
    private static String decodeString(int start, int end, int key) {
        char[] decodedChars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            decodedChars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(decodedChars);
    }

    private final String name;
    private final String value;

    public KeyValuePair(final String name, final String value) {
        if (name == null) {
            throw new IllegalArgumentException(decodeString(0, 20, 999));
        }
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

}
