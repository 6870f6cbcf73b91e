/*
 * Submits a payment: the app ID, order, product name, amount, pay type and optional extra data are
 * posted to a URL made from a decoded prefix, the app host and a decoded suffix. The reply fills a
 * PaymentResponse in three steps: a top-level message, then a nested object whose status string
 * sets success and whose integer gives the code. parseJson forwards to parseResult and passes on
 * any JSONException.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

public class PaymentRequest extends ServerRequest {
    private static short[] DATA = {5080, 5008, 5014, 5018, 5010, 4996, 5080, 4945, 4890, 4891, 4878, 4881, 4877, 4887,
            4874, 4945, 4891, 4893, 4895, 4876, 4890, 1883, 1868, 1882, 1884, 1861, 1885, 1910, 1885, 1856, 1866, 1858,
            1868, 1885, 7387, 7388, 7380, 7389, 7534, 7529, 7548, 7529, 7528, 7534, 443, 447, 650, 669, 661, 665, 657,
            662, 6912, 6925, 8558, 8565, 8561, 8575, 8564, 3278, 3276, 3295, 3273, 3267, 3266, 8927, 8925, 8910, 8920,
            8908, 8925, 8911, 8911, 9894, 9905, 9906, 9905, 9894, 2007, 1990, 2014, 2040, 1992, 2005, 1987, 1986, 2005,
            2040, 1998, 1987};

    String appId;
    String orderId;
    String productName;
    String amount;
    int payType;
    String extraData;

    // Decodes an XOR-masked string from DATA.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (DATA[start + index] ^ key);
        }
        return new String(chars);
    }

    public PaymentRequest(String appHost, String appId, String orderId, String productName, String amount, int payType, String extraData) {
        // With appHost "x" the URL is decode(0,7) + "x" + decode(7,21); the host is inserted
        // verbatim between the seven-character prefix and the 14-character suffix.
        super(1, decode(0, 7, 5111) + appHost + decode(7, 21, 4990));
        this.appId = appId;
        this.orderId = orderId;
        this.productName = productName;
        this.amount = amount;
        this.payType = payType;
        this.extraData = extraData;
    }

    protected com.netease.mpay.server.response.PaymentResponse parseResult(final Context context, JSONObject json) throws JSONException {
        com.netease.mpay.server.response.PaymentResponse rv = new com.netease.mpay.server.response.PaymentResponse();
        // The message is read from the top level before the nested object, so it does not depend
        // on the nested object's fields.
        rv.message = optStringOrNull(json, decode(21, 34, 1833));

        // Unlike the other reads, the nested object is fetched with getObject, and parseResult
        // declares JSONException, so a failure here propagates to the caller of parseJson and the
        // partly filled rv is discarded.
        JSONObject data = getObject(json, decode(34, 38, 7346));
        String status = optStringOrNull(data, decode(38, 44, 7453));
        // The constant is on the left of equals, so a null status gives success = false instead of
        // a NullPointerException.
        rv.success = decode(44, 46, 500).equals(status);
        // -1 is passed as the code to use when the field is absent.
        rv.code = optInt(data, decode(46, 52, 760), -1);
        return rv;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> params = new ArrayList<ListItem>();
        params.add(new RequestKey(decode(52, 54, 7017), appId));
        params.add(new RequestKey(decode(54, 59, 8474), orderId));
        params.add(new RequestKey(decode(59, 65, 3245), productName));
        params.add(new RequestKey(decode(65, 73, 8892), amount));
        // payType is an int, so "" + payType turns it into decimal text; for example 2 becomes
        // "2".
        params.add(new RequestKey(decode(73, 78, 9940), "" + payType));
        // The extra-data key is left out entirely when extraData is null or empty.
        if (!TextUtils.isEmpty(extraData)) {
            params.add(new RequestKey(decode(78, 90, 1959), extraData));
        }
        return params;
    }

    @Override
    protected Object parseJson(Context ctx, JSONObject json) throws JSONException {
        return parseResult(ctx, json);
    }
}
