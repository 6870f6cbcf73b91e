/*
 * Flattens its extras into the target map and stores entries as one Base64-encoded list entry. On
 * load, each list item becomes a new MapParams that restores itself, and the whole map is kept as
 * extras.
 */
package com.netease.mpay.cache.model;

import java.util.ArrayList;
import java.util.HashMap;

public class NestedParams extends Model {

    public HashMap<String, String> extras;

    /**
     * Starts as an empty list, so a fresh instance can be serialized without a null list.
     */
    public ArrayList<MapParams> entries = new ArrayList<>();

    private static String decode(int key, int start, int end) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] encoded = {(short) 2701, (short) 8951};

    @Override
    void serialize(HashMap<String, String> map) {
        writeAll(map, extras);
        writeList(map, decode(2749, 0, 1), entries, Encoding.base64);
    }

    @Override
    void deserialize(HashMap<String, String> map, ModelLoader.LoadArgs args) {
        entries = readList(map, decode(8903, 1, 2), Encoding.base64, new ModelLoader() {
            @Override
            public Model create(LoadArgs args) {
                return new MapParams();
            }
        }, args);

        // extras refers to the passed-in map itself, including the list entry that was just read.
        extras = map;
    }
}
