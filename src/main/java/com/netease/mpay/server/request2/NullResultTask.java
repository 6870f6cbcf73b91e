/*
 * Targets a fixed endpoint decoded from a 17-entry table and adds no parameters of its own.
 * buildParams returns null rather than an empty list, so the request carries no task-specific
 * fields.
 */
package com.netease.mpay.server.request2;

import android.content.Context;

import com.netease.mpay.widget.http.ListItem;

import java.util.ArrayList;

public class NullResultTask extends BaseInfoTask {
    private static short[] encoded = {1006, 928, 945, 936, 1006, 942, 949, 937, 932, 947, 1006, 947, 932, 951, 936, 932, 950};

    // XOR-decodes the slice [start, end) of the encoded table
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ mask);
        }
        return new String(chars);
    }

    public NullResultTask() {
        super(decode(0, 17, 961));
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        // Null, not an empty list; anything calling buildParams on this task receives null.
        return null;
    }
}
