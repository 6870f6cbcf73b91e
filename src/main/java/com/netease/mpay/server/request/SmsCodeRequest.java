/*
 * Requests a verification code: the user id, phone, name and remark are joined into the request
 * path, and only the title and an optional hint travel as parameters. The reply must contain a
 * nested data object, and one string inside it is returned wrapped in a SimpleResponse. parseJson
 * delegates to parseResponse.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.server.response.SimpleResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeRequest extends ServerRequest {

    // XOR-masked string table, read through decode()
    private static short[] ENCODED = {3104, 3176, 3182, 3170, 3178, 3196, 3104, 1039, 1092, 1093, 1110, 1097, 1091, 1093,
            1107, 1039, 9395, 9449, 9455, 9465, 9454, 9455, 9395, 2519, 2455, 2445, 2444, 2463, 2455, 2449, 2454, 2463,
            2443, 2519, 8097, 8123, 8122, 8105, 8097, 8103, 8096, 8105, 9208, 9215, 9185, 5443, 5464, 5468, 5458, 5465,
            16, 23, 22, 58, 16, 1, 12, 1};

    String title;
    String hint;

    // Unmasks ENCODED[start, end) with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public SmsCodeRequest(String userId, String name, String phone, String hint, String title, String remark) {

        // Uses method code 0, unlike the code-1 requests, and builds the path by interleaving four
        // fixed segments with the arguments. They are inserted without escaping, and a null
        // argument becomes the text "null" through string concatenation.
        super(0, decode(0, 7, 3087) + userId + decode(7, 16, 1056) + phone + decode(16, 23, 9372) + name
                + decode(23, 34, 2552) + remark);
        // Only title and hint are kept, because the other constructor arguments are consumed by
        // the path above.
        this.title = title;
        this.hint = hint;
    }

    protected SimpleResponse parseResponse(Context context, JSONObject rootObj) throws JSONException {
        // Both reads use the get-style helpers rather than the opt-style ones, so the reply is
        // expected to carry the data object and its string.
        JSONObject data = getObject(rootObj, decode(34, 42, 8142));
        return new SimpleResponse(getString(data, decode(42, 45, 9101)));
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context){

        ArrayList<ListItem> urlParams = new ArrayList<>();
        urlParams.add(new RequestKey(decode(45, 50, 5431), this.title));
        // The hint parameter is added only when it is non-empty, after the title, which is always
        // added.
        if(!TextUtils.isEmpty(hint)) {
            urlParams.add(new RequestKey(decode(50, 58, 101), hint));
        }
        return urlParams;
    }

    @Override
    protected Object parseJson(Context context, JSONObject rootObj) throws JSONException {
        return parseResponse(context, rootObj);
    }
}
