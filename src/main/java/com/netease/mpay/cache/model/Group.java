/*
 * A titled list of NamedValue items. The title is a plain container entry. The items go through
 * writeList with the hex encoding mode and come back through readList, which creates a NamedValue
 * for each element before decoding it.
 */
package com.netease.mpay.cache.model;

import java.util.ArrayList;
import java.util.HashMap;

public class Group extends Model {

    private static short[] encoded = new short[]{(short)6398, (short)127, (short)8571, (short)1487};
    public String title;
    public ArrayList<NamedValue> entries;

    private static String decodeString(int start, int len, int xor_value) {
        char[] buffer = new char[len - start];
        for (int i = 0; i < len - start; i++) {
            buffer[i] = (char)(encoded[start + i] ^ xor_value);
        }
        return new String(buffer);
    }

	@Override
	void serialize(HashMap<String, String> container) {
		writeString(container, decodeString(0, 1, 6350), title);
		writeList(container, decodeString(1, 2, 78), entries, Encoding.hex);
	}

	@Override
	void deserialize(HashMap<String, String> container, ModelLoader.LoadArgs loadArgs) {
        title = readString(container, decodeString(2, 3, 8523));
		// Items that fail to decode are skipped, and a missing key yields an empty list, so
		// entries is never null after deserialize.
		entries = readList(container, decodeString(3, 4, 1534), Encoding.hex, new ModelLoader<NamedValue>() {
			@Override
			public NamedValue newInstance(LoadArgs args) {
				return new NamedValue();
			}
		}, loadArgs);
	}

}
