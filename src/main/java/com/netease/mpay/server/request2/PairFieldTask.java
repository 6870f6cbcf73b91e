/*
 * Sends a key and value to a fixed endpoint decoded from table slice 0–17, using slices 17–24 and
 * 24–28 as the two field names. No device id or base name field is added, because buildParams
 * builds its list from scratch.
 */
package com.netease.mpay.server.request2;

import android.content.Context;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

public class PairFieldTask extends BaseInfoTask {
    private static short[] encoded = {4056, 3990, 3975, 3998, 4056, 3974, 3973, 3988, 3992, 3987, 3986, 4056, 3998, 3994,
            3990, 3984, 3986, 3629, 3627, 3623, 3631, 3605, 3619, 3630, 8475, 8475, 8455, 8458};
    private String key;
    private String value;

    // XOR-decodes the slice [start, end) of the encoded table
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ mask);
        }
        return new String(chars);
    }

    public PairFieldTask(String key, String value) {
        // The path is decoded on every construction; mask 4087 applies only to this slice.
        super(decode(0, 17, 4087));
        this.key = key;
        this.value = value;
    }
    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> list = new ArrayList<ListItem>();
        list.add(new RequestKey(decode(17, 24, 3658), key));
        // The value goes under the second decoded name, after key, giving exactly a two-entry
        // list.
        list.add(new RequestKey(decode(24, 28, 8558), value));
        return list;
    }
}
