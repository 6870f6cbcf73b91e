/*
 * Holds an enabled flag, a version and a timestamp, and moves them into and out of a
 * String-to-String container through the Model write and read helpers. copy and duplicate both
 * return the result of shallowCopy, cast to SyncState. Every field is a primitive.
 */
package com.netease.mpay.cache.model;

import java.util.HashMap;

public class SyncState extends BaseParams {

    private static short[] encoded = new short[]{(short)5448, (short)7130, (short)9503, (short)2745, (short)2055, (short)7245};
    public boolean enabled = false;
    public long version = -1;
    public long timestamp = 0;

    /**
     * Builds a string by XOR-ing encoded[start] through encoded[len - 1] with xor_value, one char
     * per entry. len is an end index, not a length, so a call of (0, 1, x) yields a one-character
     * string.
     */
    private static String decodeString(int start, int len, int xor_value) {
        char[] buffer = new char[len - start];
        for (int i = 0; i < len - start; i++) {
            buffer[i] = (char)(encoded[start + i] ^ xor_value);
        }
        return new String(buffer);
    }

    public SyncState copy()
    {
        return (SyncState) shallowCopy();
    }

	@Override
	void serialize(HashMap<String, String> container) {
        writeBoolean(container, decodeString(0, 1, 5496), enabled);
        writeLong(container, decodeString(1, 2, 7147), version);
		writeLong(container, decodeString(2, 3, 9517), timestamp);
	}

	@Override
	void deserialize(HashMap<String, String> container, ModelLoader.LoadArgs loadArgs) {
        enabled = readFlag(container, decodeString(3, 4, 2697));
        // A missing or unparsable version falls back to -1, which matches the field's initial
        // value; timestamp falls back to 0.
        version = readLong(container, decodeString(4, 5, 2102), -1);
        timestamp = readLong(container, decodeString(5, 6, 7295), 0);
	}
	@Override
	public BaseParams duplicate() {
		return copy();
	}
}
