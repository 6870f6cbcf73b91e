/*
 * Requests an order list from the session-based URL. It sends title, detail, subtitle, time, count
 * and an optional remark, and parses the reply into an OrderListResponse of TimedEntry items.
 * parseResult reads a success flag and a message, then walks a required array. Each array element
 * yields one entry, whose fields come partly from the element itself and partly from a nested
 * error object inside it. The finished list is sorted before it is returned.
 */
package com.netease.mpay.server.request.web;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.cache.model.TimedEntry;
import com.netease.mpay.server.response.web.OrderListResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListRequest extends AbstractUrlRequest {

    String title;
    String subtitle;
    String detail;
    String time;
    int count;
    String remark;

    public OrderListRequest(String title, String detail, String subtitle,
                            String time, int count, String remark) {
        // Method code 0 with the relative path in slice [0,11).
        super(0, decode(0, 11, 1178));
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.time = time;
        this.count = count;
        this.remark = remark;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> listItems = new ArrayList<ListItem>();
        // The constructor takes its arguments in the order title, detail, subtitle, but the
        // parameters go out as title, detail, subtitle, time, count. Swapping constructor
        // arguments silently swaps the values sent.
        listItems.add(new RequestKey(decode(116, 123, 1657), title));
        listItems.add(new RequestKey(decode(123, 130, 8971), detail));
        listItems.add(new RequestKey(decode(130, 139, 9907), subtitle));
        listItems.add(new RequestKey(decode(139, 144, 3889), time));
        // The count is sent as its decimal text, so 5 becomes "5".
        listItems.add(new RequestKey(decode(144, 154, 238), String.valueOf(count)));
        // The remark is the only optional parameter: when it is null or empty it is left out
        // entirely rather than sent blank.
        if (!TextUtils.isEmpty(remark)) {
            listItems.add(new RequestKey(decode(154, 161, 800), remark));
        }
        return listItems;
    }

    /**
     * The success flag, message and array use required getters, so the entries array must be
     * present. Every entry must also carry its nested error object, because message, flag and the
     * other error fields are read from that object.
     */
    protected OrderListResponse parseResult(Context context, JSONObject result) throws JSONException {
        OrderListResponse ret = new OrderListResponse();
        ret.success = getBoolean(result, decode(11, 17, 2391));
        ret.message = getString(result, decode(17, 24, 225));
        ret.items = new ArrayList<TimedEntry>();
        JSONArray entries = getArray(result, decode(24, 32, 1201));
        for (int i = 0; i < entries.length(); ++i) {
            JSONObject entry = getObjectAt(entries, i);
            JSONObject error = getObject(entry, decode(32, 36, 8117));

            TimedEntry timedEntry = new TimedEntry();
            timedEntry.key = getString(entry, decode(36, 38, 6415));
            timedEntry.title = getString(entry, decode(38, 43, 8677));
            timedEntry.url = getString(entry, decode(43, 51, 6244));
            timedEntry.entryToken = optStringOrNull(entry, decode(51, 56, 8349));
            timedEntry.status = getInt(entry, decode(56, 62, 5680));
            timedEntry.message = getString(error, decode(62, 65, 4381));
            // Only code, entryToken and signature tolerate absence: code falls back to
            // optIntDefault's default, and the two strings become null.
            timedEntry.code = optIntDefault(error, decode(65, 69, 3183));
            timedEntry.flag = getBoolean(error, decode(69, 80, 5815));
            timedEntry.signature = optStringOrNull(error, decode(80, 94, 976));
            // server values are in seconds, stored as milliseconds
            timedEntry.timestamp = (long) 1000 * getLong(entry, decode(94, 105, 3307));
            // The ttl is scaled the same way as the timestamp, so a ttl of 300 becomes 300000.
            // Both products are computed in long, so large second values do not wrap.
            timedEntry.ttl = (long) 1000 * getLong(entry, decode(105, 116, 7662));
            ret.items.add(timedEntry);
        }
        // The entries are ordered by TimedEntry's natural ordering, so callers see that order
        // instead of the server's order.
        Collections.sort(ret.items);
        return ret;
    }

    @Override
    protected Object parseJson(Context context, JSONObject result)
            throws JSONException {
        return parseResult(context, result);
    }

    private static short[] encodedChars = new short[] { 1205, 1276, 1279, 1262, 1273, 1266, 1221, 1270, 1267, 1257, 1262,
        2341, 2354, 2362, 2366, 2361, 2355, 130, 148, 147, 146, 142, 147, 146, 1244, 1236, 1218, 1218, 1232, 1238,
        1236, 1218, 8156, 8155, 8147, 8154, 6502, 6507, 8593, 8588, 8593, 8585, 8576, 6149, 6150, 6167, 6160, 6166,
        6149, 6151, 6160, 8436, 8432, 8444, 8442, 8440, 5699, 5700, 5713, 5700, 5701, 5699, 4456, 4463, 4465, 3099,
        3094, 3103, 3082, 5849, 5842, 5842, 5843, 5864, 5827, 5854, 5844, 5852, 5842, 5827, 931, 952, 945, 930, 949,
        948, 911, 947, 959, 958, 932, 949, 958, 932, 3208, 3225, 3214, 3210, 3231, 3214, 3252, 3231, 3202, 3206, 3214,
        7579, 7582, 7562, 7567, 7578, 7563, 7601, 7578, 7559, 7555, 7563, 1566, 1560, 1556, 1564, 1574, 1552, 1565,
        9086, 9080, 9070, 9081, 9044, 9058, 9071, 9943, 9942, 9925, 9946, 9936, 9942, 9964, 9946, 9943, 3909, 3934,
        3930, 3924, 3935, 136, 139, 154, 141, 134, 177, 154, 151, 158, 139, 835, 853, 850, 851, 847, 850, 851 };

    // XOR-decodes the slice [begin, end) of encodedChars with the given key
    private static String decode(int begin, int end, int key) {
        char[] decoded = new char[end - begin];
        for (int i = 0; i < end - begin; ++i) {
            decoded[i] = (char) (encodedChars[begin + i] ^ key);
        }
        return new String(decoded);
    }
}
