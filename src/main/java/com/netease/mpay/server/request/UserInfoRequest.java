/*
 * Builds a ServerRequest call that sends a user id, nickname and phone, plus an email only when one
 * is given, and reads the reply into a UserInfoResponse2 carrying two integer states. parseJson
 * just delegates to parseResponse. All keys and the fixed superclass string come from decode.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import com.netease.mpay.server.response.UserInfoResponse2;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class UserInfoRequest extends ServerRequest {

    String userId;
    String nickname;
    String phone;
    String email;

    public UserInfoRequest(String id, String nickname, String phone, String email) {
        super(0, decode(0, 26, 6377));
        this.userId = id;
        this.nickname = nickname;
        this.phone = phone;
        this.email = email;
    }

    @Override
    protected Object parseJson(Context context, JSONObject response) {
        return parseResponse(context, response);
    }

    protected UserInfoResponse2 parseResponse(Context context, JSONObject response) {
        UserInfoResponse2 result = new UserInfoResponse2();
        JSONObject data = optObject(response, decode(26, 32, 6407));
        // When the first object is absent, firstState is 0 without any field lookup. The same
        // decoded key (slice 32..38 with key 3284) is read again below from a second object.
        result.firstState = (data != null) ? optInt(data, decode(32, 38, 3284), 0) : 0;
        data = optObject(response, decode(38, 43, 2519));
        // The fallback here is 1, not 0, so an absent second object reads as 1 while an absent
        // first object reads as 0.
        result.secondState = (data != null) ? optInt(data, decode(32, 38, 3284), 1) : 1;
        return result;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {

        ArrayList<ListItem> items = new ArrayList<ListItem>();
        items.add(new RequestKey(decode(43, 50, 5923), userId));
        items.add(new RequestKey(decode(50, 53, 8918), nickname));
        items.add(new RequestKey(decode(53, 61, 583), phone));

        // TextUtils.isEmpty treats null and "" alike, so the email pair is left out in both cases
        // rather than sent blank. The other three pairs are always added, even when null.
        if (!TextUtils.isEmpty(email)) {
            items.add(new RequestKey(decode(61, 72, 6673), email));
        }
        return items;
    }

    private static short[] encodedStrings = { 6342, 6280, 6297, 6272, 6342, 6296, 6299, 6282, 6278, 6285, 6284, 6342, 6296, 6300, 6284, 6299, 6288, 6326, 6284, 6289, 6301, 6284, 6299, 6279, 6280, 6277, 6518, 6517, 6500, 6504, 6499, 6498, 3239, 3232, 3253, 3232, 3233, 3239, 2488, 2469, 2483, 2482, 2469, 5956, 5954, 5966, 5958, 6012, 5962, 5959, 8867, 8895, 8882, 552, 565, 547, 546, 565, 536, 558, 547, 6770, 6756, 6755, 6755, 6734, 6754, 6757, 6768, 6757, 6756, 6754 };

    // XORs encodedStrings[offset..length) with key
    private static String decode(int offset, int length, int key) {
        char[] decoded = new char[length - offset];
        for (int i = 0; i < length - offset; i++) {
            decoded[i] = (char)(encodedStrings[offset + i] ^ key);
        }
        return new String(decoded);
    }
}
