/*
 * Same shape as NullResultTask but for a different 26-character decoded endpoint path: the
 * constructor fixes the path and buildParams supplies no fields.
 */
package com.netease.mpay.server.request2;

import android.content.Context;

import com.netease.mpay.widget.http.ListItem;

import java.util.ArrayList;

public class EmptyResultTask extends BaseInfoTask {
    private static short[] encoded = {1926, 1992, 2009, 1984, 1926, 1990, 2013, 1985, 1996, 2011, 1926, 1998, 1992, 1988,
            1996, 1994, 1996, 1991, 2013, 1996, 2011, 1926, 1989, 1984, 2010, 2013};

    // XOR-decodes the slice [start, end) of the encoded table
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ mask);
        }
        return new String(chars);
    }

    public EmptyResultTask() {
        // Decodes all 26 table entries with mask 1961 as the endpoint path; the table holds
        // nothing else.
        super(decode(0, 26, 1961));
    }

    /**
     * Returns null to mean there are no task-specific parameters, exactly as NullResultTask does.
     */
    @Override public ArrayList<ListItem> buildParams(Context context) { return null; }
}
