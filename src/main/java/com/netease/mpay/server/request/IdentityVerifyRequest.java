/*
 * Asks whether an app user passes identity verification. The app ID and user ID, plus two constant
 * pairs, are sent to a URL built from the host and api with flag 0. The reply's top-level boolean
 * is wrapped in a BooleanResult, and no nested object is read.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class IdentityVerifyRequest extends ServerRequest {
    private static short[] DATA = {1569, 1641, 1647, 1635, 1643, 1661, 1569, 5014, 5078, 5067, 5085, 5084, 5067, 5066,
            5014, 9092, 9179, 9162, 9170, 9158, 9166, 9157, 9183, 9176, 3987, 3992, 3992, 3993, 4002, 3977, 3986, 4002,
            3979, 3992, 3983, 3988, 3995, 3972, 880, 893, 731, 704, 708, 714, 705, 5691, 5674, 5682, 5652, 5670, 5678,
            5695, 5667, 5668, 5679, 8491, 8493, 8495, 8508, 8490, 5217, 5223, 5233, 5195, 5237, 5242, 5232, 5222, 5243,
            5245, 5232, 6727};

    String appId;
    String userId;

    // Decodes an XOR-masked string from DATA.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (DATA[start + index] ^ key);
        }
        return new String(chars);
    }

    public IdentityVerifyRequest( String host, String appId, String userId, String api) {
        // The host and api are inserted verbatim between three decoded pieces of 7, 8 and 9
        // characters.
        super(0, decode(0, 7, 1550) + host + decode(7, 15, 5049) + api + decode(15, 24, 9131));
        this.appId = appId;
        this.userId = userId;
    }

    protected com.netease.mpay.server.response.BooleanResult parseResult(final Context context, JSONObject json) {
        // JSONObject.optBoolean returns false when the key is missing or not a boolean, so an
        // unexpected reply reads as a negative result rather than an error.
        final com.netease.mpay.server.response.BooleanResult rv = new com.netease.mpay.server.response.BooleanResult(json.optBoolean(decode(24, 38, 4093)));
        return rv;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> params = new ArrayList<ListItem>();
        params.add(new RequestKey(decode(38, 40, 793), appId));
        params.add(new RequestKey(decode(40, 45, 687), userId));
        // Both pairs from here are constant and sent on every request; the second value,
        // decode(71, 72, 6774), is a single character.
        params.add(new RequestKey(decode(45, 55, 5707), decode(55, 60, 8526)));
        params.add(new RequestKey(decode(60, 71, 5140), decode(71, 72, 6774)));

        return params;
    }

    @Override
    protected Object parseJson(Context ctx, JSONObject json) {
        return parseResult(ctx, json);
    }
}
