/*
 * Sends six strings as named parameters through ServerRequest and reads the reply into an
 * AccountResponse holding one text and one flag. The constructor only stores the values.
 * buildParams adds all six in order with no emptiness checks, and parseJson delegates to
 * parseResponse.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.server.response.AccountResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class SecurityCheckRequest extends ServerRequest {

    String challengeA;
    String challengeB;
    String challengeC;
    String challengeD;
    String challengeE;
    String challengeF;

    public SecurityCheckRequest(String challengeA, String challengeB, String challengeC, String challengeD, String challengeE, String challengeF) {
        // Passes 1 as the first superclass argument, as PayOrderRequest does, while
        // TokenLoginRequest passes 0. The second argument is the 26-char slice 0..26.
        super(1, decode(0, 26, 9861));
        this.challengeA = challengeA;
        this.challengeB = challengeB;
        this.challengeC = challengeC;
        this.challengeD = challengeD;
        this.challengeE = challengeE;
        this.challengeF = challengeF;
    }

    protected AccountResponse parseResponse(Context context, JSONObject response) throws JSONException {
        AccountResponse result = new AccountResponse();
        // getString makes the text mandatory and throws JSONException if it is absent. optBoolean
        // returns false for a missing flag.
        result.resultText = response.getString(decode(26, 39, 6057));
        result.resultFlag = response.optBoolean(decode(39, 47, 1471));

        return result;

    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {

        ArrayList<ListItem> items = new ArrayList<ListItem>();
        // Keys and values pair by position, from challengeA with slice 47..56 through challengeF
        // with 85..91. A null challenge is still added as a pair.
        items.add(new RequestKey(decode(47, 56, 4347), challengeA));
        items.add(new RequestKey(decode(56, 63, 3911), challengeB));
        items.add(new RequestKey(decode(63, 68, 532), challengeC));
        items.add(new RequestKey(decode(68, 76, 8413), challengeD));
        items.add(new RequestKey(decode(76, 85, 6990), challengeE));
        items.add(new RequestKey(decode(85, 91, 8853), challengeF));
        return items;
    }

    @Override
    protected Object parseJson(Context context, JSONObject response) throws JSONException {
        return parseResponse(context, response);
    }

    private static short[] encodedStrings = { 9898, 9956, 9973, 9964, 9898, 9968, 9974, 9952, 9975, 9974, 9898, 9975, 9952, 9956, 9961, 9963, 9956, 9960, 9952, 9898, 9971, 9952, 9975, 9964, 9955, 9980, 6107, 6092, 6088, 6085, 6087, 6088, 6084, 6092, 6134, 6109, 6096, 6105, 6092, 1489, 1498, 1498, 1499, 1504, 1502, 1502, 1484, 4255, 4254, 4237, 4242, 4248, 4254, 4260, 4242, 4255, 3890, 3892, 3874, 3893, 3864, 3886, 3875, 608, 635, 639, 625, 634, 8367, 8376, 8380, 8369, 8371, 8380, 8368, 8376, 6951, 6954, 6929, 6972, 6955, 6953, 6951, 6945, 6944, 8956, 8945, 8906, 8955, 8928, 8952 };

    // XORs encodedStrings[offset..length) with key
    private static String decode(int offset, int length, int key) {
        // A call such as decode(85, 91, 8853) yields 6 chars, each the XOR of one table entry with
        // 8853.
        char[] decoded = new char[length - offset];
        for (int i = 0; i < length - offset; i++) {
            decoded[i] = (char)(encodedStrings[offset + i] ^ key);
        }
        return new String(decoded);
    }
}
