/*
 * Packs sixteen on/off flags into one short, indexed 0 to 15.
 */
package com.dev.downloader.model;

import com.dev.downloader.utils.LogUtil;

public class MirrorBit {
    private short bits = 0;

    public void set(short index) {
        // The range check only logs, and execution carries on to the shift below.
        if (index < 0 || index > 15)
            LogUtil.e(decode(29, 38, -17103), decode(38, 58, -26299));
        // Index 3 gives 8.
        int bit = 1 << index;
        // The compound assignment narrows back to short, so index 15 makes bits negative.
        bits |= bit;
    }

    public boolean get(short index) {
        if (index < 0 || index > 15)
            LogUtil.e(decode(0, 9, -25555), decode(9, 29, -32653));
        int bit = 1 << index;
        // bits is sign-extended to int, so with bit 15 set, 0xFFFF8000 & 0x8000 is still 0x8000
        // and the result stays positive.
        return (bits & bit) > 0;
    }

    private static String decode(int start, int end, int key) {
        char[] charData = new char[end - start];
        for (int i = start; i < end; i++) {
            charData[i - start] = (char) (encodedData[i] ^ key);
        }
        return new String(charData);
    }

    private static short[] encodedData = {-25504, -25532, -25505, -25505, -25534, -25505, -25489, -25532, -25511, -32740, -32739,
            -32737, -32758, -32685, -32728, -32701, -32673, -32685, -32702, -32698, -32722, -32685, -32750, -32737,
            -32737, -32740, -32764, -32746, -32745, -17028, -17064, -17085, -17085, -17058, -17085, -17037, -17064,
            -17083, -26326, -26325, -26327, -26308, -26267, -26338, -26251, -26263, -26267, -26252, -26256, -26344,
            -26267, -26332, -26327, -26327, -26326, -26318, -26336, -26335};
}
