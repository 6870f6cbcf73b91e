/*
 * An ApiRequest of type 0 that sends a list of strings joined into one parameter. It reads a
 * required boolean and an optional message from the reply into a BooleanResult. buildParams and
 * parseJson work from the list given to the constructor, and all names come from decode over the
 * static table.
 */
package com.netease.payconfirm.request.api;

import com.netease.payconfirm.net.request.ApiRequest;
import com.netease.payconfirm.net.response.BooleanResult;
import com.netease.payconfirm.util.StringUtils;
import com.netease.payconfirm.widget.net.BasicNameValuePair;
import com.netease.payconfirm.widget.net.NameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ListRequest extends ApiRequest {

    private static short[] table;

    private List<String> items;

    public ListRequest(List<String> items) {
        super(0, decode(0, 36, 8589));
        this.items = items;
    }

    @Override
    public final Object parseJson(JSONObject jsonObject) throws JSONException {
        BooleanResult booleanResult = new BooleanResult();
        // getBoolean throws JSONException when the field is missing or not a boolean, so parsing
        // fails on such replies. The message below falls back quietly instead.
        booleanResult.success = jsonObject.getBoolean(decode(36, 50, 9284));
        booleanResult.message = jsonObject.optString(decode(50, 58, 7551));
        return booleanResult;
    }

    @Override
    public final ArrayList<NameValuePair> buildParams() {
        ArrayList<NameValuePair> arrayList = new ArrayList<>();
        // A null or empty list sends no parameter at all rather than an empty one.
        if (!(this.items == null || this.items.isEmpty())) {
            // Example: a list of "a" and "b" becomes one pair whose value is StringUtils.join of
            // both items.
            arrayList.add(new BasicNameValuePair(decode(58, 66, 5003), StringUtils.join(this.items)));
        }
        return arrayList;
    }

    // XOR-decodes the table slice [start, end) with the given key
    private static String decode(int start, int end, int key) {
        // The output length is end minus start. Each char is the table entry XORed with the key.
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (table[start + index] ^ key);
        }
        return new String(chars);
    }

    static {
        table = new short[]{8610, 8684, 8701, 8676, 8610, 8701, 8684, 8692, 8672, 8680, 8675, 8697, 8702, 8610, 8701, 8684, 8692, 8658, 8686, 8674, 8675, 8683, 8676, 8703, 8672, 8610, 8701, 8696, 8673, 8673, 8658, 8680, 8699, 8680, 8675, 8697, 9258, 9251, 9268, 9265, 9271, 9260, 9243, 9249, 9258, 9253, 9254, 9256, 9249, 9248, 7450, 7433, 7450, 7441, 7435, 7456, 7446, 7451, 5118, 5112, 5102, 5113, 5076, 5090, 5103, 5112};
    }
}
