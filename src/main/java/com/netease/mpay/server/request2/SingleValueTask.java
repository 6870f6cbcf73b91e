/*
 * Embeds one caller value in the endpoint path between two decoded fragments and sends no body
 * fields of its own. buildParams returns null, so the value travels only in the URL.
 */
package com.netease.mpay.server.request2;

import android.content.Context;

import com.netease.mpay.widget.http.ListItem;

import java.util.ArrayList;

public class SingleValueTask extends BaseInfoTask {
    private static short[] encoded = {7293, 7221, 7219, 7231, 7223, 7201, 7293, 742, 678, 699, 685, 684, 699, 698, 742, 697,
            680, 688, 676, 684, 679, 701, 698, 742, 673, 684, 677, 697};

    // XOR-decodes the slice [start, end) of the encoded table
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ mask);
        }
        return new String(chars);
    }

    public SingleValueTask(String value) {
        // The path is fragment 0–7 (mask 7250), then value, then fragment 7–28 (mask 713); a null
        // value becomes the text "null".
        super(decode(0, 7, 7250) + value + decode(7, 28, 713));
    }
    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        return null;
    }
}
