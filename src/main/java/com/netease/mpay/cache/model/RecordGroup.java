/*
 * Groups Records with group-level settings and saves them as one string map. toMap writes the
 * extras, then the record list encoded as base64, then the scalar fields. load reads the scalars,
 * rebuilds the list through an anonymous ModelLoader that makes blank Records for load to fill, and
 * keeps the whole map as extras. copy copies each Record through Record.copy, and getLatestChannel
 * chooses one record's content as the group's current channel.
 */
package com.netease.mpay.cache.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RecordGroup extends BaseParams {


    private static short[] encodedChars = new short[]{3218, 4140, 6104, 7549, 8188, 6569, 6876, 2285, 8583, 8582, 4582, 4580, 4786, 4791,
            9383, 9380, 223, 223, 2826, 740, 740, 1372, 9341, 5208, 4884, 2235, 6392, 8133, 8132, 8183, 8181, 5674,
            5679, 7929, 7930, 43};
    public String channel;
    public boolean expired;
    public HashMap<String, String> extras;
    public String groupId;
    public int level;
    public int priority;
    public String region;
    public ArrayList<Record> records;
    public int retryCount;
    public String server;
    public String signature;
    public String token;
    public int version;
    public String name;

    /**
     * Version, priority and retryCount start at 1 here, as in load. level is left at 0 here,
     * although load defaults it to 6, and groupId stays null.
     */
    public RecordGroup() {
        this.records = new ArrayList<>();
        this.name = null;
        this.channel = null;
        this.version = 1;
        this.expired = false;
        this.region = null;
        this.server = null;
        this.priority = 1;
        this.token = null;
        this.signature = null;
        this.retryCount = 1;
        this.extras = new HashMap<>();
    }

    // XOR-decodes the characters of encodedChars between start and end with key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (key ^ encodedChars[start + index]);
        }
        return new String(chars);
    }

    /**
     * Starts from the first record and replaces it with one that has a higher sortOrder, or with
     * one that has the same sortOrder, different content and a timestamp at least as recent.
     * Returns "" for an empty list, and null when the chosen record is null or its sortOrder is 0
     * or less. Example: A(order 2, "x", t=5), B(order 2, "y", t=9) and C(order 1) gives "y".
     */
    public String getLatestChannel() {
        if (this.records == null || this.records.size() < 1) {
            return "";
        }
        Record record = this.records.get(0);
        for (Record record2 : this.records) {
            if (record2 != null) {
                if (record == null || (record2.sortOrder == record.sortOrder ? (!TextUtils.equals(record.content, record2.content) && record2.timestamp >= record.timestamp) : record2.sortOrder > record.sortOrder)) {
                    record = record2;
                }
            }
        }
        return record != null && record.sortOrder > 0 ? record.content : null;
    }

    @Override
    void toMap(HashMap<String, String> map) {
        writeAll(map, this.extras);
        // Records are written as a list in base64 and read back at load with the same encoding, so
        // the two must stay matched.
        writeList(map, decode(0, 1, 3234), this.records, Model.Encoding.base64);
        writeString(map, decode(1, 2, 4125), this.name);
        writeInt(map, decode(2, 3, 6122), this.version);
        writeString(map, decode(3, 4, 7497), this.region);
        writeString(map, decode(4, 5, 8137), this.server);
        writeInt(map, decode(5, 6, 6559), this.priority);
        writeString(map, decode(6, 7, 6884), this.token);
        writeString(map, decode(7, 8, 2260), this.signature);
        writeInt(map, decode(8, 10, 8630), this.retryCount);
        writeString(map, decode(10, 12, 4567), this.groupId);
        writeInt(map, decode(12, 14, 4739), this.level);
        writeBoolean(map, decode(14, 16, 9366), this.expired);
        writeString(map, decode(16, 18, 238), this.channel);
    }

    @Override
    void load(HashMap<String, String> map, ModelLoader.LoadArgs loadArgs) {
        this.name = readString(map, decode(18, 19, 2875));
        this.channel = readString(map, decode(19, 21, 725));
        this.version = readInt(map, decode(21, 22, 1390), 1);
        this.region = readString(map, decode(22, 23, 9289));
        this.server = readString(map, decode(23, 24, 5229));
        this.priority = readInt(map, decode(24, 25, 4898), 1);
        this.token = readString(map, decode(25, 26, 2179));
        this.signature = readString(map, decode(26, 27, 6337));
        this.retryCount = readInt(map, decode(27, 29, 8180), 1);
        this.groupId = readString(map, decode(29, 31, 8134));
        this.level = readInt(map, decode(31, 33, 5659), 6);
        this.expired = readFlag(map, decode(33, 35, 7880));
        // Each list element is created blank through Record's package-private constructor, and the
        // list reader then loads it.
        this.records = readList(map, decode(35, 36, 27), Model.Encoding.base64, new ModelLoader() {
            @Override
            public Model newInstance(LoadArgs loadArgs) {
                return new Record();
            }
        }, loadArgs);
        // Keeps a reference to the whole incoming map, record list key included, not a copy.
        this.extras = map;
    }

    @Override
    public BaseParams copyBase() {
        return copy();
    }

    public RecordGroup copy() {
        // The shallow copy would share the list, so a new list is built from Record.copy results.
        // Null elements are dropped, which means the copy's list can be shorter. A null list stays
        // null.
        RecordGroup groupCopy = (RecordGroup) super.shallowCopy();
        if (groupCopy != null) {
            if (this.records != null) {
                groupCopy.records = new ArrayList<>();
                for (Record record : this.records) {
                    if (record != null) {
                        groupCopy.records.add(record.copy());
                    }
                }
            } else {
                groupCopy.records = null;
            }
            groupCopy.extras = BaseParams.copyMap(this.extras);
        }
        return groupCopy;
    }
}
