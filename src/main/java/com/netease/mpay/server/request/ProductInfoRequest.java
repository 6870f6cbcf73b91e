/*
 * Requests product information for one product id and parses the reply into a ProductResponse. The
 * type, id and payload block are required, so a missing field there makes parseProduct throw. The
 * detail and extra blocks are optional: each sits in its own try/catch and becomes null on any
 * JSONException. buildParams sends the product id plus one fixed constant pair.
 */
package com.netease.mpay.server.request;

import android.content.Context;

import com.netease.mpay.secure.error.ErrorCodes;
import com.netease.mpay.server.response.ProductResponse;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfoRequest extends ServerRequest {

    String value;

    private static short[] encodedChars=new short[]
            {1673,1735,1750,1743,1673,1751,1748,1733,1737,1730,1731,1673
                    ,1749,1733,1735,1736,6691,6702,7,4,21,25,18,19,41
                    ,31,24,16,25,8825,8827,8812,8817,8823,8822,6811,6811,6791,6794
                    ,6916,6914,6926,6918,1772,1763,1775,1767,2304,2307,2322,2334,2325,2324,2350
                    ,2322,2329,2320,2335,2335,2324,2333,2350,2335,2320,2332,2324,6399,6381,6378,6359
                    ,6396,6375,6371,6381,6374,6359,6392,6381,6394,6395,6369,6395,6396,4533,4531,4517
                    ,4530,5189,5190,5198,5184,5191,5238,5213,5200,5209,5196,3041,3047,3057,3046
                    ,3066,3061,3065,3057,6098,6095,6105,6104,6095,5713,5713,5709,5696
                    ,222,203
                    ,9671,9618,9608,9622,9608,9622};
    // XOR-decodes the chars in [from, end) of encodedChars with the given key
    private static String decode(int from,int end,int key){char[] b=new char[end-from];for(int i=0;i<end-from;i++){b[i]=(char)(encodedChars[from+i]^key);}return(new String(b));}

    public ProductInfoRequest(String productId) {
        super(0, decode(0,16,1702));
        this.value = productId;
    }

    protected ProductResponse parseProduct(Context context, JSONObject response) throws JSONException {
        // Decoded once and used as the id key in both the detail and the extra blocks.
        String fid= decode(16,18,6730);
        ProductResponse productResp = new ProductResponse();
        JSONObject data = getObject(response, decode(18,29,118));
        // The integer code is mapped to a ProductType through fromCode.
        productResp.type = ProductResponse.ProductType.fromCode(getInt(data,decode(29,35,8728)));

        productResp.id = getString(data, decode(35,39,6894));

        JSONObject payload = getObject(data, decode(39,43,7011));
        productResp.name = optStringOrNull(payload, decode(43,47,1666));
        productResp.price = optStringOrNull(payload, decode(47,66,2417));
        // amount defaults to 0 when the field is missing.
        productResp.amount = optInt(payload, decode(66,83,6280), 0);

        // Any failure in this block, including a missing detail id or type code, sets detail to
        // null and throws away the partly filled object.
        try {
            JSONObject detail = getObject(data, decode(83,87,4544));
            productResp.detail = new ProductResponse.ProductDetail();
            productResp.detail.id = getString(detail, fid);
            productResp.detail.typeCode = getInt(detail, decode(87,97,5161));

            // The inner catch covers only content: a missing content string leaves id and typeCode
            // in place and sets content to null.
            try {
                String detailJson = getString(detail, decode(97,105,2964));
                // The raw string goes through ProductResponse.decodeDetail only when
                // ErrorCodes.isSessionExpired accepts the type code; otherwise it is kept as sent.
                productResp.detail.content = ErrorCodes.isSessionExpired(productResp.detail.typeCode) ? ProductResponse.decodeDetail(detailJson) : detailJson;
            } catch (JSONException ex) {
                productResp.detail.content = null;
            }
        } catch (JSONException ex) {
            productResp.detail = null;
        }

        try {
            // Only the id-keyed string inside the extra object is kept; if the object or the
            // string is missing, extra is null.
            JSONObject extra = getObject(data, decode(105,110,6077));
            productResp.extra = getString(extra, fid);
        } catch (JSONException ex) {
            productResp.extra = null;
        }

        return productResp;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> items = new ArrayList<>();
        items.add(new RequestKey(decode(110,114,5668), value));
        // The second parameter's key and value are both fixed decoded constants that do not depend
        // on the request.
        items.add(new RequestKey(decode(114,116,189), decode(116,122,9638)));
        return items;
    }

    @Override
    protected Object parseJson(Context context, JSONObject response) throws JSONException {
        return parseProduct(context, response);
    }
}
