/*
 * Sends two strings and a boolean flag, then turns the reply into one of two StatusResponse
 * subtypes chosen by an integer code in the reply. The constructor builds the request string from
 * t and p, while s and o become parameters. parseJson forwards to parseResponse, which reads a
 * different nested object for each supported code and rejects every other code.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.R;
import com.netease.mpay.server.response.BriefStatusResponse;
import com.netease.mpay.server.response.DetailedStatusResponse;
import com.netease.mpay.server.response.StatusResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusRequest2 extends ServerRequest {

    boolean enabled;
    String first;
    String second;

    public StatusRequest2(String t, String s, String o, String p, boolean e) {
        // p appears only in this string and not among the parameters; o is sent as the second
        // parameter.
        super(1, S(0, 7, 6080) + t + S(7, 15, 5220) + p + S(15, 34, 8469));
        first = s;
        second = o;
        enabled = e;
    }

    protected StatusResponse parseResponse(final Context context, final JSONObject response) throws JSONException {
        // getInt is not wrapped in try, so a missing or non-integer code fails the whole parse.
        int mpayCode = getInt(response, S(34, 44, 2848));

        // Code 2 reads two strings from one nested object; code 4 reads seven strings from a
        // different nested object.
        if (2 == mpayCode) {
            JSONObject appInfo = getObject(response, S(44, 53, 8402));
            return new BriefStatusResponse(getString(appInfo, S(53, 60, 2471)), getString(appInfo, S(60, 76, 3542)));
        } else if (4 == mpayCode) {
            JSONObject status = getObject(response, S(76, 86, 6421));
            // The seven strings are passed by position, so their order must match the
            // DetailedStatusResponse constructor. All of them are read with getString rather than
            // an optional getter.
            return new DetailedStatusResponse(getString(status, S(86, 92, 6949)), getString(status, S(92, 102, 7781)), getString(status, S(102, 111, 2951)),
                    getString(status, S(111, 124, 2468)), getString(status, S(124, 133, 5457)), getString(status, S(133, 143, 8105)),
                    getString(status, S(143, 147, 1187)));
        } else {
            // Any code other than 2 or 4, such as 0 or 3, is reported as a JSONException carrying
            // the localized server-error message, so callers handle it the same way as malformed
            // JSON.
            throw new JSONException(context.getString(R.string.netease_mpay__network_err_server));
        }
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> list = new ArrayList<>();

        list.add(new RequestKey(S(147, 149, 402), first));
        list.add(new RequestKey(S(149, 154, 4), second));

        // Each branch decodes a one-entry slice, so the flag sent is always a single character.
        String flag = enabled ? S(154, 155, 5979) : S(155, 156, 1760);
        list.add(new RequestKey(S(156, 167, 8109), flag));

        return list;
    }

    private static short[] encodedChars = {6127,6055,6049,6061,6053,6067,6127,5195,5131,5142,5120,5121,5142,5143,5195,8506,8549,8564,8556,8568,8560,8571,8545,8550,8506,8546,8560,8572,8557,8572,8571,8549,8564,8556,2900,2898,2881,2884,2885,2943,2900,2905,2896,2885,8378,8423,8333,8354,8371,8352,8371,8383,8353,2519,2502,2526,2552,2514,2517,2507,3506,3507,3507,3494,3514,3519,3512,3517,3465,3494,3511,3490,3490,3507,3492,3512,6502,6513,6526,6474,6501,6516,6503,6516,6520,6502,6980,6997,6997,7034,6988,6977,7701,7684,7703,7697,7691,7680,7703,7738,7692,7681,3063,3061,3042,3063,3046,3070,3032,3054,3043,2516,2501,2503,2511,2501,2499,2497,2555,2514,2501,2504,2513,2497,5439,5438,5439,5426,5428,5390,5410,5413,5411,8157,8128,8132,8140,8182,8154,8157,8136,8132,8153,1232,1226,1220,1229,507,502,112,107,111,97,106,5994,1744,8158,8152,8157,8157,8130,8159,8153,8178,8158,8137,8134};

    // XOR-decodes the slice [start, end) of the encoded table with the given key
    private static String S(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = ((char)(encodedChars[start + i] ^ key));
        }
       return new String(chars);
    }

    @Override
    protected Object parseJson(Context context, JSONObject jsonObject) throws JSONException {
        return parseResponse(context,jsonObject);
    }
}
