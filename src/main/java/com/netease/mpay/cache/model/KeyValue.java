/*
 * Holds a key/value string pair stored as two container entries and read back from them. copy and
 * duplicate both return the result of shallowCopy, cast to KeyValue.
 */
package com.netease.mpay.cache.model;

import java.util.HashMap;

public class KeyValue extends BaseParams {

    private static short[] encoded = new short[]{(short)7412, (short)2511, (short)7006, (short)4133};
    /**
     * Both fields start empty, but deserialize sets them to null when their keys are missing,
     * because readString takes no default.
     */
    public String key = "";
    public String value = "";

    private static String decodeString(int start, int len, int xor_value) {
        char[] buffer = new char[len - start];
        for (int i = 0; i < len - start; i++) {
            buffer[i] = (char)(encoded[start + i] ^ xor_value);
        }
        return new String(buffer);
    }

    public KeyValue copy()
    {
        return (KeyValue) shallowCopy();
    }

	@Override
	void serialize(HashMap<String, String> container) {
        writeString(container, decodeString(0, 1, 7364), key);
        writeString(container, decodeString(1, 2, 2558), value);
	}

	@Override
	void deserialize(HashMap<String, String> container, ModelLoader.LoadArgs loadArgs) {
        key = readString(container, decodeString(2, 3, 7022));
        value = readString(container, decodeString(3, 4, 4116));
	}

	@Override
	public BaseParams duplicate() {
		return copy();
	}
}
