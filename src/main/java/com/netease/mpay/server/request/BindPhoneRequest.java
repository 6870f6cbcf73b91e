/*
 * Sends a mobile number and a verify code, plus an optional extra code, through ServerRequest and
 * maps the reply into an AccountStatusResponse. parseResponse reads a status from one nested
 * object. Only when that status is 2 does it build an AccountDetail from a second object; any
 * other status leaves detail unset.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.server.response.AccountStatusResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class BindPhoneRequest extends ServerRequest {

    String mobile;
    String verifyCode;
    String extraCode;

    public BindPhoneRequest(String mobile, String verifyCode, String extraCode) {
        super(0, decode(0, 17, 3220));
        this.mobile = mobile;
        this.verifyCode = verifyCode;
        this.extraCode = extraCode;
    }

    protected AccountStatusResponse parseResponse(Context context, JSONObject response) throws JSONException {
        AccountStatusResponse result = new AccountStatusResponse();
        // This lookup uses getObject, while the detail lookup below uses optObject with a null
        // check, so only the detail object is handled as possibly absent.
        JSONObject extension = getObject(response, decode(17, 23, 7634));
        result.status = optIntDefault(extension, decode(23, 29, 9150));
        if (2 == result.status) {
            JSONObject detailObj = optObject(response, decode(29, 39, 6128));
            if (null != detailObj) {
                // AccountDetail takes its arguments in this order: a nullable string, an int, then
                // a nullable string, each read from detailObj under its own decoded key.
                result.detail = new AccountStatusResponse.AccountDetail(optStringOrNull(detailObj, decode(39, 43, 6617)), optIntDefault(detailObj, decode(43, 58, 8686)), optStringOrNull(detailObj, decode(58, 71, 5554)));
            }
        }
        return result;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {

        ArrayList<ListItem> items = new ArrayList<ListItem>();
        items.add(new RequestKey(decode(71, 78, 7441), mobile));
        items.add(new RequestKey(decode(78, 82, 9111), verifyCode));

        // extraCode is sent only when non-empty, and both null and "" skip it. mobile and
        // verifyCode are added even when null.
        if (!TextUtils.isEmpty(extraCode)) {
            items.add(new RequestKey(decode(82, 93, 2288), extraCode));
        }
        return items;
    }

    @Override
    protected Object parseJson(Context context, JSONObject response) throws JSONException {
        return parseResponse(context, response);
    }

    private static short[] encodedStrings = { 3259, 3317, 3300, 3325, 3259, 3301, 3302, 3319, 3323, 3312, 3313, 3259, 3301, 3297, 3313, 3302, 3309, 7587, 7584, 7601, 7613, 7606, 7607, 9165, 9162, 9183, 9162, 9163, 9165, 6044, 6047, 6039, 6041, 6046, 6063, 6041, 6046, 6038, 6047, 6586, 6582, 6589, 6588, 8605, 8604, 8589, 8625, 8589, 8578, 8583, 8587, 8576, 8602, 8625, 8602, 8599, 8606, 8587, 5598, 5597, 5589, 5595, 5596, 5613, 5585, 5594, 5587, 5596, 5596, 5591, 5598, 7542, 7536, 7548, 7540, 7502, 7544, 7541, 9186, 9186, 9214, 9203, 2195, 2181, 2178, 2178, 2223, 2179, 2180, 2193, 2180, 2181, 2179 };

    // XORs encodedStrings[offset..length) with key
    private static String decode(int offset, int length, int key) {
        // Nothing is cached, so every buildParams or parseResponse call decodes its keys again.
        // For example, decode(82, 93, 2288) returns 11 chars.
        char[] decoded = new char[length - offset];
        for (int i = 0; i < length - offset; i++) {
            decoded[i] = (char)(encodedStrings[offset + i] ^ key);
        }
        return new String(decoded);
    }
}
