/*
 * Submits a name and an ID card number with flag 0 to a URL built from a decoded prefix, the host,
 * a decoded middle part, the api segment and a decoded suffix. The reply's nested object fills an
 * OrderStatusResponse with a status and a message. parseResult requires the nested object and
 * throws when it is missing, so callers get an exception instead of an empty response.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class IdCardSubmitRequest extends ServerRequest {
    private static short[] DATA = {7541, 7485, 7483, 7479, 7487, 7465, 7541, 3386, 3450, 3431, 3441, 3440, 3431, 3430,
            3386, 4614, 4697, 4680, 4688, 4676, 4684, 4679, 4701, 4698, 4614, 4684, 4682, 4680, 4699, 4685, 6528, 6557,
            6539, 6538, 6557, 8935, 8928, 8949, 8928, 8929, 8935, 90, 77, 73, 91, 71, 70, 9776, 9789, 7985, 7978, 7982,
            7968, 7979};

    String name;
    String idCard;

    // Decodes an XOR-masked string from DATA.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (DATA[start + index] ^ key);
        }
        return new String(chars);
    }

    public IdCardSubmitRequest(String host, String name, String idCard, String api){
        // The URL is put together the same way as in OrderStatusRequest, but with different
        // decoded pieces; host and api are inserted verbatim.
        super(0, decode(0, 7, 7514) + host + decode(7, 15, 3349) + api + decode(15, 30, 4649));
        this.name = name;
        this.idCard = idCard;
    }

    protected com.netease.mpay.server.response.OrderStatusResponse parseResult(final Context context, JSONObject json) throws JSONException {
        JSONObject data = optObject(json, decode(30, 35, 6639));
        // A missing nested object ends parsing here, and the empty JSONException message carries
        // no detail for the caller.
        if (data == null) {
            throw new JSONException("");
        }

        com.netease.mpay.server.response.OrderStatusResponse rv = new com.netease.mpay.server.response.OrderStatusResponse();
        // No default is passed, so the value used for a missing status comes from the base-class
        // helper.
        rv.status = optIntDefault(data, decode(35, 41, 8852));
        rv.message = optStringOrNull(data, decode(41, 47, 40));
        return rv;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> params = new ArrayList<ListItem>();
        // Name comes first, then the ID card number; neither is filtered.
        params.add(new RequestKey(decode(47, 49, 9817), name));
        params.add(new RequestKey(decode(49, 54, 8005), idCard));
        return params;
    }

    @Override
    protected Object parseJson(Context ctx, JSONObject json) throws JSONException {
        return parseResult(ctx, json);
    }
}
