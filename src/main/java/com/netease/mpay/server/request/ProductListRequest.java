/*
 * Plain request with a fixed decoded path. It sends an order id, a product id, a price and an
 * optional extra value. The reply is parsed into a SimpleResponse built from one string field.
 * parseJson, the overridden entry point, only delegates to parseResult.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import com.netease.mpay.server.response.SimpleResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class ProductListRequest extends ServerRequest {
    private static short[] encodedChars = new short[]{6542, 6592, 6609, 6600, 6542, 6606, 6613, 6601, 6596, 6611, 6542, 6598, 6596, 6613, 6654, 6592, 6609, 6609, 6596, 6592, 6605, 6654, 6612, 6611, 6605, 9857, 9862, 9880, 118, 119, 100, 123, 113, 119, 77, 123, 118, 3591, 3585, 3607, 3584, 3629, 3611, 3606, 7313, 7306, 7310, 7296, 7307, 443, 427, 429, 422, 429};

    // Decodes encodedChars[start, end) by XOR with key.
    private static String decode(int start, int end, int key) {
        final char[] chars = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char)(key ^ encodedChars[start + i]);
        }
        return new String(chars);
    }

    String orderId;
    String productId;
    String price;
    String extra;

    /**
     * All four values are stored as given. Price stays a string, so no numeric check or formatting
     * happens here.
     */
    public ProductListRequest(String orderId, String productId, String price, String extra) {
        super(0, decode(0, 25, 6561));
        this.orderId = orderId;
        this.productId = productId;
        this.price = price;
        this.extra = extra;
    }

    protected SimpleResponse parseResult(Context context, JSONObject json) {
        // Only one field of the reply is read and all others are ignored. A missing field does not
        // fail the parse; it passes along whatever optStringOrNull yields.
        final SimpleResponse response = new SimpleResponse(optStringOrNull(json, decode(25, 28, 9972)));
        return response;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        // Parameters are appended in a fixed order: order id, product id, price, then extra when
        // present.
        final ArrayList<ListItem> items = new ArrayList<>();
        items.add(new RequestKey(decode(28, 37, 18), orderId));
        items.add(new RequestKey(decode(37, 44, 3698), productId));
        items.add(new RequestKey(decode(44, 49, 7397), price));
        // TextUtils.isEmpty is true for both null and "", so the extra parameter is left out
        // entirely in either case instead of being sent blank.
        if (!TextUtils.isEmpty(extra)) {
            items.add(new RequestKey(decode(49, 54, 456), extra));
        }

        return items;
    }

    @Override
    protected Object parseJson(Context context, JSONObject json) {
        return parseResult(context, json);
    }
}
