/*
 * Sends three required strings and one optional string as keyed parameters, and returns one
 * optional string from the reply wrapped in a SimpleResponse. The three-argument constructor
 * delegates with a null fourth value. buildParams drops the fourth item when that value is null or
 * empty. parseJson forwards to parseResponse.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.server.response.SimpleResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONObject;

public class OptionalFieldsRequest extends BaseRequest2 {
    
    String first;
    String second;
    String third;
    String fourth;

    public OptionalFieldsRequest(String t, String s, String o) {
        // Passing null here means buildParams never sends the fourth item for objects made with
        // this constructor.
        this(t, s, o, null);
    }

    public OptionalFieldsRequest(String t, String s, String o, String p) {
        super(1, S(0, 24, 1199));
        first = t;
        second = s;
        third = o;
        fourth = p;

    }

    protected SimpleResponse parseResponse(final Context context, final JSONObject response) {
        return new SimpleResponse(optStringOrNull(response, S(24, 30, 8930)));
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> list = new ArrayList<>();

        list.add(new RequestKey(S(30, 39, 7249), this.first));
        list.add(new RequestKey(S(39, 46, 371), this.second));
        list.add(new RequestKey(S(46, 51, 4635), this.third));
        // TextUtils.isEmpty is true for both null and the empty string, so either value leaves the
        // item out entirely instead of sending an empty parameter.
        if (!TextUtils.isEmpty(this.fourth))
            list.add(new RequestKey(S(51, 62, 5956), this.fourth));

        return list;
    }

    private static short[] encodedChars = {1152,1230,1247,1222,1152,1242,1244,1226,1245,1244,1152,1228,1245,1226,1230,1243,1226,1264,1243,1222,1228,1220,1226,1243,8854,8843,8833,8841,8839,8854,7221,7220,7207,7224,7218,7220,7182,7224,7221,262,256,278,257,300,282,279,4719,4724,4720,4734,4725,5936,5933,5927,5935,5921,5936,5915,5936,5949,5940,5921};

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String S(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = ((char)(encodedChars[start + i] ^ key));
        }
       return new String(chars);
    }

    @Override
    protected Object parseJson(Context context, JSONObject jsonObject) {
        return parseResponse(context,jsonObject);
    }
}
