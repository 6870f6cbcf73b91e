/*
 * Turns an order id, product name, description and integer amount into four named parameters for
 * ServerRequest. It reads one string from the top level of the reply into a SimpleResponse.
 * parseResponse uses only the opt-style helper and declares no JSONException.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import com.netease.mpay.server.response.SimpleResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class PayOrderRequest extends ServerRequest {

    String orderId;
    String productDesc;
    String productName;
    int amount;

    /**
     * Callers pass productName second and productDesc third. Swapping them would send each value
     * under the other's key.
     */
    public PayOrderRequest(String orderId, String productName, String productDesc, int amount) {
        super(1, decode(0, 25, 4928));
        this.orderId = orderId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.amount = amount;
    }

    protected SimpleResponse parseResponse(Context context, JSONObject response) {
        return new SimpleResponse(optStringOrNull(response, decode(25, 31, 6398)));
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        items.add(new RequestKey(decode(31, 40, 1972), orderId));
        items.add(new RequestKey(decode(40, 47, 5786), productName));
        items.add(new RequestKey(decode(47, 52, 5096), productDesc));
        // amount is sent as plain decimal text via String.valueOf, so 1999 goes out as "1999" and
        // a negative value keeps its minus sign.
        items.add(new RequestKey(decode(52, 59, 6794), String.valueOf(amount)));
        return items;
    }

    @Override
    protected Object parseJson(Context context, JSONObject response) {
        return parseResponse(context, response);
    }

    private static short[] encodedStrings = { 4975, 4897, 4912, 4905, 4975, 4917, 4915, 4901, 4914, 4975, 4914, 4901, 4897, 4908, 4910, 4897, 4909, 4901, 4975, 4916, 4905, 4899, 4907, 4901, 4916, 6282, 6295, 6301, 6293, 6299, 6282, 2000, 2001, 1986, 2013, 2007, 2001, 2027, 2013, 2000, 5871, 5865, 5887, 5864, 5829, 5875, 5886, 5020, 4999, 4995, 5005, 4998, 6906, 6911, 6904, 6906, 6885, 6905, 6895 };

    // XORs encodedStrings[offset..length) with key
    private static String decode(int offset, int length, int key) {
        // Each call's end index is the next call's start, from 0..25 through 52..59, so the table
        // is one run of back-to-back slices.
        char[] decoded = new char[length - offset];
        for (int i = 0; i < length - offset; i++) {
            decoded[i] = (char)(encodedStrings[offset + i] ^ key);
        }
        return new String(decoded);
    }
}
