/*
 * Sends a field name and a value to the fixed endpoint in slice 0–25, with slices 25–27 and 27–32
 * as their keys. It has the same shape as PairFieldTask and LabelPairTask; only the endpoint and
 * key strings differ.
 */
package com.netease.mpay.server.request2;

import android.content.Context;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class NamedPairTask extends BaseInfoTask {
    private static short[] encoded = {6717, 6771, 6754, 6779, 6717, 6759, 6753, 6775, 6752, 6753, 6717, 6752, 6775, 6771,
            6782, 6780, 6771, 6783, 6775, 6717, 6773, 6759, 6779, 6774, 6775, 6200, 6197, 7376, 7371, 7375, 7361, 7370};
    String key;
    String value;

    // XOR-decodes the slice [start, end) of the encoded table
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ mask);
        }
        return new String(chars);
    }

    public NamedPairTask(String rootFieldName, String value) {
        super(decode(0, 25, 6674));
        // The constructor's rootFieldName is what buildParams sends as the first entry.
        this.key = rootFieldName;
        this.value = value;
    }
    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        // Fresh list, so no device id or base name field is included, only the two entries below.
        ArrayList<ListItem> list = new ArrayList<ListItem>();
        list.add(new RequestKey(decode(25, 27, 6225), key));
        list.add(new RequestKey(decode(27, 32, 7332), value));
        return list;
    }
}
