/*
 * Posts three caller-supplied strings to one fixed endpoint, each under its own decoded key. The
 * table packs the path (0–26) followed by the three key names (26–33, 33–36, 36–43), each slice
 * with a different mask. buildParams emits the values in constructor-argument order.
 */
package com.netease.mpay.server.request2;

import android.content.Context;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class TripleFieldTask extends BaseInfoTask {
    private static short[] encoded = {8366, 8416, 8433, 8424, 8366, 8432, 8435, 8418, 8430, 8421, 8420, 8366, 8420, 8441,
            8437, 8420, 8435, 8431, 8416, 8429, 8414, 8424, 8428, 8416, 8422, 8420, 7733, 7731, 7743, 7735, 7693, 7739,
            7734, 2455, 2443, 2438, 9705, 9708, 9721, 9708, 9682, 9700, 9705};
    private String first;
    private String second;
    private String third;

    // XOR-decodes the slice [start, end) of the encoded table
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ mask);
        }
        return new String(chars);
    }

    public TripleFieldTask(String first, String second, String third) {
        super(decode(0, 26, 8321));
        this.first = first;
        this.second = second;
        this.third = third;
    }
    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        // Starts from an empty list, not buildWithDeviceId, so neither the base name field nor the
        // device id is included.
        ArrayList<ListItem> list = new ArrayList<ListItem>();
        // Order first, second, third is kept in the list; values are passed through without null
        // checks.
        list.add(new RequestKey(decode(26, 33, 7762), first));
        list.add(new RequestKey(decode(33, 36, 2530), second));
        list.add(new RequestKey(decode(36, 43, 9613), third));
        return list;
    }
}
