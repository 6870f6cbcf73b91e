/*
 * Keeps a list of EncryptedParams, written as one Base64-encoded list entry. On load, the
 * anonymous ModelLoader gives readList a fresh EncryptedParams for each stored entry, which then
 * restores itself through its own deserialize.
 */
package com.netease.mpay.cache.model;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemListParams extends Model {

    public ArrayList<EncryptedParams> items;

    private static String decode(int key, int start, int end) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] encoded = {(short) 7246, (short) 7243};

    @Override
    void serialize(HashMap<String, String> map) {
        writeList(map, decode(7294, 0, 1), items, Encoding.base64);
    }

    @Override
    void deserialize(HashMap<String, String> map, ModelLoader.LoadArgs args) {
        // The incoming load args are passed to readList so that each nested entry receives them.
        items = readList(map, decode(7291, 1, 2), Encoding.base64, new ModelLoader() {
            @Override
            public Model create(LoadArgs args) {
                return createEntry(args);
            }

            public EncryptedParams createEntry(LoadArgs args) {
                return new EncryptedParams();
            }
        }, args);
    }
}
