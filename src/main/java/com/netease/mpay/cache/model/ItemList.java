/*
 * Stores a list of SimpleParams under one container key. writeList serializes each item's bytes,
 * and readList creates a SimpleParams per element and decodes it. serialize also logs the text
 * that ends up under the key.
 */
package com.netease.mpay.cache.model;

import com.netease.mpay.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemList extends Model {

    private static short[] encoded = new short[]{(short)7340, (short)6082, (short)6093, (short)6088, (short)6088, (short)6112, (short)6097, (short)6089, (short)6100, (short)6020, (short)6087, (short)6091, (short)6090, (short)6082, (short)6093, (short)6083, (short)6020, (short)6046, (short)6020, (short)7325};
    public ArrayList<SimpleParams> items;

    private static String decodeString(int start, int len, int xor_value) {
        char[] buffer = new char[len - start];
        for (int i = 0; i < len - start; i++) {
            buffer[i] = (char)(encoded[start + i] ^ xor_value);
        }
        return new String(buffer);
    }

    @Override
    void serialize(HashMap<String, String> container) {
        String key = decodeString(0, 1, 7324);
        // The key is set first so it exists even when writeList writes nothing, which happens for
        // a null list or one with no non-null items.
        container.put(key, "");
        writeList(container, key, items, Encoding.base64);
        Logger.debug(decodeString(1, 19, 6052) + container.get(key));
    }

    @Override
    void deserialize(HashMap<String, String> container, ModelLoader.LoadArgs loadArgs) {
        // Elements that fail to decode are dropped, so the list can be shorter than what was
        // written. An absent key gives an empty list rather than null.
        items = readList(container, decodeString(19, 20, 7341), Encoding.base64, new ModelLoader<SimpleParams>() {
            @Override
            public SimpleParams newInstance(LoadArgs args) {
                return new SimpleParams();
            }
        }, loadArgs);
    }

}
