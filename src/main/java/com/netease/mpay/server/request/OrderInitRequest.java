/*
 * Builds an order-initialisation request from an order id and a channel id, and turns the JSON
 * reply into an OrderInit holding product fields and a filtered list of pay channels. The
 * constructor passes 0 and a string made around orderId and channelId to ServerRequest. buildParams
 * sends the stored fields, and parseJson hands the reply to parseOrderInit. Every JSON key and
 * constant comes from a slice of encodedChars through decode. Some slices are used twice on
 * purpose, such as (24,28,8801) for both the order id and each channel's extraInfo.
 */
package com.netease.mpay.server.request;

import android.content.Context;
import android.text.TextUtils;

import com.netease.mpay.AccountTypeMapper;
import com.netease.mpay.server.response.OrderInit;
import com.netease.mpay.widget.http.ListItem;
import com.netease.mpay.widget.http.RequestKey;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInitRequest extends ServerRequest {


    String primaryValue;
    String secondaryValue;
    /**
     * Set from submit; when true, buildParams sends one extra parameter before the final one.
     */
    boolean enabled;
    /**
     * Three-state flag: null, false and true each lead to a different value in the last parameter
     * buildParams adds.
     */
    Boolean optionalFlag;

    /**
     * The decode calls in this class use back-to-back ranges from 0 up to 367, so inserting or
     * removing chars in one slice shifts every later range.
     */
    private static short[] encodedChars=new short[]
            {7987,8059,8061,8049,8057,8047,7987,4989,4925,4896,4918,4919
                    ,4896,4897,4989,2885,2819,2820,2819,2846,942
                    ,936,932,940,8719,8704,8716,8708,7963,7942,7952,7953,7942,4398
                    ,4390,4390,4397,4410,4374,4391,4392,4388
                    ,4396,6199,6197,6190,6180,6178
                    ,8923,8918,8908,8924,8912,8906,8913,8907,8928,8911,8909,8918
                    ,8924,8922,1525,1528,1506,1522,1534,1508,1535,1509,1486,1507
                    ,1524,1520,1506,1534,1535,6669,6668,6671,6664,6684,6661,6685
                    ,6710,6681,6664,6672,6710,6660,6668,6685,6657,6662,6669
                    ,4868,4869,4870,4865,4885,4876,4884,4927,4883,4872,4879,4887
                    ,4927,4883,4873,4890,4869,4902,4924,4880,4910,4899,4899,4896
                    ,4920,4880,4896,4897,4906,4880,4924,4923,4906,4927,4880,4927
                    ,4910,4918,4898,4906,4897,4923,7058,7043,7067,7101,7055,7047
                    ,7062,7050,7053,7046,7057,1184,1198,1202,2610,2617,2614
                    ,2613,2619,2610,2611,5428,5427,5414,5427,5426,5428,5018,5019
                    ,5005,5021,5004,5015,5006,5002,5015,5009,5008,604,598
                    ,602,603,618,576,583,601,2182,2193,2197,2183
                    ,2203,2202,2897,2884,2882,2938,2889,2892,2902,2897,8957,8953
                    ,8947,8907,8929,8934,8952,1371,1362,1359,1374,1368,1378,1362,1363,1368
                    ,1378,1358,1353,1368,1357,1378,1357,1372,1348,1360,1368,1363,1353,1378
                    ,1368,1363,1372,1375,1361,1368,2611,2613,2615,2596,2610,9481,9482,9479
                    ,9482,9477,9480,9486,6087,6085,6088,6083,6086,6095,6089,6091,6104,6094
                    ,8918,8896,8905,8896,8902,8913,8954,8900,8904,8906,8912,8907,8913,8918,2406
                    ,2420,2408,2405,2404,2398,2405,2414,2422,2415,2413,2414,2400,2405
                    ,2398,2421,2404,2425,2421,8831,8813,8817,8828,8829,8775,8828,8823
                    ,8815,8822,8820,8823,8825,8828,8775,8813,8810,8820,7703,7710,7683,7698
                    ,7700,7726,7701,7710,7686,7711,7709,7710,7696,7701
                    ,8576,8589,267,272,276,282
                    ,273,4670,8527,8526,8524,8537,8575,8531,8521,8519,8526,8528
                    ,8513,8537,8575,8525,8517,8532,8520,8527,8516
                    ,7900,2468,831,815,830
                    ,809,809,802,787,803,830,805,809,802,824,813,824,805,803,802};
    // XOR-decodes the chars in [from, end) of encodedChars with the given key
    private static String decode(int from,int end,int key){char[] b=new char[end-from];for(int i=0;i<end-from;i++){b[i]=(char)(encodedChars[from+i]^key);}return(new String(b));}

    public OrderInitRequest(String orderId, String itemId, String extraInfo, String channelId, boolean submit, Boolean optionalFlag) {
        // Java string concatenation turns a null orderId or channelId into the text "null" here
        // rather than failing.
        super(0, decode(0,7,7964) + orderId + decode(7,15,4946) + channelId + decode(15,20,2922));
        this.primaryValue = itemId;
        this.secondaryValue = extraInfo;
        this.enabled = submit;
        this.optionalFlag = optionalFlag;
    }

    protected OrderInit parseOrderInit(Context context, JSONObject response) throws JSONException {
        OrderInit orderInit = new OrderInit();
        JSONObject data = getObject(response, decode(20,24,969));
        orderInit.orderId = getString(data, decode(24,28,8801));

        // Product fields come from a second object at the top level of the reply, not from the
        // data object read above.
        JSONObject productInfoJson = getObject(response, decode(28,33,8052));
        orderInit.productId = getString(productInfoJson, decode(33,43,4425));
        orderInit.productName = getString(productInfoJson, decode(43,48,6215));
        orderInit.productTitle = getString(productInfoJson,decode(48,62,8895));
        orderInit.orderTime = getString(productInfoJson, decode(62,77,1425));
        orderInit.description = optStringOrNull(response, decode(77,95,6761));
        orderInit.amount = getInt(response, decode(95,112,4960));
        // autoPay is true only when the integer is exactly 1; 0, 2 or any other value gives false.
        orderInit.autoPay = 1 == getInt(response,decode(112,137,4943));
        JSONArray payInfos = getArray(response, decode(137,148,7138));
        orderInit.payChannels = new ArrayList<>();
        // payChannels is always a list, never null, even when the array is absent or empty.
        if (payInfos != null && payInfos.length() > 0) {
            for (int i = 0; i < payInfos.length(); i++) {
                JSONObject payInfo = getObjectAt(payInfos, i);
                OrderInit.PayChannel payChannel = new OrderInit.PayChannel();
                payChannel.channelId = getString(payInfo, decode(148,151,1227));
                payChannel.enabled = getBoolean(payInfo, decode(151,158,2647));
                // A channel is kept only if the mapper supports its id and it is either enabled or
                // has a field that is not 3. For example, disabled with 3 is dropped, disabled
                // with 2 is kept, and enabled is kept whatever the value. Because of
                // short-circuiting, that integer is read only for disabled channels.
                if (AccountTypeMapper.isSupportedAccount(context, payChannel.channelId) && ((payChannel.enabled) || 3 != getInt(payInfo,decode(158,164,5447)))) {
                    payChannel.extraInfo = getString(payInfo, decode(24,28,8801));
                    payChannel.channelName = getString(payInfo,decode(164,175,5118));
                    payChannel.tag = getString(payInfo, decode(175,183,565));
                    // Falls back to productName when productTitle is null or empty.
                    payChannel.defaultName = TextUtils.isEmpty(orderInit.productTitle) ? orderInit.productName : orderInit.productTitle;
                    if (payChannel.enabled) {
                        // Enabled channels reuse the title and time key slices (48,62) and (62,77)
                        // for customName and logo; customName defaults to the order's productName.
                        payChannel.customName = optString(payInfo, decode(48,62,8895), orderInit.productName);
                        payChannel.logo = optStringOrNull(payInfo, decode(62,77,1425));
                    } else {
                        // Only disabled channels read a bank code; enabled ones leave bankCode
                        // unset.
                        payChannel.bankCode = optStringOrNull(payInfo, decode(183,189,2292));
                    }
                    payChannel.extras = new ArrayList<>();
                    // The extras array is optional. Entries that are not objects, or whose key
                    // (read with the same slice as channelId) is empty, are skipped.
                    JSONArray extraArray = optArray(payInfo,decode(189,197,2853));
                    if (extraArray != null) {
                        for (int j = 0; j < extraArray.length(); ++j) {
                            JSONObject extraItem = extraArray.optJSONObject(j);
                            if (extraItem == null) {
                                continue;
                            }
                            String key = optString(extraItem, decode(148,151,1227), "");
                            if (TextUtils.isEmpty(key)) {
                                continue;
                            }
                            OrderInit.PayExtra extra = new OrderInit.PayExtra();
                            extra.key = key;
                            // A missing value becomes an empty string, so every added PayExtra has
                            // a non-empty key and a non-null value.
                            extra.value = optString(extraItem,decode(197,204,8852), "");
                            payChannel.extras.add(extra);
                        }
                    }
                    // As with autoPay, available is true only for the integer 1.
                    payChannel.available = 1 == getInt(payInfo,decode(204,233,1341));
                    if (payChannel.enabled) {
                        // Only enabled channels whose id equals one of two decoded literals get
                        // more data: one gets an integer balance, the other a JSON string. Calling
                        // equals on the literal means a null channelId simply matches neither.
                        if (decode(233,238,2646).equals(payChannel.channelId)) {
                            payChannel.balance = getInt(payInfo, decode(238,245,9579));
                        } else if (decode(245,255,6058).equals(payChannel.channelId)) {
                            payChannel.amountJson = optStringOrNull(payInfo, decode(255,269,8869));
                        }
                    }
                    payChannel.ext=optStringOrNull(payInfo, decode(269,288,2305));
                    payChannel.remark=optStringOrNull(payInfo, decode(288,306,8728));
                    // Defaults to false when the field is missing.
                    payChannel.recommended=optBoolean(payInfo, decode(306,320,7793),false);

                    orderInit.payChannels.add(payChannel);
                }
            }
        }
        // Uses the id of the first channel that passed the filter, not the first entry of the raw
        // array.
        if (TextUtils.isEmpty(orderInit.description) && orderInit.payChannels.size() > 0)
            orderInit.description = orderInit.payChannels.get(0).channelId;
        return orderInit;
    }

    @Override
    public ArrayList<ListItem> buildParams(Context context) {
        ArrayList<ListItem> items = new ArrayList<>();
        items.add(new RequestKey(decode(320,322,8681), primaryValue));
        items.add(new RequestKey(decode(322,327,383), secondaryValue));

        String o2 = decode(327,328,4623);
        if (enabled) {
            items.add(new RequestKey(decode(328,347,8480), o2));
        }
        // null and false each replace o2 with another single-char value, so the last parameter
        // always carries one of three values.
        if (optionalFlag == null) {
            o2 = decode(347,348,7916);
        } else if (!optionalFlag) {
            o2 = decode(348,349,2454);
        }
        items.add(new RequestKey(decode(349,367,844), o2));
        return items;
    }

    @Override
    protected Object parseJson(Context context, JSONObject response) throws JSONException {
        return parseOrderInit(context,response);
    }
}
