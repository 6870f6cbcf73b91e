/*
 * Sends three string parameters and turns a single integer in the reply into a BooleanResult. Keys
 * come from decode over encodedChars, and parseJson is the base-class hook that forwards to
 * parseResponse.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.server.response.BooleanResult;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BooleanRequest extends ServerRequest {
    String firstValue;
    String secondValue;
    String thirdValue;
    /**
     * The slices are contiguous: 0-19, 19-26, 26-35, 35-42, 42-47.
     */
    private static short[] encodedChars = new short[] {7326, 7376, 7361, 7384, 7326, 7378, 7390, 7391, 7365, 7363, 7376, 7378, 7365, 7326, 7360, 7364, 7380, 7363, 7368, 7979, 7985, 7965, 7985, 7979, 7973, 7980, 6406, 6407, 6420, 6411, 6401, 6407, 6461, 6411, 6406, 2842, 2844, 2826, 2845, 2864, 2822, 2827, 1158, 1181, 1177, 1175, 1180};

    // Decodes the obfuscated string stored in encodedChars[start, end) using the given key.
    private static String decode(int start, int end, int key) {
        char chars[] = new char[end - start];
        for (int l = 0; l < end - start; l++) {
            chars[l] = (char) (encodedChars[start + l] ^ key);
        }

        return new String(chars);
    }

    public BooleanRequest(String firstValue, String secondValue, String thirdValue) {
        // The constructor passes 0 and the decoded 19-character string to ServerRequest.
        super(0, decode(0, 19, 7345));
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    protected BooleanResult parseResponse(Context context, JSONObject json) throws JSONException {
        // Only the exact value 1 means true, so 0, 2 and -1 all give false. The field is read with
        // the required accessor, so parsing can throw JSONException.
        return new BooleanResult(1 == getInt(json, decode(19, 26, 8002)));
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {

        ArrayList<ListItem> arrayList = new ArrayList<ListItem>();
        String s;
        s = firstValue;
        // The three keys are added in the order of the constructor arguments.
        arrayList.add(new RequestKey(decode(26, 35, 6498), s));
        s = secondValue;
        arrayList.add(new RequestKey(decode(35, 42, 2927), s));
        s = thirdValue;
        arrayList.add(new RequestKey(decode(42, 47, 1266), s));
        return arrayList;
    }

    @Override
    protected Object parseJson(Context context, JSONObject jso) throws JSONException {
        // This is the base-class hook, and it only forwards to parseResponse.
        return parseResponse(context, jso);
    }
}
