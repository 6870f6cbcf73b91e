/*
 * Posts one value together with the device id to a fixed endpoint decoded from the ten-entry
 * table. ExtendedPairTask builds on this list, so changing its contents also changes that
 * subclass's body.
 */
package com.netease.mpay.server.request2;

import android.content.Context;

import com.netease.mpay.widget.http.ListItem;

import java.util.ArrayList;

public class SingleFieldTask extends BaseInfoTask {
    private static short[] encoded = {8995, 9086, 9065, 9067, 9061, 9087, 9080, 9065, 9086, 9022};
    String value;

    // XOR-decodes the slice [start, end) of the encoded table
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ mask);
        }
        return new String(chars);
    }

    public SingleFieldTask(String firstField) {
        super(decode(0, 10, 8972));
        value = firstField;
    }
    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        // Produces two entries: the value under BaseInfoTask's name key, then the device id.
        return buildWithDeviceId(value);
    }
}
