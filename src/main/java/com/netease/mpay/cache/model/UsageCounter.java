/*
 * Counts events that follow each other within a time gap, and saves the count and the last event
 * time through toMap and load. recordEvent measures each gap from the previous event, not from the
 * start of a window. Example: with lastTime 1000 and a gap limit of 1000, an event at 1500 raises
 * the count, and a later event at 3000 resets it to 1. lastTime always ends up equal to the latest
 * now.
 */
package com.netease.mpay.cache.model;

import java.util.HashMap;

public class UsageCounter extends BaseParams {

    private static short[] encodedChars = new short[]{3406, 3395, 3409, 3414, 3453, 3399, 3408, 3408, 3405, 3408, 3453, 3414, 3403, 3407,
            3399, 6600, 6623, 6623, 6594, 6623, 6642, 6606, 6594, 6616, 6595, 6617, 3440, 3453, 3439, 3432, 3395, 3449,
            3438, 3438, 3443, 3438, 3395, 3432, 3445, 3441, 3449, 504, 495, 495, 498, 495, 450, 510, 498, 488, 499, 489};
    public int count;
    public long lastTime;

    // XOR-decodes the characters of encodedChars between start and end with key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (key ^ encodedChars[start + index]);
        }
        return new String(chars);
    }

    public void recordEvent(long now, long countIntervalMs) {
        // A zero or negative lastTime is seeded with now, so the gap is 0 and the first event
        // increments count.
        if (this.lastTime <= 0) {
            this.lastTime = now;
        }
        if (now - this.lastTime <= countIntervalMs) {
            this.count++;
        } else {
            this.lastTime = 0L;
            this.count = 1;
        }
        this.lastTime = now;
    }

    @Override
    void toMap(HashMap<String, String> map) {
        writeLong(map, decode(0, 15, 3362), this.lastTime);
        writeInt(map, decode(15, 26, 6573), this.count);
    }

    @Override
    void load(HashMap<String, String> map, ModelLoader.LoadArgs loadArgs) {
        // Absent keys load as zero, so the next recordEvent treats the counter as new.
        this.lastTime = readLong(map, decode(26, 41, 3356), 0);
        this.count = readInt(map, decode(41, 52, 413), 0);
    }
}
