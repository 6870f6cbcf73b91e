/*
 * Sends a title with an optional subtitle and hint, and maps the JSON reply onto an
 * AccountInfoResponse. Three flags come from the top level of the reply. The rest are filled only
 * when a nested info object is present, and detail fields only when a further nested object inside
 * it is present. Fields that are not reached keep whatever defaults AccountInfoResponse gives
 * them.
 * The four-value constructor makes the account form of the request: the account name, key,
 * device id and device type go to BaseAccountRequest, and buildParams sends one fixed decoded
 * pair followed by the inherited account and secret fields.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.server.response.AccountInfoResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoRequest extends BaseAccountRequest {

    // XOR-masked string table, read through decode()
    private static short[] ENCODED = {3786, 3716, 3733, 3724, 3786, 3728, 3734, 3712, 3735, 3734, 3786, 3721, 3722, 3714,
            3724, 3723, 3786, 3720, 3722, 3719, 3724, 3721, 3712, 3786, 3728, 3734, 3712, 3735, 3770, 3724, 3723, 3715,
            3722, 113, 102, 100, 106, 112, 119, 102, 113, 102, 103, 7430, 7439, 7442, 7427, 7429, 7487, 7443, 7437,
            7443, 6822, 6820, 6835, 6793, 6839, 6837, 6818, 6847, 6816, 6835, 9285, 9304, 9315, 9301, 9298, 9306, 9299,
            7034, 7019, 7033, 7033, 6997, 7033, 7023, 7038, 9739, 9756, 9752, 9749, 9766, 9751, 9752, 9748, 9756, 9766,
            9738, 9756, 9741, 8879, 8888, 8892, 8881, 8834, 8883, 8892, 8880, 8888, 8834, 8875, 8888, 8879, 8884, 8891,
            8868, 6887, 6897, 6903, 6881, 6886, 6897, 6859, 6897, 6905, 6901, 6909, 6904, 224, 232, 228, 236, 233, 6118,
            6116, 6131, 6126, 6129, 6114, 5047, 5046, 5029, 5050, 5040, 5046, 5004, 5050, 5047, 8277, 8279, 8282, 8273,
            8276, 8285, 5855, 5828, 5824, 5838, 5829};

    String title;
    String subtitle;
    String hint;

    // Unmasks ENCODED[start, end) with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public AccountInfoRequest(String title, String subtitle, String hint) {
        // Method code 1 and a fixed 33-character path are passed to the base class, and none of
        // the three fields are placed in the path.
        super(1, decode(0, 33, 3813));
        this.title = title;
        this.subtitle = subtitle;
        this.hint = hint;
    }

    protected AccountInfoResponse parseResponse(Context context, JSONObject rootObj) {

        // The third constructor flag is true exactly when the integer field equals 0, so any other
        // value, such as 1 or -1, yields false.
        AccountInfoResponse accountInfoResponse = new AccountInfoResponse(
                optBooleanDefault(rootObj, decode(33, 43, 3)), optBooleanDefault(rootObj, decode(43, 52, 7520)),
                optIntDefault(rootObj, decode(52, 62, 6870)) == 0);

        JSONObject info = optObject(rootObj, decode(62, 69, 9276));
        // Without an info object, only the three top-level flags are set, and verified, passed,
        // level, hasDetail and detailEnabled are left as constructed.
        if(info != null) {

            accountInfoResponse.verified = optBooleanDefault(info, decode(69, 77, 6922));
            accountInfoResponse.passed = optBooleanDefault(info, decode(77, 90, 9849));
            accountInfoResponse.level = optIntDefault(info, decode(90, 106, 8925));
            JSONObject pay = optObject(info, decode(106, 118, 6804));
            // hasDetail needs both the nested object and a non-empty string inside it. A present
            // object with an empty string still gives false.
            accountInfoResponse.hasDetail = pay != null && !TextUtils.isEmpty(optStringOrNull(pay, decode(118, 123, 133)));
            // Because of the && short-circuit, optBooleanDefault is never called on a null pay.
            // detailEnabled can only be true when hasDetail is.
            accountInfoResponse.detailEnabled = accountInfoResponse.hasDetail && optBooleanDefault(pay, decode(123, 129, 6023));
        }

        return accountInfoResponse;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context){
        if (accountFields) {
            return buildAccountParams();
        }

        ArrayList<ListItem> urlParams = new ArrayList<>();

        // The title is always added, even when it is null or empty, while the other two parameters
        // are skipped in those cases.
        urlParams.add(new RequestKey(decode(129, 138, 5075), title));

        if(!TextUtils.isEmpty(subtitle)) {
            urlParams.add(new RequestKey(decode(138, 144, 8248), subtitle));
        }
        if(!TextUtils.isEmpty(hint)) {
            urlParams.add(new RequestKey(decode(144, 149, 5803), hint));
        }
        return urlParams;
    }

    @Override
    protected Object parseJson(Context context, JSONObject rootObj) throws JSONException {
        // The account form reads the reply as BaseAccountRequest does.
        if (accountFields) {
            return super.parseJson(context, rootObj);
        }
        return parseResponse(context, rootObj);
    }

    // True for requests made with the account name, key, device id and device type.
    private boolean accountFields;

    // XOR-masked string table, read through decode()
    private static short[] ACCOUNT_ENCODED = {1778, 1763, 1787, 1757, 1775, 1767, 1782, 1770, 1773, 1766, 7901, 7884, 7879, 7897,
            7880, 7888, 8940, 8929, 2361, 2338, 2342, 2344, 2339};

    // Unmasks ACCOUNT_ENCODED[start..end) with the given XOR mask
    private static String decodeAccount(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ACCOUNT_ENCODED[start + i] ^ mask);
        }
        return new String(chars);
    }

    public AccountInfoRequest(String accountName, String dataKey, String deviceId, String deviceType) {
        super(accountName, dataKey, deviceId, deviceType);
        accountFields = true;
    }

    // The parameters of the account form of the request.
    private ArrayList<ListItem> buildAccountParams() {
        ArrayList<ListItem> params = new ArrayList<ListItem>();
        // Both the key and the value of this first entry are table constants, so this entry is the
        // same for every instance.
        params.add(new RequestKey(decodeAccount(0, 10, 1666), decodeAccount(10, 16, 7849)));
        params.add(new RequestKey(decodeAccount(16, 18, 8837), account));
        // account and secret are never set in this class; their values come from whatever the
        // superclass constructor stores.
        params.add(new RequestKey(decodeAccount(18, 23, 2381), secret));
        return params;
    }
}
