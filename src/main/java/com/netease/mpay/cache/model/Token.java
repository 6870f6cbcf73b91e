/*
 * Wraps a single string stored under one container key: serialize writes it as is, and deserialize
 * removes it from the container, leaving null when the key is absent.
 */
package com.netease.mpay.cache.model;

import java.util.HashMap;

public class Token extends Model {

    private static short[] encoded = new short[]{(short)4448, (short)6398};
    public String value;

    private static String decodeString(int start, int len, int xor_value) {
        char[] buffer = new char[len - start];
        for (int i = 0; i < len - start; i++) {
            buffer[i] = (char)(encoded[start + i] ^ xor_value);
        }
        return new String(buffer);
    }

    @Override
    void serialize(HashMap<String, String> container) {
        // A null value is put into the map as a null entry rather than skipped.
        writeString(container, decodeString(0, 1, 4432), value);
    }

    @Override
    void deserialize(HashMap<String, String> container, ModelLoader.LoadArgs loadArgs) {
        value = readString(container, decodeString(1, 2, 6350));
    }

}
