/*
 * An ApiRequest of type 1 that sends one value as a single parameter and reads an integer code and
 * a message from the reply into a MessageResult. The endpoint and field names are produced by
 * decode over the static table.
 */
package com.netease.payconfirm.request.api;

import com.netease.payconfirm.net.request.ApiRequest;
import com.netease.payconfirm.net.response.MessageResult;
import com.netease.payconfirm.widget.net.BasicNameValuePair;
import com.netease.payconfirm.widget.net.NameValuePair;

import java.util.ArrayList;

import org.json.JSONObject;

public final class NamedRequest extends ApiRequest {

    private static short[] table;

    private String value;

    public NamedRequest(String value) {
        super(1, decode(0, 41, 1898));
        this.value = value;
    }

    @Override
    public final Object parseJson(JSONObject jsonObject) {
        MessageResult messageResult = new MessageResult();
        // optInt yields 0 when the code is absent, so a missing field cannot be told apart from
        // code 0.
        messageResult.code = jsonObject.optInt(decode(41, 45, 1465));
        // optString supplies a default instead of throwing when the message is missing.
        messageResult.message = jsonObject.optString(decode(45, 52, 6244));
        return messageResult;
    }

    @Override
    public final ArrayList<NameValuePair> buildParams() {
        ArrayList<NameValuePair> arrayList = new ArrayList<>();
        // The value is sent without any check, even when empty.
        arrayList.add(new BasicNameValuePair(decode(52, 64, 5791), this.value));
        return arrayList;
    }

    // XOR-decodes the table slice [start, end) with the given key
    private static String decode(int start, int end, int key) {
        // One char is produced per table entry in the slice, XORed with the key.
        char[] chars = new char[(end - start)];
        int index = 0;
        while (index < end - start) {
            chars[index] = (char) (table[start + index] ^ key);
            index++;
        }
        return new String(chars);
    }

    static {
        table = new short[]{1861, 1803, 1818, 1795, 1861, 1818, 1803, 1811, 1799, 1807, 1796, 1822, 1817, 1861, 1818, 1803, 1811, 1845, 1801, 1797, 1796, 1804, 1795, 1816, 1799, 1861, 1796, 1805, 1845, 1822, 1797, 1793, 1807, 1796, 1845, 1823, 1818, 1806, 1803, 1822, 1807, 1498, 1494, 1501, 1500, 6153, 6145, 6167, 6167, 6149, 6147, 6145, 5873, 5880, 5871, 5866, 5868, 5879, 5824, 5867, 5872, 5876, 5882, 5873};
    }
}
