/*
 * Posts a key/value pair to the endpoint in slice 0–30, naming the two fields with slices 30–39
 * and 39–44. The list is built from nothing, so it carries exactly these two entries in this
 * order.
 */
package com.netease.mpay.server.request2;

import android.content.Context;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class LabelPairTask extends BaseInfoTask {
    private static short[] encoded = {5379, 5453, 5468, 5445, 5379, 5465, 5471, 5449, 5470, 5471, 5379, 5454, 5445, 5442,
            5448, 5445, 5442, 5451, 5379, 5454, 5445, 5442, 5448, 5491, 5441, 5443, 5454, 5445, 5440, 5449, 9019, 9018,
            9001, 9014, 9020, 9018, 8960, 9014, 9019, 1495, 1484, 1480, 1478, 1485};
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

    public LabelPairTask(String rootFieldName, String value) {
        // Mask 5420 covers only the path slice; the field names use masks 9055 and 1443.
        super(decode(0, 30, 5420));
        this.key = rootFieldName;
        this.value = value;
    }
    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> list = new ArrayList<ListItem>();
        list.add(new RequestKey(decode(30, 39, 9055), key));
        // The value is passed to RequestKey without a null check, just like the key above.
        list.add(new RequestKey(decode(39, 44, 1443), value));
        return list;
    }
}
