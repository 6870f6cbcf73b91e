/*
 * Queries an order's status. The constructor builds the URL from a decoded prefix, the host, a
 * decoded middle part, the api segment and a decoded suffix, and passes flag 0 rather than the 1
 * used by the posting requests. buildParams sends the order, product and channel plus one constant
 * pair, and parseJson hands the reply's nested object to OrderDataResponse.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class OrderStatusRequest extends ServerRequest{
    private static short[] DATA = {5403, 5459, 5461, 5465, 5457, 5447, 5403, 6979, 6915, 6942, 6920, 6921, 6942, 6943,
            6979, 1340, 1379, 1394, 1386, 1406, 1398, 1405, 1383, 1376, 7476, 7461, 7485, 7451, 7476, 7461, 7478, 7461,
            7465, 7479, 7828, 7833, 4027, 4000, 4004, 4010, 4001, 8776, 8793, 8795, 8787, 8793, 8799, 8797, 8807, 8790,
            8793, 8789, 8797, 4165, 4180, 4172, 4202, 4184, 4176, 4161, 4189, 4186, 4177, 9793, 9820, 9822, 9793, 9818,
            9822, 9797, 9812, 9804};

    String orderId;
    String productId;
    String channel;

    // Decodes an XOR-masked string from DATA.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (DATA[start + index] ^ key);
        }
        return new String(chars);
    }

    public OrderStatusRequest(String host, String orderId,  String productId, String api, String channel) {
        // With host "h" and api "a" the URL is decode(0,7) + "h" + decode(7,15) + "a" +
        // decode(15,24); both are inserted verbatim, and a null host becomes the text "null"
        // through string concatenation.
        super(0, decode(0, 7, 5428) + host + decode(7, 15, 7020) + api + decode(15, 24, 1299));
        this.orderId = orderId;
        this.productId = productId;
        this.channel = channel;
    }

    protected com.netease.mpay.server.response.OrderDataResponse parseResult(final Context context, JSONObject json) {
        // optJSONObject returns null when the key is missing or is not an object, so
        // OrderDataResponse can receive null; no check is made here.
        JSONObject data = json.optJSONObject(decode(24, 34, 7492));
        return new com.netease.mpay.server.response.OrderDataResponse(data);
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> params = new ArrayList<ListItem>();
        params.add(new RequestKey(decode(34, 36, 7933), orderId));
        params.add(new RequestKey(decode(36, 41, 4047), productId));
        params.add(new RequestKey(decode(41, 53, 8760), channel));
        // Both key and value are constant decoded strings, sent with every status request whatever
        // the constructor was given.
        params.add(new RequestKey(decode(53, 63, 4149), decode(63, 72, 9781)));
        return params;
    }

    @Override
    protected Object parseJson(Context ctx, JSONObject json) {
        return parseResult(ctx, json);
    }
}
