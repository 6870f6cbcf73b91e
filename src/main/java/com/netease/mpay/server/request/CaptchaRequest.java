/*
 * Plain request whose path embeds an account and a type4 value. It sends a fixed decoded
 * name/value pair plus code and type3 as parameters. The reply's nested object, read under a
 * decoded key, supplies one string for the SimpleResponse.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.server.response.SimpleResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class CaptchaRequest extends ServerRequest {
    private static short[] encodedChars = new short[]{10007, 10079, 10073, 10069, 10077, 10059, 10007, 7096, 7160, 7141, 7155, 7154, 7141, 7140, 7096, 2466, 2557, 2540, 2548, 2528, 2536, 2531, 2553, 2558, 2325, 2312, 2334, 2335, 2312, 2369, 2380, 2377, 2384, 2369, 2393, 2431, 2384, 2369, 2386, 2369, 2381, 2387, 9548, 9565, 9541, 9571, 9553, 9561, 9544, 9556, 9555, 9560, 4350, 4323, 4343, 4340, 4339, 4351, 613, 616, 7239, 7260, 7256, 7254, 7261};

    // Decodes encodedChars[start, end) by XOR with key.
    private static String decode(int start, int end, int key) {
        final char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char)(key ^ encodedChars[start + i]);
        }
        return new String(chars);
    }

    String code;
    String type3;

    public CaptchaRequest(String account, String code, String type3, String type4) {
        // type4 appears only in the path and is not stored, so buildParams cannot send it.
        super(0, decode(0, 7, 10040) + account + decode(7, 15, 7063) + type4 + decode(15, 24, 2445));
        this.code = code;
        this.type3 = type3;
    }

    protected SimpleResponse parseResult(Context context, JSONObject json) throws JSONException {
        // The outer object is read with getObject, while the inner field uses optStringOrNull.
        // parseResult and parseJson both declare JSONException, so a failure here reaches the
        // caller instead of being handled.
        final JSONObject properties = getObject(json, decode(24, 29, 2426));
        final SimpleResponse response =
                new SimpleResponse(optStringOrNull(properties, decode(29, 42, 2336)));
        return response;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        final ArrayList<ListItem> items = new ArrayList<>();
        // Both the name and the value of this first parameter are decoded constants, so it is
        // identical on every call.
        items.add(new RequestKey(decode(42, 52, 9532), decode(52, 58, 4246)));
        // code and type3 are sent even if null or empty; no filtering is done.
        items.add(new RequestKey(decode(58, 60, 524), code));
        items.add(new RequestKey(decode(60, 65, 7219), type3));

        return items;
    }

    @Override
    protected Object parseJson(Context context, JSONObject json) throws JSONException {
        return parseResult(context, json);
    }
}
