/*
 * Sends a key/value pair to an endpoint whose path is assembled at construction from three decoded
 * fragments, with the caller's key and valueName spliced between them. The body holds only two
 * entries, keyName and value, without the device id that other tasks add.
 */
package com.netease.mpay.server.request2;

import android.content.Context;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class ParamPairTask extends BaseInfoTask {
    private static short[] encoded = {5891, 5963, 5965, 5953, 5961, 5983, 5891, 6175, 6239, 6210, 6228, 6229, 6210, 6211,
            6175, 343, 264, 281, 257, 277, 285, 278, 268, 267, 343, 285, 283, 281, 266, 284, 343, 270, 285, 266, 273,
            286, 257, 342, 272, 268, 277, 276, 9101, 9088, 2837, 2830, 2826, 2820, 2831};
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

    public ParamPairTask(String key, String keyName, String value, String valueName) {
        // The path is fragment 0–7, then key, then fragment 7–15, then valueName, then fragment
        // 15–42. A null key or valueName becomes the text "null" under Java string concatenation.
        super(decode(0, 7, 5932) + key + decode(7, 15, 6192) + valueName + decode(15, 42, 376));
        // Field key receives keyName, not the key argument; the key argument only shapes the URL
        // path.
        this.key = keyName;
        this.value = value;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        // Builds a fresh list instead of calling buildWithDeviceId, so no device id or base name
        // field is sent.
        ArrayList<ListItem> list = new ArrayList<ListItem>();
        list.add(new RequestKey(decode(42, 44, 9188), key));
        list.add(new RequestKey(decode(44, 49, 2913), value));
        return list;
    }
}
