/*
 * Describes a bind request whose path is built from two caller segments placed between three
 * decoded fixed pieces. It posts two values as form items and turns the reply into a
 * SimpleResponse. parseJson delegates to parseResponse, which first steps into a decoded child
 * object and only then reads one optional string from that child.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.server.response.SimpleResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class AccountBindRequest extends ServerRequest{
    private static short[] encodedChars = { (short) 4668, (short) 4724, (short) 4722, (short) 4734, (short) 4726, (short) 4704,
            (short) 4668, (short) 716, (short) 652, (short) 657, (short) 647, (short) 646, (short) 657, (short) 656,
            (short) 716, (short) 3625, (short) 3702, (short) 3687, (short) 3711, (short) 3691, (short) 3683, (short) 3688,
            (short) 3698, (short) 3701, (short) 3625, (short) 3711, (short) 3699, (short) 3688, (short) 3701, (short) 3694,
            (short) 3687, (short) 3688, (short) 3680, (short) 3699, (short) 7268, (short) 7289, (short) 7279, (short) 7278,
            (short) 7289, (short) 5536, (short) 5553, (short) 5545, (short) 5519, (short) 5556, (short) 5553, (short) 5540,
            (short) 5553, (short) 1452, (short) 1441, (short) 5872, (short) 5867, (short) 5871, (short) 5857, (short) 5866 };

    /**
     * Slices encodedChars over [from, to) and XORs each entry with the char form of keyInt. For
     * example, decode(0, 7, k) yields 7 chars.
     */
    private static String decode(int from, int to, int keyInt) {
        char key = (char) keyInt;
        char[] chs = new char[to - from];
        for (int i = 0; i < to - from; ++i) {
            chs[i] = ((char) (encodedChars[from + i] ^ key));
        }
        return new String(chs);
    }

    String firstValue;
    String secondValue;

    public AccountBindRequest(String firstSegment, String firstValue, String secondValue, String secondSegment) {
        // The constant 1 is handed to ServerRequest unchanged. The path is decoded piece,
        // firstSegment, decoded piece, secondSegment, decoded piece, in that order. Note that the
        // segments are the first and last constructor arguments, with the two values in between.
        super(
                1,
                decode(0, 7, (char) 4627) +
                        firstSegment +
                        decode(7, 15, (char) 739) +
                        secondSegment +
                        decode(15, 34, (char) 3590)
        );
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    protected SimpleResponse parseResponse(Context context,JSONObject json) throws JSONException {
        // json is replaced by the child object, so the field below is looked up in that child and
        // not at the top level.
        json = getObject(json, decode(34, 39, (char) 7179));
        return new SimpleResponse(
                optStringOrNull(json, decode(39, 47, (char) 5584))
        );
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        // A fresh list is built on each call, with firstValue always ahead of secondValue.
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        items.add(new RequestKey(decode(47, 49, (char) 1477), firstValue));
        items.add(new RequestKey(decode(49, 54, (char) 5764), secondValue));
        return items;
    }

    @Override
    protected Object parseJson(Context context, JSONObject json) throws JSONException {
        return parseResponse(context,json);
    }
}
