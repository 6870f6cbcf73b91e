/*
 * Immutable name and value pair that satisfies NameValuePair and can be serialized. The
 * constructor rejects a null name with an IllegalArgumentException whose message is decoded from a
 * local table, while the value may be null and getValue then returns null.
 */
package com.netease.payconfirm.widget.net;

import java.io.Serializable;

public class BasicNameValuePair implements NameValuePair, Serializable {
    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        // The name is checked before any field is assigned, so a pair with a null name never
        // exists; the value has no such check.
        if (name == null) {
            throw new IllegalArgumentException(decode(0, 20, 3603));
        }
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    // XORs a slice of the string table with the given key
    private static String decode(int start, int end, int key) {
        // end is exclusive: decode(0, 20, k) reads all 20 entries of the table below.
        char[] out = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            out[i] = (char) (stringTable[start + i] ^ key);
        }
        return new String(out);
    }
    private static short[] stringTable = {
            3677,
            3698,
            3710,
            3702,
            3635,
            3710,
            3698,
            3690,
            3635,
            3709,
            3708,
            3687,
            3635,
            3697,
            3702,
            3635,
            3709,
            3686,
            3711,
            3711
    };
}
