/*
 * Model for one timestamped entry holding a key, text fields, code, status, flag, signature and
 * time to live, copied to and from a string map. Sorting puts the newest entry first, and equality
 * depends only on the key.
 */
package com.netease.mpay.cache.model;

import java.util.HashMap;

public class TimedEntry extends Model implements Comparable {
    private static short[] $ = {};

    public int code = 0;

    public String key;

    public String title;

    public String url;

    public String entryToken;

    public long timestamp;
    public long ttl;

    public boolean flag;
    public int status;

    public String message;

    public String signature;

    public HashMap<String, String> extras;

    // XOR-decodes a slice of the table above
    private static String $(int i, int i1, int i2) {
        char[] cs = new char[i1 - i];
        for (int i3 = 0; i3 < i1 - i; i3++) {
            cs[i3] = (char) ($[i + i3] ^ i2);
        }
        return new String(cs);
    }

    /**
     * Returns -1 when this entry is newer, so an ascending sort puts the largest timestamp first;
     * for example, 200 against 100 gives -1, and 100 against 200 gives 1.
     */
    public int compareByTime(TimedEntry entry) {
        if (this.timestamp > entry.timestamp) {
            return -1;
        } else {
            return this.timestamp == entry.timestamp ? 0 : 1;
        }
    }

    public boolean isSuccess() {
        // Success means code 1; code is 0 both by default and when missing from a loaded map.
        return code == 1;
    }

    @Override
    void serialize(HashMap<String, String> extra) {
        super.writeAll(extra, this.extras);
        super.writeString(extra, $(0, 3, 2417), key);
        super.writeString(extra, $(3, 8, 9324), title);
        super.writeString(extra, $(8, 16, 9817), url);
        super.writeString(extra, $(16, 21, 4739), entryToken);
        super.writeInt(extra, $(21, 27, 2801), status);
        super.writeString(extra, $(27, 31, 5920), message);
        super.writeInt(extra, $(31, 35, 8471), code);
        super.writeBoolean(extra, $(35, 45, 4484), flag);
        super.writeString(extra, $(45, 58, 1681), signature);
        super.writeLong(extra, $(58, 63, 372), timestamp);
        super.writeLong(extra, $(63, 68, 2446), ttl);
    }

    @Override
    void deserialize(HashMap<String, String> extra, ModelLoader.LoadArgs args) {
        this.key = super.readString(extra, $(68, 71, 7945));
        this.title = super.readString(extra, $(71, 76, 6941));
        this.url = super.readString(extra, $(76, 84, 3858));
        this.entryToken = super.readString(extra, $(84, 89, 5797));
        this.status = super.readInt(extra, $(89, 95, 3181), 0);
        this.message = super.readString(extra, $(95, 99, 2406));
        this.code = super.readInt(extra, $(99, 103, 4671), 0);
        this.flag = super.readFlag(extra, $(103, 113, 4657));
        this.signature = super.readString(extra, $(113, 126, 2015));
        this.timestamp = super.readLong(extra, $(126, 131, 3896), 0);
        this.ttl = super.readLong(extra, $(131, 136, 8547), 0);
        // The whole map is kept as extras, including the named keys, so a later serialize writes
        // them again through writeAll.
        this.extras = extra;
    }

    @Override
    public int compareTo(Object obj) {
        // The argument is cast to TimedEntry, so comparing with any other type throws
        // ClassCastException.
        return compareByTime((TimedEntry) obj);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        TimedEntry t = (TimedEntry) obj;
        // Two entries are equal only when both keys are non-null and equal, so an entry with a
        // null key equals nothing, not even itself.
        return (this.key != null && t.key != null) ? this.key.equals(t.key) : false;
    }

}
