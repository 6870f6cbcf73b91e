/*
 * A name/value string pair that Group keeps as list elements, written to and read from two
 * container keys.
 */
package com.netease.mpay.cache.model;

import java.util.HashMap;

public class NamedValue extends Model {

    private static short[] encoded = new short[]{(short)5338, (short)7981, (short)5888, (short)3462};
    /**
     * Unlike in KeyValue, these start null and stay null after deserialize when their keys are
     * missing. The class extends Model directly and offers no copy.
     */
    public String name;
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
		writeString(container, decodeString(0, 1, 5354), name);
		writeString(container, decodeString(1, 2, 7964), value);
	}

	@Override
	void deserialize(HashMap<String, String> container, ModelLoader.LoadArgs loadArgs) {
        name = readString(container, decodeString(2, 3, 5936));
        value = readString(container, decodeString(3, 4, 3511));
	}

}
