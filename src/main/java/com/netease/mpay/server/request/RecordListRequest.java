/*
 * Requests a list of records with three string parameters and parses the reply array into a
 * RecordListResult. As in the other requests here, every key is decoded from encodedChars at run
 * time. buildParams supplies the outgoing values, and the base class calls parseJson, which
 * forwards the reply to parseResponse. Each array element becomes one RecordItem, kept in server
 * order, and the first element is marked with a true flag.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.RecordListResult;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordListRequest extends ServerRequest {
    /**
     * These fields are set only by the constructor and read only by buildParams.
     */
    String firstValue;
    String secondValue;
    String thirdValue;
    /**
     * The slices are contiguous: 0-18, 18-33, 33-42, 42-56, 56-64, 64-80, 80-89, 89-96, 96-101.
     * Every call to decode below depends on these exact bounds.
     */
    private static short[] encodedChars = new short[] {3965, 3891, 3874, 3899, 3965, 3889, 3901, 3900, 3878, 3872, 3891, 3889, 3878, 3965, 3899, 3900, 3892, 3901, 5746, 5748, 5730, 5749, 5720, 5748, 5742, 5728, 5737, 5720, 5747, 5758, 5751, 5730, 5748, 9497, 9475, 9485, 9476, 9525, 9502, 9491, 9498, 9487, 6060, 6070, 6072, 6065, 6016, 6059, 6054, 6063, 6074, 6016, 6065, 6078, 6066, 6074, 9859, 9865, 9861, 9860, 9909, 9887, 9880, 9862, 598, 592, 597, 597, 586, 599, 593, 634, 599, 576, 580, 585, 593, 588, 584, 576, 5381, 5380, 5399, 5384, 5378, 5380, 5438, 5384, 5381, 8300, 8298, 8316, 8299, 8262, 8304, 8317, 7639, 7628, 7624, 7622, 7629};

    // Decodes the obfuscated string stored in encodedChars[start, end) using the given key.
    private static String decode(int start, int end, int key) {
        char chars[] = new char[end - start];
        for (int l = 0; l < end - start; l++) {
            chars[l] = (char) (encodedChars[start + l] ^ key);
        }

        return new String(chars);
    }

    public RecordListRequest(String firstValue, String secondValue, String thirdValue) {
        // The constructor passes 0 and the decoded 18-character string to ServerRequest.
        super(0, decode(0, 18, 3922));
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    protected RecordListResult parseResponse(Context context, JSONObject json) throws JSONException {
        RecordListResult recordListResult = new RecordListResult();
        // A null or empty array skips the loop and yields a result with no items, rather than an
        // error.
        JSONArray recordArray = optArray(json, decode(18, 33, 5639));

        if (recordArray != null && recordArray.length() > 0) {

            for (int i = 0; i < recordArray.length(); i++) {
                // If an element is not a JSON object, getJSONObject throws and the whole parse
                // fails, so a partial list is never returned.
                JSONObject record = recordArray.getJSONObject(i);
                // Only the third field uses the optional accessor; the other three go through the
                // get accessors. The final flag is true only for the element at index 0.
                RecordListResult.RecordItem item;
                // The first record in the list is flagged as such.
                item = new RecordListResult.RecordItem(
                        getInt(record, decode(33, 42, 9578)),
                        getString(record, decode(42, 56, 6111)),
                        optStringOrNull(record, decode(56, 64, 9962)),
                        getBoolean(record, decode(64, 80, 549)),
                        (i == 0)
                );
                // Items are appended in array order, so the flagged element is always at position
                // 0 of items.
                recordListResult.items.add(item);
            }
        }
        return recordListResult;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {

        ArrayList<ListItem> arrayList = new ArrayList<ListItem>();
        String s;
        s = firstValue;
        // The three keys are added in the order of the constructor arguments.
        arrayList.add(new RequestKey(decode(80, 89, 5473), s));
        s = secondValue;
        arrayList.add(new RequestKey(decode(89, 96, 8217), s));
        s = thirdValue;
        arrayList.add(new RequestKey(decode(96, 101, 7587), s));
        return arrayList;
    }

    @Override
    protected Object parseJson(Context context, JSONObject jso) throws JSONException {
        // This is the base-class hook, and it only forwards to parseResponse.
        return parseResponse(context, jso);
    }
}
