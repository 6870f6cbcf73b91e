/*
 * Builds one server call on ServerRequest. The constructor folds account and token into the second
 * superclass argument, buildParams supplies appKey, deviceId and secret as named pairs, and
 * parseJson turns the reply into a SimpleResponse by way of parseResponse. Every fixed piece of
 * text comes from decode reading slices of the class's own short table.
 * The seven-value constructor makes the signed form of the request: device id, account name and
 * token go into the string passed up with the value 0, withExtraInfo can add an optional value
 * before addSubclassItems builds the entries, and parseResult adjusts the AccountResponse2 that
 * BaseRequest parses: it overwrites phone, fills an empty token and marks the response as needing
 * verification.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.server.ServerConfig;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.server.response.SimpleResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class TokenLoginRequest extends SignedBaseParams {

    String appKey;
    String secret;
    String deviceId;

    public TokenLoginRequest(String account, String appKey, String secret, String token, String deviceId) {
        // account and token are not stored as fields, so this concatenation is their only route
        // into the request; a null one is appended as the text null.
        super(0, decode(0, 7, 4373) + account + decode(7, 15, 1621) + token + decode(15, 24, 7118));
        this.appKey = appKey;
        this.secret = secret;
        this.deviceId = deviceId;
    }

    protected SimpleResponse parseResponse(Context context, JSONObject response) throws JSONException {
        JSONObject data = getObject(response, decode(24, 29, 8886));
        SimpleResponse result = new SimpleResponse(getString(data, decode(29, 43, 8542)));
        return result;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        // The signed form sends the parameters of SignedBaseParams and addSubclassItems.
        if (signedFields) {
            return super.buildParams(context);
        }
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        items.add(new RequestKey(decode(43, 53, 924), deviceId));
        items.add(new RequestKey(decode(53, 55, 5453), appKey));
        items.add(new RequestKey(decode(55, 60, 3098), secret));
        return items;
    }

    @Override
    protected Object parseJson(Context context, JSONObject response) throws JSONException {
        // The signed form reads the reply as an AccountResponse2 through parseResult.
        if (signedFields) {
            return super.parseJson(context, response);
        }
        return parseResponse(context, response);
    }

    private static short[] encodedStrings = { 4410, 4466, 4468, 4472, 4464, 4454, 4410, 1658, 1594, 1575, 1585, 1584, 1575, 1574, 1658, 7137, 7102, 7087, 7095, 7075, 7083, 7072, 7098, 7101, 8921, 8900, 8914, 8915, 8900, 8495, 8492, 8509, 8497, 8506, 8507, 8449, 8503, 8499, 8505, 8449, 8491, 8492, 8498, 1004, 1021, 997, 963, 1009, 1017, 1000, 1012, 1011, 1016, 5412, 5417, 3182, 3189, 3185, 3199, 3188 };

    // XORs encodedStrings[offset..length) with key
    private static String decode(int offset, int length, int key) {
        // The length argument is an exclusive end index: decode(7, 15, 1621) yields 15 - 7 = 8
        // chars, and an end below the start throws NegativeArraySizeException.
        char[] decoded = new char[length - offset];
        for (int i = 0; i < length - offset; i++) {
            decoded[i] = (char)(encodedStrings[offset + i] ^ key);
        }
        return new String(decoded);
    }

    // True for requests made with the seven values of the signed form.
    private boolean signedFields;


    // XOR-masked string table, read through decodeSigned()
    private static short[] SIGNED_ENCODED = {2755, 2699, 2701, 2689, 2697, 2719, 2755, 4882, 4953, 4952, 4939, 4948, 4958, 4952,
            4942, 4882, 749, 695, 689, 679, 688, 689, 749, 3203, 3224, 3228, 3218, 3225, 9259, 9261, 9275, 9260, 9264,
            9279, 9267, 9275, 4327, 8582, 9638, 9653, 9634, 9657, 9654, 9641, 9615, 9635, 9636, 9649, 9636, 9637, 9635,
            1128, 1131, 1123, 1133, 1130, 1115, 1122, 1131, 1142};

    String token;
    String displayName;
    String extraInfo;
    int flags;
    boolean enabled;

    // Unmasks SIGNED_ENCODED[start..end) with the given XOR mask
    private static String decodeSigned(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (SIGNED_ENCODED[start + i] ^ mask);
        }
        return new String(chars);
    }

    public TokenLoginRequest(String deviceId, String token, String accountName, String displayName, String signedValue, int flags, boolean enabled) {
        // The caller values appear in this order: deviceId, accountName, then token. Each one
        // follows its own decoded fragment, which is seven, nine and seven characters long.
        super(0, decodeSigned(0, 7, 2796) + deviceId + decodeSigned(7, 16, 4925) + accountName + decodeSigned(16, 23, 706) + token);
        this.token = token;
        this.displayName = displayName;
        // extraInfo starts as null, so its entry is left out unless withExtraInfo is called first.
        extraInfo = null;
        this.signedValue = signedValue;
        this.flags = flags;
        this.enabled = enabled;
        signedFields = true;
    }

    @Override
    protected AccountResponse2 parseResult(Context context, JSONObject json) throws JSONException {
        AccountResponse2 response = super.parseResult(context, json);
        response.phone = token;

        // TextUtils.isEmpty is true for both null and an empty string, so displayName fills in
        // either case.
        if (TextUtils.isEmpty(response.token)) {
            response.token = displayName;
        }
        // needVerify is set to true on every response, whatever the reply contains.
        response.needVerify = true;

        return response;
    }


    @Override
    void addSubclassItems(ArrayList<ListItem> params) {
        params.add(new RequestKey(decodeSigned(23, 28, 3319), displayName));
        if (!TextUtils.isEmpty(extraInfo)) {
            params.add(new RequestKey(decodeSigned(28, 36, 9310), extraInfo));
        }
        // enabled chooses between two one-character values: true sends the slice at index 36 and
        // false sends the slice at index 37.
        String flagsValue = enabled ? decodeSigned(36, 37, 4310) : decodeSigned(37, 38, 8630);
        params.add(new RequestKey(decodeSigned(38, 51, 9680), flagsValue));
        // signedValue is sent after passing through ServerConfig.convert, not as it was stored.
        params.add(new RequestKey(decodeSigned(51, 60, 1028), ServerConfig.convert(signedValue)));
    }

    /**
     * Returns this so the call can be chained right after the constructor. It must run before the
     * parameters are built to have any effect.
     */
    public TokenLoginRequest withExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    String signedValue;
}
