/*
 * Builds the parameters for an account item-list request and turns its JSON reply into an
 * ItemListResponse, leaving out items the local AccountStore already holds. The constructor
 * captures the caller's input. buildParams reads those fields to form the request parameters.
 * parseJson hands the reply to parseResponse. Its userId field is used only to pick the
 * AccountStore instance while parsing.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.server.ServerConfig;
import com.netease.mpay.server.response.AccountStore;
import com.netease.mpay.server.response.ItemListResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthItemListRequest extends ServerRequest {

    // XOR-masked string table, read through decode()
    private static short[] ENCODED = {1347, 1293, 1308, 1285, 1347, 1305, 1311, 1289, 1310, 1311, 1347, 1280, 1283, 1291,
            1285, 1282, 1347, 1281, 1283, 1294, 1285, 1280, 1289, 1347, 1306, 1289, 1310, 1285, 1290, 1301, 1331, 1311,
            1281, 1311, 9101, 9104, 9114, 9106, 9116, 9101, 3597, 3615, 3587, 3598, 3599, 3637, 3614, 3599, 3602, 3614,
            8710, 8721, 8728, 8725, 8704, 8721, 8720, 8747, 8725, 8727, 8727, 8731, 8705, 8730, 8704, 8711, 963, 960,
            968, 966, 961, 1008, 987, 982, 991, 970, 8854, 8848, 8838, 8849, 8845, 8834, 8846, 8838, 7474, 7461, 7468,
            7457, 7476, 7465, 7471, 7470, 7455, 7465, 7460, 4425, 4424, 4443, 4420, 4430, 4424, 4466, 4420, 4425, 653,
            655, 642, 649, 652, 645, 7998, 7968, 7998, 7982, 7970, 7977, 7976, 367, 9507, 9504, 9512, 9510, 9505, 9488,
            9513, 9504, 9533, 6960, 6967, 6966, 6938, 6960, 6945, 6956, 6945};

    /**
     * Used only in parseResponse, as the key for AccountStore.getInstance, and never sent as a
     * parameter.
     */
    String userId;
    String name;
    /**
     * Holds the constructor's idNum argument and is sent, through ServerConfig.encode, only when
     * skipVerify is false.
     */
    String token;
    String phone;
    String email;
    String remark;
    boolean skipVerify;

    // Unmasks ENCODED[start, end) with the given key
    private static String decode(int start, int end, int key) {
        // The result always has end - start characters, so decode(0, 34, …) yields 34 of them. An
        // end below start makes the array size negative and throws, and an end past ENCODED.length
        // throws on the read.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public AuthItemListRequest(String userId, String name, String idNum, String phone, String email, String remark,
                               boolean skipVerify) {
        // The first argument, 1, is passed to ServerRequest unchanged, along with a fixed path
        // decoded from the first 34 table entries. None of the fields go into this path.
        super(1, decode(0, 34, 1388));
        this.userId = userId;
        this.name = name;
        this.token = idNum;
        this.phone = phone;
        this.email = email;
        this.remark = remark;
        this.skipVerify = skipVerify;
    }

    protected ItemListResponse parseResponse(Context context, JSONObject rootObj) throws JSONException {
        AccountStore accountStore = AccountStore.getInstance(context, userId);
        ItemListResponse itemListResponse = new ItemListResponse();
        // The title is read with getString, while every other field here uses an opt helper, so
        // the title is handled differently from the optional fields.
        itemListResponse.title = getString(rootObj, decode(34, 40, 9209));

        itemListResponse.description = optStringOrNull(rootObj, decode(40, 50, 3690));
        itemListResponse.entries = new ArrayList<>();

        // If the array is absent, the loop is skipped and the response carries an empty, non-null
        // entries list.
        JSONArray items = optArray(rootObj, decode(50, 66, 8820));
        if (items != null) {
            for (int i = 0; i < items.length(); ++i) {

                // getJSONObject throws a JSONException if an element is not an object, which
                // aborts the whole parse instead of skipping that element.
                JSONObject item = items.getJSONObject(i);

                int itemId = optIntDefault(item, decode(66, 76, 943));

                // Items whose id the store already reports are dropped. With ids 3, 5 and 7 in the
                // reply and 5 held locally, only 3 and 7 become entries, in reply order.
                if(!accountStore.hasItem(context, itemId)) {
                    itemListResponse.entries.add(new ItemListResponse.ItemEntry(optStringOrNull(item, decode(76, 84, 8931)),
                            itemId, optStringOrNull(item, decode(84, 95, 7488))));
                }
            }
        }
        return itemListResponse;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context){
        ArrayList<ListItem> urlParams = new ArrayList<>();
        urlParams.add(new RequestKey(decode(95, 104, 4397), this.name));
        urlParams.add(new RequestKey(decode(104, 110, 736), this.phone));
        urlParams.add(new RequestKey(decode(110, 117, 8013), this.email));
        // The fourth parameter's value is either the one-character constant at slot 117, used when
        // skipVerify is true, or the encoded token. The raw token is therefore never sent.
        urlParams.add(new RequestKey(decode(118, 127, 9551),this.skipVerify ? decode(117, 118, 345) : ServerConfig.encode(this.token)));
        // The remark is the only optional parameter, and it is added last and only when it is
        // non-null and non-empty.
        if(!TextUtils.isEmpty(remark)) {
            urlParams.add(new RequestKey(decode(127, 135, 6981), this.remark));
        }
        return urlParams;
    }

    @Override
    protected Object parseJson(Context context, JSONObject rootObj) throws JSONException {
        return parseResponse(context, rootObj);
    }
}
