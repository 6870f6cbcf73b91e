/*
 * Extends the single-value request by appending a label and a second value after the entries
 * SingleFieldTask already builds. The endpoint path comes from SingleFieldTask's constructor, so
 * only the parameter list differs from the parent.
 */
package com.netease.mpay.server.request2;

import android.content.Context;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class ExtendedPairTask extends SingleFieldTask {
    private static short[] encoded = {4192, 4203, 4204, 4198, 4189, 4215, 4209, 4199, 4208, 4189, 4203, 4198, 3519, 3508,
            3507, 3513, 3458, 3497, 3506, 3510, 3512, 3507};
    String label;
    String value2;

    // XOR-decodes the slice [start, end) of the encoded table
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ mask);
        }
        return new String(chars);
    }

    public ExtendedPairTask(String value, String label, String value2) {
        super(value);
        this.label = label;
        this.value2 = value2;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        // The parent list (value plus device id) comes first, so the two extra fields always
        // follow those base entries.
        ArrayList<ListItem> list = super.buildParams(context);
        list.add(new RequestKey(decode(0, 12, 4098), label));
        list.add(new RequestKey(decode(12, 22, 3549), value2));
        return list;
    }
}
