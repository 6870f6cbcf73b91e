/*
 * Fetches the list of sign methods for two string parameters and builds a SignMethods result from
 * the reply array. Each entry's type is mapped through ServerConfig.SignMethodType first, and only
 * entries with a supported type are turned into SignMethod objects. As elsewhere, keys come from
 * decode over encodedChars. parseJson is the base-class hook, and it forwards to parseResponse.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.ServerConfig;
import com.netease.mpay.server.response.SignMethods;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignMethodsRequest extends ServerRequest {
    String firstValue;
    String secondValue;
    /**
     * The slices are contiguous: 0-26, 26-38, 38-51, 51-60, 60-74, 74-85, 85-101, 101-109,
     * 109-120, 120-123, 123-139, 139-148, 148-153.
     */
    private static short[] encodedChars = new short[] {7343, 7393, 7408, 7401, 7343, 7395, 7407, 7406, 7412, 7410, 7393, 7395, 7412, 7343, 7411, 7401, 7399, 7406, 7391, 7405, 7397, 7412, 7400, 7407, 7396, 7411, 6114, 6136, 6134, 6143, 6094, 6140, 6132, 6117, 6137, 6142, 6133, 6114, 3389, 3370, 3388, 3391, 3360, 3361, 3388, 3370, 3344, 3387, 3382, 3391, 3370, 5956, 5982, 5968, 5977, 5992, 5955, 5966, 5959, 5970, 1752, 1730, 1740, 1733, 1780, 1759, 1746, 1755, 1742, 1780, 1733, 1738, 1734, 1742, 9775, 9781, 9787, 9778, 9731, 9777, 9785, 9768, 9780, 9779, 9784, 1745, 1739, 1733, 1740, 1789, 1743, 1735, 1750, 1738, 1741, 1734, 1789, 1740, 1731, 1743, 1735, 2671, 2661, 2665, 2664, 2649, 2675, 2676, 2666, 3443, 3442, 3428, 3444, 3429, 3454, 3431, 3427, 3454, 3448, 3449, 7440, 7447, 7436, 5752, 5743, 5755, 5759, 5731, 5752, 5743, 5742, 5717, 5754, 5739, 5737, 5729, 5739, 5741, 5743, 2400, 2401, 2418, 2413, 2407, 2401, 2395, 2413, 2400, 7291, 7264, 7268, 7274, 7265};

    // Decodes the obfuscated string stored in encodedChars[start, end) using the given key.
    private static String decode(int start, int end, int key) {
        char chars[] = new char[end - start];
        for (int l = 0; l < end - start; l++) {
            chars[l] = (char) (encodedChars[start + l] ^ key);
        }

        return new String(chars);
    }
    public SignMethodsRequest(String firstValue, String secondValue) {
        // The constructor passes 0 and the decoded 26-character string to ServerRequest.
        super(0, decode(0, 26, 7296));
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    protected SignMethods parseResponse(Context context, JSONObject json) throws JSONException {
        SignMethods signMethods = new SignMethods();
        // A missing or empty array leaves methods empty, so the caller gets a SignMethods with no
        // entries rather than an error.
        JSONArray methods = optArray(json, decode(26, 38, 6033));
        if (methods != null && methods.length() > 0) {
            for (int i = 0; i < methods.length(); i++) {
                JSONObject method = methods.getJSONObject(i);
                // The type is read and mapped before any other field. For an entry that maps to
                // UNSUPPORTED, none of its other fields are ever read, so gaps in those entries
                // cannot fail the parse.
                ServerConfig.SignMethodType methodType = ServerConfig.SignMethodType.fromValue(getString(method, decode(38, 51, 3407)));
                // Entries whose type maps to UNSUPPORTED are skipped.
                if (methodType != ServerConfig.SignMethodType.UNSUPPORTED) {
                    // The nine constructor arguments are positional. The first four come from the
                    // get accessors. The fifth, sixth and ninth are optional strings. The seventh
                    // is an optional boolean with a default. The eighth is the mapped type.
                    // Swapping two keys here silently puts a JSON value into the wrong field.
                    SignMethods.SignMethod signMethod = new SignMethods.SignMethod(
                            getInt(method, decode(51, 60, 5943)),
                            getString(method, decode(60, 74, 1707)),
                            getInt(method, decode(74, 85, 9820)),
                            getString(method, decode(85, 101, 1698)),
                            optStringOrNull(method, decode(101, 109, 2566)),
                            optStringOrNull(method, decode(109, 120, 3351)),
                            optBooleanDefault(method, decode(120, 123, 7544)),
                            methodType,
                            optStringOrNull(method, decode(123, 139, 5642))
                    );
                    // Server order is kept minus the skipped entries. For example, three entries
                    // whose middle one is UNSUPPORTED give a two-element list.
                    signMethods.methods.add(signMethod);
                }
            }
        }
        return signMethods;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {

        ArrayList<ListItem> arrayList = new ArrayList<ListItem>();
        String s;
        s = firstValue;
        // The two keys are sent in the order of the constructor arguments.
        arrayList.add(new RequestKey(decode(139, 148, 2308), s));
        s = secondValue;
        arrayList.add(new RequestKey(decode(148, 153, 7183), s));
        return arrayList;
    }

    @Override
    protected Object parseJson(Context context, JSONObject jso) throws JSONException {
        // This is the base-class hook, and it only forwards to parseResponse.
        return parseResponse(context, jso);
    }
}
