/*
 * Model for a named count together with extra string pairs. serialize writes the extras first and
 * then name and count. deserialize keeps the whole incoming map as extras, so that map also holds
 * the name and count keys.
 */
package com.netease.mpay.cache.model;

import java.util.HashMap;

public class KeyValueItem extends Model {
    private static short[] $ = {};

    public String name;
    public int count;
    public HashMap<String, String> extras;

    // XOR-decodes a slice of the table above
    private static String $(int i, int i1, int i2) {
        char[] cs = new char[i1 - i];
        for (int i3 = 0; i3 < i1 - i; i3++) {
            cs[i3] = (char) ($[i + i3] ^ i2);
        }
        return new String(cs);
    }

    @Override
    void serialize(HashMap<String, String> extra) {
        super.writeAll(extra, this.extras);
        super.writeString(extra, $(0, 1, 4736), this.name);
        super.writeInt(extra, $(1, 2, 7016), this.count);
    }

    @Override
    void deserialize(HashMap<String, String> extra, ModelLoader.LoadArgs args) {
        this.name = super.readString(extra, $(2, 3, 9024));
        // A missing count loads as 0.
        this.count = super.readInt(extra, $(3, 4, 4668), 0);
        this.extras = extra;
    }

}
