/*
 * Keeps one CacheEntry per id and merges incoming sets of entries into the stored set by comparing
 * versions. Entries can be built from a JSON object. The whole map is written as one encoded text
 * value per id, and it is read back by decoding every remaining container entry as a CacheEntry.
 * copy builds a new map whose values are each entry's own copy(). disableEntry and mergeEntry
 * change the stored entry objects in place.
 */
package com.netease.mpay.cache.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AccountCache extends BaseParams {

    public HashMap<String, CacheEntry> entries = new HashMap<String, CacheEntry>();

    // An incoming entry that is not newer than the stored one inherits its valid flag.
    private void mergeEntry(String id, CacheEntry entry) {
        // Null entries and empty ids are dropped without touching the map.
        if (entry == null || TextUtils.isEmpty(id)) {
            return;
        }

        CacheEntry existing = this.entries.get(id);
        if (existing != null) {
            // With a stored version of 5, an incoming version of 6 is stored as is. An incoming 5
            // or 4 is also stored, but first takes the stored valid flag. The incoming object
            // itself is changed and kept, so it stays shared with the caller's map.
            if (existing.version < entry.version) {
                this.entries.put(id, entry);
            } else {
                entry.valid = existing.valid;
                this.entries.put(id, entry);
            }
        } else {
            this.entries.put(id, entry);
        }
    }

    public static class CacheEntry extends BaseParams {

        private static short[] encoded = new short[]{(short)8687, (short)8676, (short)8683, (short)8680, (short)8678, (short)8687, (short)8686, (short)6874, (short)6857, (short)6878, (short)6879, (short)6853, (short)6851, (short)6850, (short)4766, (short)8925, (short)1643, (short)769, (short)5492, (short)3192};
        public boolean valid;
        public boolean active;
        public long version;

        private static String decodeString(int start, int len, int xor_value) {
            char[] buffer = new char[len - start];
            for (int i = 0; i < len - start; i++) {
                buffer[i] = (char)(encoded[start + i] ^ xor_value);
            }
            return new String(buffer);
        }

        /**
         * A default entry is invalid and active with version -1, so any incoming entry with
         * version 0 or more replaces it in mergeEntry without inheriting its flag.
         */
        public CacheEntry() {
            valid = false;
            active = true;
            version = -1;
        }

        /**
         * With a JSON object the entry is marked valid, and optBoolean and optLong give false and
         * 0 when the keys are missing. With null, every field keeps the Java default of false,
         * false and 0, unlike the no-argument constructor.
         */
        public CacheEntry(JSONObject entryJson) {
            if (entryJson != null) {
                this.valid = true;
                this.active = entryJson.optBoolean(decodeString(0, 7, 8586));
                this.version = entryJson.optLong(decodeString(7, 14, 6828));
            }
        }

        public CacheEntry copy() {
            return (CacheEntry) shallowCopy();
        }

        @Override
        void serialize(HashMap<String, String> container) {
            writeBoolean(container, decodeString(14, 15, 4783), valid);
            writeBoolean(container, decodeString(15, 16, 8943), active);
            writeLong(container, decodeString(16, 17, 1624), version);
        }

        @Override
        void deserialize(HashMap<String, String> container, ModelLoader.LoadArgs loadArgs) {
            valid = readFlag(container, decodeString(17, 18, 816));
            active = readFlag(container, decodeString(18, 19, 5446));
            // A missing version reads as 0, not the -1 the no-argument constructor sets, so a
            // reloaded entry compares differently from a fresh one in mergeEntry.
            version = readLong(container, decodeString(19, 20, 3147), 0);
        }

        @Override
        public BaseParams duplicate() {
            return copy();
        }
    }

    /**
     * Returns null both when the map is null and when the id is absent.
     */
    public CacheEntry getEntry(String id)  {
        if (this.entries != null) {
            return this.entries.get(id);
        }
        return null;
    }

    public AccountCache copy() {
        AccountCache copy = (AccountCache)super.shallowCopy();
        if (copy != null) {
            // The map is rebuilt so the copy never holds this object's map instance. A null value
            // stays null in the copy.
            if (this.entries != null) {
                copy.entries = new HashMap<String, CacheEntry>();
                Iterator<Map.Entry<String, CacheEntry>> iter = this.entries.entrySet().iterator();
                while(iter.hasNext()) {
                    Map.Entry<String, CacheEntry> entry = iter.next();
                    if (entry != null) {
                        CacheEntry e = entry.getValue();
                        copy.entries.put(entry.getKey(), e != null ? e.copy() : null);
                    }
                }
            } else {
                copy.entries = null;
            }
        }
        return copy;
    }

    public void mergeFrom(AccountCache other) {
        // Does nothing when either side has no map. Entries from other are stored here as the same
        // objects and may have their valid flag overwritten.
        if (this.entries == null || other == null || other.entries == null) {
            return;
        }

        Iterator<Map.Entry<String, CacheEntry>> iter = other.entries.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry<String, CacheEntry> entry = iter.next();
            mergeEntry(entry.getKey(), entry.getValue());
        }
    }

    @Override
    void serialize(HashMap<String, String> container) {
        // Each id becomes a top-level container key. Empty ids and null entries are skipped by
        // writeChildMap.
        writeChildMap(container, entries, Encoding.base64);
    }

    @Override
    void deserialize(HashMap<String, String> container, ModelLoader.LoadArgs loadArgs) {
        // readMap consumes every entry left in the container, so this model writes no other keys
        // of its own.
        entries = readMap(container, Encoding.base64, new ModelLoader<CacheEntry >() {
            @Override
            public CacheEntry newInstance(ModelLoader.LoadArgs args) {
                return new CacheEntry();
            }
        }, loadArgs);
    }

    @Override
    public BaseParams duplicate() {
        return copy();
    }

    /**
     * Only the valid flag changes; the entry stays in the map with its version.
     */
    public void disableEntry(String protoId) {
        CacheEntry entry = getEntry(protoId);
        if (entry != null) {
            entry.valid = false;
        }
    }

}
