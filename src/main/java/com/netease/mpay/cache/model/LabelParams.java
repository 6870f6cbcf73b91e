/*
 * Holds a label plus an extras map that is written flat next to the label entry. On load the whole
 * map becomes extras. copy gives the copy an extras map of its own, built by copyMap, instead of
 * sharing the reference.
 */
package com.netease.mpay.cache.model;

import java.util.HashMap;

public class LabelParams extends BaseParams {

    private static String decode(int key, int start, int end) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] encoded = {(short) 90, (short) 5345};

    public String label;
    public HashMap<String, String> extras;

    @Override
    public BaseParams copy() {
        return asCopy();
    }

    @Override
    void serialize(HashMap<String, String> map) {
        writeAll(map, extras);
        writeString(map, decode(106, 0, 1), label);
    }

    @Override
    void deserialize(HashMap<String, String> map, ModelLoader.LoadArgs args) {
        label = readString(map, decode(5329, 1, 2));
        // extras refers to the map passed in, so it shares entries with the caller and also holds
        // the label entry.
        extras = map;
    }

    public LabelParams asCopy() {
        // shallowCopy may return null, and only a real copy gets its extras replaced.
        LabelParams label = (LabelParams) super.shallowCopy();

        if (label != null) {
            label.extras = copyMap(extras);
        }

        return label;
    }
}
