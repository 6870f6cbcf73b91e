/*
 * Copies up to seven values from the caller's map into a new map under different encoded keys, and
 * adds the stored key from `DeviceStore.getStoredKey(context)` plus two entries that are always
 * empty. Every lookup defaults
 * to "", so absent inputs show up as empty values rather than missing keys. The last entry is
 * added only when its value is not blank, giving 10 or 11 entries.
 */
package com.alipay.apmobilesecuritysdk.device;

import android.content.Context;

import com.alipay.apmobilesecuritysdk.store.DeviceStore;
import com.alipay.sdk.m.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public final class ParamCollector {
    private static short[] $ = {5749, 5736, 5733, 700, 701, 685, 672, 685, 9903, 9897, 9919, 9896, 9875, 9918, 2620,
            2605, 2605, 2579, 2620, 2608, 2616, 9129, 9144, 9144, 9091, 9133, 9137, 9099, 9124, 9121, 9133, 9126, 9148,
            9604, 9629, 9608, 9635, 9621, 9603, 9603, 9625, 9631, 9630, 9657, 9620, 3934, 3912, 3934, 3934, 3908, 3906,
            3907, 3940, 3913, 5060, 5062, 5044, 2644, 2646, 2599, 1384, 1386, 1306, 1355, 1353, 1342, 9292, 9294, 9272,
            4510, 4508, 4585, 7512, 7514, 7470, 262, 260, 383, 5805, 5807, 5845, 1580, 1582, 1628, 1629};

    // Decodes the table slice [start, end) with the given XOR key
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) ($[start + i] ^ key);
        }
        return new String(chars);
    }

    public static synchronized Map<String, String> collectParams(Context context, Map<String, String> map) {
        Map<String, String> hashMap = new HashMap<>();
        // Each lookup passes "" as its default, so every `mapValueN` is non-null when the helper
        // returns that default.
        String mapValue = StringUtil.getMapValue(map, $(0, 3, 5633), "");
        String mapValue2 = StringUtil.getMapValue(map, $(3, 8, 713), "");
        String mapValue3 = StringUtil.getMapValue(map, $(8, 14, 9946), "");
        String mapValue4 = StringUtil.getMapValue(map, $(14, 21, 2653), "");
        String mapValue5 = StringUtil.getMapValue(map, $(21, 33, 9160), "");
        String mapValue6 = StringUtil.getMapValue(map, $(33, 45, 9712), "");
        // This is the only value that comes from the context rather than the caller's map.
        String contextValue = DeviceStore.getStoredKey(context);
        String mapValue7 = StringUtil.getMapValue(map, $(45, 54, 3885), "");
        hashMap.put($(54, 57, 4997), mapValue);
        hashMap.put($(57, 60, 2581), mapValue2);
        // The key is always present with an empty value; the entry at [72,75) below works the same
        // way.
        hashMap.put($(60, 63, 1321), "");
        hashMap.put($(63, 66, 1290), contextValue);
        hashMap.put($(66, 69, 9229), mapValue3);
        // The pairing is not in read order: slice [69,72) receives `mapValue6`, while `mapValue4`
        // and `mapValue5` follow at [75,78) and [78,81). Reordering these lines must keep each key
        // with its value.
        hashMap.put($(69, 72, 4575), mapValue6);
        hashMap.put($(72, 75, 7449), "");
        hashMap.put($(75, 78, 327), mapValue4);
        hashMap.put($(78, 81, 5868), mapValue5);
        // The four-char key [81,85) is added only for a value that passes the check, unlike the
        // others, which are always put.
        if (StringUtil.isNotBlank(mapValue7)) {
            hashMap.put($(81, 85, 1645), mapValue7);
        }
        return hashMap;
    }
}
