/*
 * Builds a server request that sends four strings and one integer as keyed parameters and turns
 * the JSON reply into a SimpleResult. Every parameter key, reply key and the string handed to the
 * base class is produced at run time by decode from the encodedChars table, so none appear as
 * literals. The base class gets the outgoing parameters from buildParams and passes the reply to
 * parseJson, which forwards it to parseResponse. The result is either an error message or a pair
 * of two required values.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.R;
import com.netease.mpay.server.response.SimpleResult;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraInfoRequest2 extends ServerRequest {

    /**
     * The constructor sets these fields once, and buildParams later sends them unchanged under
     * their keys.
     */
    String firstValue;
    String secondValue;
    String thirdValue;
    int count;
    String fourthValue;
    /**
     * Each string is a slice of this table, and the slices run back to back: 0-27, 27-35, 35-45,
     * 45-55, 55-64, 64-71, 71-76, 76-87, 87-95. Changing the length of one string shifts the
     * bounds of every later slice.
     */
    private static short[] encodedChars = new short[] {851, 797, 780, 789, 851, 799, 787, 786, 776, 782, 797, 799, 776, 851, 797, 780, 780, 784, 773, 803, 797, 786, 792, 803, 780, 797, 773, 3057, 3051, 3045, 3052, 3037, 3063, 3056, 3054, 5465, 5466, 5451, 5447, 5452, 5453, 5495, 5469, 5466, 5444, 4437, 4438, 4423, 4427, 4416, 4417, 4475, 4433, 4429, 4416, 2034, 2035, 2016, 2047, 2037, 2035, 1993, 2047, 2034, 9746, 9748, 9730, 9749, 9784, 9742, 9731, 7265, 7290, 7294, 7280, 7291, 667, 641, 655, 646, 695, 645, 653, 668, 640, 647, 652, 9431, 9418, 9436, 9437, 9418, 9447, 9425, 9436};

    // Decodes the obfuscated string stored in encodedChars[start, end) using the given key.
    private static String decode(int start, int end, int key) {
        // The output has end minus start characters. Each one is the table entry XORed with key
        // and cut to 16 bits, so for example the range 0 to 27 gives a 27-character string; bounds
        // outside the table throw.
        char chars[] = new char[end - start];
        for (int l = 0; l < end - start; l++) {
            chars[l] = (char) (encodedChars[start + l] ^ key);
        }

        return new String(chars);
    }

    public ExtraInfoRequest2(String firstValue, String secondValue, String thirdValue, int count, String fourthValue) {
        // The constructor hands 0 and the decoded 27-character string to ServerRequest, which
        // decides what they mean.
        super(0, decode(0, 27, 892));
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.count = count;
        this.fourthValue = fourthValue;
    }

    protected SimpleResult parseResponse(Context context, JSONObject json) throws JSONException {
        // A non-empty value under this key short-circuits the parse into an ErrorResult, so the
        // pair fields are not read when the server reports an error.
        String errMsg = optStringOrNull(json, decode(27, 35, 2946));
        if (!TextUtils.isEmpty(errMsg)) {
            return new SimpleResult.ErrorResult(errMsg);
        }
        String firstPart = optStringOrNull(json, decode(35, 45, 5416));
        String secondPart = optStringOrNull(json, decode(45, 55, 4388));
        // Both parts must be non-null and non-empty. If either is missing, the reply is rejected
        // with a JSONException that carries the localized server network error text, instead of
        // returning a half-filled pair.
        if (TextUtils.isEmpty(firstPart) || TextUtils.isEmpty(secondPart)) {
            throw new JSONException(context.getString(R.string.netease_mpay__network_err_server));
        }
        return new SimpleResult.PairResult(firstPart, secondPart);
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {

        ArrayList<ListItem> arrayList = new ArrayList<ListItem>();
        String s;
        s = firstValue;
        arrayList.add(new RequestKey(decode(55, 64, 1942), s));
        s = secondValue;
        arrayList.add(new RequestKey(decode(64, 71, 9831), s));
        s = thirdValue;
        arrayList.add(new RequestKey(decode(71, 76, 7189), s));
        // The count is sent as its decimal text, so 12 becomes "12".
        s = String.valueOf(count);
        arrayList.add(new RequestKey(decode(76, 87, 744), s));
        s = fourthValue;
        arrayList.add(new RequestKey(decode(87, 95, 9400), s));
        return arrayList;
    }

    @Override
    protected Object parseJson(Context context, JSONObject jso) throws JSONException {
        // This is the hook the base class calls, and it only forwards to the typed parser.
        return parseResponse(context, jso);
    }
}
