/*
 * Model for a cache entry's flags, token, timing and list of KeyValueItem entries, copied to and
 * from a string map by serialize and deserialize. Expiry is an absolute time in milliseconds, set
 * from a time to live given in seconds, and -1 means it never expires.
 */
package com.netease.mpay.cache.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CacheState extends Model {
    private static short[] $ = {};

    public boolean valid = false;
    public boolean pinned = false;
    public boolean dirty = false;
    public long lastUpdate = 0;
    public long expireTime = 0;
    public String token = null;
    // True while a change of this state waits to be shown to the user.
    public boolean pending = false;
    public ArrayList<KeyValueItem> entries = new ArrayList<KeyValueItem>();

    // XOR-decodes a slice of the table above
    private static String $(int i, int i1, int i2) {
        char[] cs = new char[i1 - i];
        for (int i3 = 0; i3 < i1 - i; i3++) {
            cs[i3] = (char) ($[i + i3] ^ i2);
        }
        return new String(cs);
    }

    @Override
    void serialize(HashMap<String, String> extras) {
        // Entries are written as a base64-encoded list, and deserialize reads it back with a
        // loader that creates a KeyValueItem for each element.
        super.writeList(extras, $(0, 1, 6135), this.entries, Encoding.base64);
        super.writeBoolean(extras, $(1, 2, 2541), this.valid);
        super.writeString(extras, $(2, 3, 6912), this.token);
        super.writeBoolean(extras, $(3, 4, 8682), this.pinned);
        super.writeBoolean(extras, $(4, 5, 4140), this.dirty);
        super.writeLong(extras, $(5, 6, 8689), this.lastUpdate);
        super.writeLong(extras, $(6, 7, 4961), this.expireTime);
        // pending is stored under the literal key "pending", which deserialize reads with the same
        // literal.
        super.writeBoolean(extras, "pending", this.pending);
    }

    @Override
    void deserialize(HashMap<String, String> extras, ModelLoader.LoadArgs args) {
        this.token = super.readString(extras, $(7, 8, 8047));
        this.valid = super.readFlag(extras, $(8, 9, 3023));
        this.pinned = super.readFlag(extras, $(9, 10, 1596));
        this.dirty = super.readFlag(extras, $(10, 11, 1196));
        this.lastUpdate = super.readLong(extras, $(11, 12, 8376), 0);
        // A missing expiry loads as -1, meaning never expires, but a fresh instance starts at 0,
        // which isExpired treats as already past until setTtl is called.
        this.expireTime = super.readLong(extras, $(12, 13, 491), -1);
        this.pending = super.readFlag(extras, "pending");
        ModelLoader loader = new ModelLoader(){
            @Override
            public Model newInstance(LoadArgs args) {
                return new KeyValueItem();
            }
        };
        this.entries = (ArrayList<KeyValueItem>) super.readList(extras, $(13, 14, 6444), Encoding.base64, loader, args);
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public boolean isValid() {
        return this.valid;
    }

    public String getToken() {
        return token;
    }

    //set ttl, seconds
    public void setTtl(long ttl) {
        // Example: a ttl of 60 at a current time of 1,000,000 ms gives an expireTime of 1,060,000;
        // passing -1 stores -1.
        this.expireTime = (ttl != -1) ? (new Date().getTime() + ttl * 1000) : -1;
    }

    public boolean isExpired() {
        // Expired only when an expiry is set and is earlier than the current time, so -1 is never
        // expired and the default 0 always is.
        return ((this.expireTime != -1) && (this.expireTime < new Date().getTime()));
    }

}
