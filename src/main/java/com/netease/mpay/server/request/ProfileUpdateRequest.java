/*
 * Sends five profile strings through ServerRequest and reads the reply into a ProfileResponse
 * holding a text, a flag and four further strings. parseJson delegates to parseResponse. The
 * constructor's five arguments are stored and then sent by buildParams in that same order.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.server.response.ProfileResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class ProfileUpdateRequest extends ServerRequest {

    String feedbackTitle;
    String nicknameValue;
    String avatarUrl;
    String signature;
    String gender;

    /**
     * Arguments map by position: fields goes into feedbackTitle, nickname into nicknameValue and
     * header_url into avatarUrl, so the first argument is sent under slice 103..112.
     */
    public ProfileUpdateRequest(String fields, String nickname, String header_url, String signature, String gender) {
        super(1, decode(0, 36, 936));
        this.feedbackTitle = fields;
        this.nicknameValue = nickname;
        this.avatarUrl = header_url;
        this.signature = signature;
        this.gender = gender;
    }

    @Override
    protected Object parseJson(Context context, JSONObject response) throws JSONException {
        return parseResponse(context, response);
    }

    protected ProfileResponse parseResponse(Context context, JSONObject response) throws JSONException {
        ProfileResponse result = new ProfileResponse();
        // Five of the six reads use getString, so a reply missing any of those keys throws
        // JSONException and no partial ProfileResponse is returned. Only the optBoolean flag may
        // be absent, in which case it reads false.
        result.resultText = response.getString(decode(36, 49, 5254));
        result.resultFlag = response.optBoolean(decode(49, 57, 4503));
        // The four values come from the top level of the reply, under separate keys taken from the
        // slices in order. Their key lengths are 13, 9, 11 and 13 chars.
        result.firstValue = response.getString(decode(57, 70, 1870));
        result.secondValue = response.getString(decode(70, 79, 7049));
        result.thirdValue = response.getString(decode(79, 90, 9836));
        result.fourthValue = response.getString(decode(90, 103, 1958));

        return result;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {

        ArrayList<ListItem> items = new ArrayList<ListItem>();
        // All five pairs are added without emptiness checks, so null values are passed on as they
        // are.
        items.add(new RequestKey(decode(103, 112, 6629), feedbackTitle));
        items.add(new RequestKey(decode(112, 119, 4347), nicknameValue));
        items.add(new RequestKey(decode(119, 124, 8321), avatarUrl));
        items.add(new RequestKey(decode(124, 130, 2814), signature));
        items.add(new RequestKey(decode(130, 139, 3655), gender));
        return items;
    }

    private static short[] encodedStrings = { 903, 969, 984, 961, 903, 989, 987, 973, 986, 987, 903, 986, 973, 969, 964, 966, 969, 965, 973, 903, 990, 973, 986, 961, 974, 977, 1015, 970, 977, 1015, 969, 964, 961, 984, 969, 977, 5364, 5347, 5351, 5354, 5352, 5351, 5355, 5347, 5337, 5362, 5375, 5366, 5347, 4601, 4594, 4594, 4595, 4552, 4598, 4598, 4580, 1827, 1839, 1853, 1829, 1809, 1852, 1835, 1839, 1826, 1824, 1839, 1827, 1835, 7136, 7149, 7126, 7163, 7148, 7150, 7136, 7142, 7143, 9729, 9741, 9759, 9735, 9779, 9733, 9736, 9779, 9730, 9753, 9729, 2000, 1987, 2004, 1999, 1984, 2015, 2041, 2002, 1999, 1989, 1997, 1987, 2002, 6529, 6528, 6547, 6540, 6534, 6528, 6586, 6540, 6529, 4238, 4232, 4254, 4233, 4260, 4242, 4255, 8437, 8430, 8426, 8420, 8431, 2719, 2702, 2702, 2721, 2711, 2714, 3622, 3634, 3635, 3631, 3608, 3620, 3624, 3619, 3618 };

    // XORs encodedStrings[offset..length) with key
    private static String decode(int offset, int length, int key) {
        // The table has 139 entries, and the last slice, decode(130, 139, 3655), ends exactly
        // there. An end index past 139 would throw ArrayIndexOutOfBoundsException.
        char[] decoded = new char[length - offset];
        for (int i = 0; i < length - offset; i++) {
            decoded[i] = (char)(encodedStrings[offset + i] ^ key);
        }
        return new String(decoded);
    }
}
