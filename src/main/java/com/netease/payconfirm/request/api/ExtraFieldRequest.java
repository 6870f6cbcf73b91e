/*
 * An ApiRequest of type 1 that sends a token, a payer and an optional extra-info value, then reads
 * the integer code of the reply into a ConfirmQrCodeResult. The constructor stores its arguments,
 * buildParams turns them into name-value pairs, and parseJson maps the JSON reply. All names come
 * from decode over the static table.
 */
package com.netease.payconfirm.request.api;

import android.text.TextUtils;

import com.netease.payconfirm.net.request.ApiRequest;
import com.netease.payconfirm.net.response.ConfirmQrCodeResult;
import com.netease.payconfirm.widget.net.BasicNameValuePair;
import com.netease.payconfirm.widget.net.NameValuePair;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ExtraFieldRequest extends ApiRequest {

    private static short[] table;

    private String token;
    private String payer;
    private String extraInfo;

    /**
     * The argument order here is payer, extraInfo, token, which differs from the field order.
     * Callers must match this order.
     */
    public ExtraFieldRequest(String payer, String extraInfo, String token) {
        super(1, decode(0, 33, 6479));
        this.token = token;
        this.payer = payer;
        this.extraInfo = extraInfo;
    }

    @Override
    public final Object parseJson(JSONObject jsonObject) {
        ConfirmQrCodeResult result = new ConfirmQrCodeResult();
        // optInt yields 0 for a missing or non-numeric field instead of throwing.
        result.code = jsonObject.optInt(decode(33, 37, 4603));
        return result;
    }

    @Override
    public final ArrayList<NameValuePair> buildParams() {
        ArrayList<NameValuePair> list = new ArrayList<>();
        // Token and payer are always sent.
        list.add(new BasicNameValuePair(decode(37, 43, 1883), this.token));
        list.add(new BasicNameValuePair(decode(43, 51, 7686), this.payer));
        // A null or empty extraInfo leaves its pair out entirely rather than sending an empty
        // value.
        if (!TextUtils.isEmpty(this.extraInfo)) {
            list.add(new BasicNameValuePair(decode(51, 59, 5526), this.extraInfo));
        }
        return list;
    }

    // XOR-decodes the table slice [start, end) with the given key
    private static String decode(int start, int end, int key) {
        // Each slice gives end minus start chars. For example, 37 to 43 yields a 6-char name.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (table[start + index] ^ key);
        }
        return new String(chars);
    }

    static {
        table = new short[]{6496, 6446, 6463, 6438, 6496, 6463, 6446, 6454, 6434, 6442, 6433, 6459, 6460, 6496, 6463, 6446, 6454, 6416, 6444, 6432, 6433, 6441, 6438, 6461, 6434, 6496, 6444, 6432, 6433, 6441, 6438, 6461, 6434, 4504, 4500, 4511, 4510, 1850, 1848, 1839, 1842, 1844, 1845, 7779, 7792, 7779, 7784, 7794, 7769, 7791, 7778, 5625, 5604, 5618, 5619, 5604, 5577, 5631, 5618};
    }
}
