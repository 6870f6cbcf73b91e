/*
 * Sends a value, a name, a label and a type2 string, plus a list of KeyValueItem, to a path under
 * the session-based URL. The items are packed into a JSON array of small objects, and each object
 * holds an item's name and count. That array is serialised and sent as one string parameter
 * alongside the four plain parameters.
 */
package com.netease.mpay.server.request.web;

import android.content.Context;

import com.netease.mpay.Logger;
import com.netease.mpay.cache.model.KeyValueItem;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtraInfoRequest extends AbstractUrlRequest {
    String value;
    String type2;
    String label;
    String name;
    ArrayList<KeyValueItem> entries;

    public ExtraInfoRequest(String value, String name, String label,
                            String type2, ArrayList<KeyValueItem> entries) {
        // Method code 1 with the relative path in slice [0,23).
        super(1, decode(0, 23, 2646));
        this.name = name;
        this.value = value;
        this.label = label;
        this.type2 = type2;
        this.entries = entries;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> listItems = new ArrayList<ListItem>();
        listItems.add(new RequestKey(decode(23, 30, 5456), value));
        listItems.add(new RequestKey(decode(30, 39, 3808), name));
        listItems.add(new RequestKey(decode(39, 44, 951), label));
        listItems.add(new RequestKey(decode(44, 51, 151), type2));
        // The array parameter is always sent: when entries is null or empty it goes out as an
        // empty array.
        JSONArray jsonArray = new JSONArray();
        if (entries != null && entries.size() > 0) {
            for (KeyValueItem entry : entries) {
                JSONObject object = new JSONObject();
                // A JSONException while filling one object is only logged. The object, possibly
                // incomplete, is still added, so one bad item never stops the others.
                try {
                    object.put(decode(51, 53, 2656), entry.name);
                    object.put(decode(53, 57, 7857), entry.count);
                } catch (JSONException e) {
                    Logger.log(e);
                }
                jsonArray.put(object);
            }
        }
        // Two items, for example, produce the text of a two-element array, each element holding
        // the two decoded keys.
        listItems.add(new RequestKey(decode(57, 67, 5014), jsonArray.toString()));
        return listItems;
    }

    private static short[] encodedChars = new short[] { 2681, 2595, 2598, 2610, 2615, 2594, 2611, 2569, 2619, 2611, 2597, 2597, 2615,
        2609, 2611, 2597, 2569, 2597, 2594, 2615, 2594, 2595, 2597, 5413, 5411, 5429, 5410, 5391, 5433, 5428, 3716,
        3717, 3734, 3721, 3715, 3717, 3775, 3721, 3716, 963, 984, 988, 978, 985, 244, 226, 229, 228, 248, 229, 228,
        2569, 2564, 7877, 7880, 7873, 7892, 5113, 5094, 5107, 5092, 5111, 5090, 5119, 5113, 5112, 5093 };

    // XOR-decodes the slice [begin, end) of encodedChars with the given key
    private static String decode(int begin, int end, int key) {
        char[] decoded = new char[end - begin];
        for (int i = 0; i < end - begin; ++i) {
            decoded[i] = (char) (encodedChars[begin + i] ^ key);
        }
        return new String(decoded);
    }
}
