/*
 * Keeps a title and an ordered list of Record entries, flattening them into one string map in
 * which each record field is stored under a fixed prefix followed by the record's index. Record's
 * own writeTo and readFrom do nothing, so records persist only through this class. readFrom
 * rebuilds the list from the map's size, and hasValidRecords checks that every entry is usable and
 * unexpired. copy duplicates each record.
 */
package com.netease.mpay.cache.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class RecordList extends BaseParams {

    public static class Record extends BaseParams {
        public String key;
        public String value;
        public long expireTime;
        public String extra;

        @Override
        void writeTo(HashMap<String, String> map) {

        }

        @Override
        void readFrom(HashMap<String, String> map, ModelLoader.LoadArgs cargs) {

        }

        /**
         * All Record fields are strings or a long, so a shallow copy does not change when the
         * original's fields are reassigned.
         */
        public Record copy() {
            return (Record) shallowCopy();
        }

        @Override
        public BaseParams copyBase() {
            return copy();
        }
    }

    private static short[] encodedChars = {5941, 3269, 175, 1121, 1011, 7383, 2377, 9358, 5434, 2435};

    // Decodes an XOR-obfuscated string from encodedChars.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    public String title;
    public ArrayList<Record> records = new ArrayList<>();

    @Override
    void writeTo(HashMap<String, String> map) {
        // With a null list nothing is written, not even the title.
        if (records == null) {
            return;
        }

        writeString(map, decode(0, 1, 5889), title);
        int count = records.size();
        for (int i = 0; i < count; i++) {
            Record record = records.get(i);
            // Keys are prefix plus index, so record 2's value goes under the value prefix followed
            // by "2".
            writeString(map, decode(1, 2, 3317) + i,record.key);
            writeString(map, decode(2, 3, 158) + i, record.value);
            // expireTime is stored as its decimal string and read back with readLong.
            writeString(map, decode(3, 4, 1107) + i, String.valueOf(record.expireTime));
            writeString(map, decode(4, 5, 960) + i, record.extra);
        }
    }

    @Override
    void readFrom(HashMap<String, String> map, ModelLoader.LoadArgs cargs) {
        title = readString(map, decode(5, 6, 7395));
        // Each record is stored as four entries
        final int count = map.size() / 4;
        for (int i = 0; i < count; i++) {
            final Record record = new Record();
            record.key = readString(map, decode(6, 7, 2425) + i);
            record.value = readString(map, decode(7, 8, 9407) + i);
            // A missing expiry reads as 0.
            record.expireTime = readLong(map, decode(8, 9, 5384) + i, 0);
            record.extra = readString(map, decode(9, 10, 2480) + i);
            // Records are appended to the existing list, which starts empty from its field
            // initializer.
            records.add(record);
        }
    }

    public boolean hasValidRecords() {
        if (records == null) {
            return false;
        }
        int sz = records.size();
        // A null or empty list counts as invalid.
        if (sz <= 0) {
            return false;
        }

        boolean allValid = true;
        for (Record record : records) {
            // Using &= keeps scanning after a failure. One record with an empty value, or with an
            // expiry earlier than the current time in milliseconds, makes the result false; an
            // expiry of 0 always fails.
            allValid &= (!TextUtils.isEmpty(record.value)) && (record.expireTime >= System.currentTimeMillis());
        }

        return allValid;
    }

    @Override
    public BaseParams copyBase() {
        return copy();
    }

    public RecordList copy() {
        RecordList newList = (RecordList) super.shallowCopy();
        if (newList != null) {
            if (records != null) {
                newList.records = new ArrayList<>();
                for (Record rd : records) {
                    // Null entries are dropped, so the copy can be shorter than the source; a null
                    // list stays null.
                    if (rd == null) {
                        continue;
                    }
                    newList.records.add(rd.copy());
                }
            } else {
                newList.records = null;
            }
        }
        return newList;
    }
}
