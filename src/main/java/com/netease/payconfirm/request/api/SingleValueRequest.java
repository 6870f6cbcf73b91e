/*
 * An ApiRequest of type 1 that sends the one value given to its constructor as a single parameter.
 * The JSON reply is read as a single integer code into a CancelQrCodeResult. Its path and field
 * names come from decode over the static table.
 */
package com.netease.payconfirm.request.api;

import com.netease.payconfirm.net.request.ApiRequest;
import com.netease.payconfirm.net.response.CancelQrCodeResult;
import com.netease.payconfirm.widget.net.BasicNameValuePair;
import com.netease.payconfirm.widget.net.NameValuePair;

import java.util.ArrayList;

import org.json.JSONObject;

public final class SingleValueRequest extends ApiRequest {

    private static short[] table;

    private String value;

    public SingleValueRequest(String value) {
        super(1, decode(0, 38, 8798));
        this.value = value;
    }

    @Override
    public final Object parseJson(JSONObject jsonObject) {
        CancelQrCodeResult result = new CancelQrCodeResult();
        // optInt yields 0 when the field is missing or not a number, so an absent code reads the
        // same as code 0.
        result.code = jsonObject.optInt(decode(38, 42, 9714));
        return result;
    }

    @Override
    public final ArrayList<NameValuePair> buildParams() {
        ArrayList<NameValuePair> arrayList = new ArrayList<>();
        // The value is added with no emptiness check, unlike the optional field in
        // ExtraFieldRequest.
        arrayList.add(new BasicNameValuePair(decode(42, 50, 9850), this.value));
        return arrayList;
    }

    // XOR-decodes the table slice [start, end) with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        int index = 0;
        while (index < end - start) {
            chars[index] = (char) (table[start + index] ^ key);
            index++;
        }
        return new String(chars);
    }

    static {
        table = new short[]{8817, 8767, 8750, 8759, 8817, 8750, 8767, 8743, 8755, 8763, 8752, 8746, 8749, 8817, 8750, 8767, 8743, 8705, 8765, 8753, 8752, 8760, 8759, 8748, 8755, 8817, 8765, 8767, 8752, 8765, 8763, 8754, 8705, 8763, 8744, 8763, 8752, 8746, 9617, 9629, 9622, 9623, 9759, 9740, 9759, 9748, 9742, 9765, 9747, 9758};
    }
}
