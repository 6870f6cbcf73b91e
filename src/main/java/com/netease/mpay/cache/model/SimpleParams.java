/*
 * Holds two strings that are written to and read from the Model string map, one entry per field,
 * under keys rebuilt by decode.
 */
package com.netease.mpay.cache.model;

import java.util.HashMap;

public class SimpleParams extends Model {

    public String secondValue;
    public String firstValue;

    private static String decode(int key, int start, int end) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] encoded = {(short) 4011, (short) 4036, (short) 2685, (short) 9384};

    @Override
    void serialize(HashMap<String, String> map) {
        writeString(map, decode(3995, 0, 1), secondValue);
        writeString(map, decode(4085, 1, 2), firstValue);
    }

    /**
     * Each field's key is produced by separate decode calls in serialize and deserialize, so a
     * value round-trips only if both calls yield the same text.
     */
    @Override
    void deserialize(HashMap<String, String> map, ModelLoader.LoadArgs args) {
        secondValue = readString(map, decode(2637, 2, 3));
        firstValue = readString(map, decode(9369, 3, 4));
    }
}
