/*
 * Collects identity and address details for ServerRequest and reads the reply into an
 * AccountResponse holding a text and a flag. Six fields are always sent, while phone with email,
 * remark and extra are added only when present. extra is not a constructor argument: it must be
 * set through the chained setExtra before buildParams runs, or it is left out.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.server.response.AccountResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class RealNameRequest extends ServerRequest {

    private String realName;
    private String idNumber;
    private String idType;
    private String province;
    private String city;
    private String address;
    private String remark;
    private String contactEmail;
    private String contactPhone;
    private String extra;

    /**
     * remark is the last argument even though it comes after mobile, and contact_email and mobile
     * land in contactEmail and contactPhone. Callers must keep this positional order.
     */
    public RealNameRequest(String realName, String idNumber, String idType, String province, String city, String address, String contact_email, String mobile, String remark) {
        super(1, decode(0, 35, 8269));

        this.realName = realName;
        this.idNumber = idNumber;
        this.idType = idType;
        this.province = province;
        this.city = city;
        this.address = address;
        this.remark = remark;
        this.contactEmail = contact_email;
        contactPhone = mobile;
    }

    /**
     * Returns this so the call can be chained onto the constructor. Calling it twice keeps only
     * the last value.
     */
    public RealNameRequest setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    protected AccountResponse parseResponse(Context context, JSONObject response) throws JSONException {
        AccountResponse result = new AccountResponse();
        // org.json getString throws JSONException when the key is absent, whereas optBoolean below
        // yields false. A missing text therefore fails the whole parse, but a missing flag does
        // not.
        result.resultText = response.getString(decode(35, 48, 7554));
        result.resultFlag = response.optBoolean(decode(48, 56, 1413));
        return result;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {

        ArrayList<ListItem> items = new ArrayList<ListItem>();
        items.add(new RequestKey(decode(56, 65, 5548), realName));
        items.add(new RequestKey(decode(65, 72, 9019), idNumber));
        items.add(new RequestKey(decode(72, 77, 795), idType));
        items.add(new RequestKey(decode(77, 85, 7618), province));
        items.add(new RequestKey(decode(85, 94, 7249), city));
        items.add(new RequestKey(decode(94, 100, 2356), address));
        // The email pair depends on the phone check. With a phone present, email is sent even if
        // empty or null; without a phone, email is dropped even if filled in.
        if (!TextUtils.isEmpty(contactPhone)) {
            items.add(new RequestKey(decode(100, 106, 998), contactPhone));
            items.add(new RequestKey(decode(106, 119, 5674), contactEmail));
        }
        if (!TextUtils.isEmpty(remark)) {
            items.add(new RequestKey(decode(119, 125, 4208), remark));
        }
        if (!TextUtils.isEmpty(extra)) {
            items.add(new RequestKey(decode(125, 138, 6820), extra));
        }
        return items;
    }

    @Override
    protected Object parseJson(Context context, JSONObject response) throws JSONException {
        return parseResponse(context, response);
    }

    private static short[] encodedStrings = { 8290, 8236, 8253, 8228, 8290, 8248, 8254, 8232, 8255, 8254, 8290, 8255, 8232, 8236, 8225, 8227, 8236, 8224, 8232, 8290, 8248, 8253, 8233, 8236, 8249, 8232, 8210, 8239, 8244, 8210, 8249, 8226, 8230, 8232, 8227, 7664, 7655, 7651, 7662, 7660, 7651, 7663, 7655, 7645, 7670, 7675, 7666, 7655, 1515, 1504, 1504, 1505, 1498, 1508, 1508, 1526, 5576, 5577, 5594, 5573, 5583, 5577, 5619, 5573, 5576, 9038, 9032, 9054, 9033, 9060, 9042, 9055, 879, 884, 880, 894, 885, 7600, 7591, 7587, 7598, 7596, 7587, 7599, 7591, 7224, 7221, 7182, 7203, 7220, 7222, 7224, 7230, 7231, 2397, 2384, 2411, 2394, 2369, 2393, 907, 905, 900, 911, 906, 899, 5703, 5701, 5704, 5699, 5702, 5711, 5749, 5720, 5711, 5709, 5699, 5701, 5700, 4100, 4121, 4115, 4123, 4117, 4100, 6866, 6849, 6870, 6861, 6850, 6877, 6907, 6864, 6861, 6855, 6863, 6849, 6864 };

    // XORs encodedStrings[offset..length) with key
    private static String decode(int offset, int length, int key) {
        // Slices are fixed index ranges, so an edit to the table must keep every range's length,
        // or all later keys shift.
        char[] decoded = new char[length - offset];
        for (int i = 0; i < length - offset; i++) {
            decoded[i] = (char)(encodedStrings[offset + i] ^ key);
        }
        return new String(decoded);
    }
}
