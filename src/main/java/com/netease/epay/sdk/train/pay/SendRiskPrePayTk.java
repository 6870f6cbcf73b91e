/*
 * Collects device and order data into a nested JSON request and passes Object.class, so no typed
 * result is expected. The constructor fills an inner object with boot time, battery info, the
 * caller's payType, the top bus's orderId, BaseData.riskTouchArray when it is set, and one fixed
 * key/value pair. It then nests that object under one key in jsonObject, which buildJson returns
 * and a plain Train carries. The PAY_TYPE_* strings are the values meant for payType.
 */
package com.netease.epay.sdk.train.pay;

import android.app.Activity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.RiskUtils;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONException;
import org.json.JSONObject;

public class SendRiskPrePayTk extends BaseTicket {
    // must be initialized before the PAY_TYPE_* constants that decode from it
    private static short[] encodedChars={293,306,308,306,313,291,264,292,302,292,264,292,291,310,293,291,264,291,318,314,306,4308,4290,4293,4293,4306,4313,4291,4328,4309,4310,4291,4291,4306,4293,4302,1745,1728,1752,1790,1749,1752,1745,1732,4284,4257,4279,4278,4257,4250,4279,9803,9796,9793,9803,9795,9847,9818,9805,9803,9799,9818,9804,9819,5210,5207,5214,5195,94,111,119,65,126,122,7730,7721,7731,7723,7689,7726,7718,7727,-7150,-7145,-7157,-7160,-7162,-7165,-7112,-7147,-7154,-7148,-7156,-7112,-7154,-7159,-7167,-7160,-7095,-7153,-7149,-7158,-283,-268,-276,-310,-265,-260,-261,-271,-16650,-16665,-16641,-16679,-16672,-16650,18487,18470,18494,18456,18487,18480,18467,24936,24953,24929,24903,24939,24949,24939};
    /**
     * Each constant is decoded once at class initialization from its own range within 102..130.
     * This works only because encodedChars is declared above them in text order.
     */
    public static String PAY_TYPE_SMS = decodeString(123, 130, 24856);
    public static String PAY_TYPE_PWD = decodeString(116, 123, 18503);
    public static String PAY_TYPE_FP = decodeString(110, 116, -16762);
    public static String PAY_TYPE_BIND = decodeString(102, 110, -363);

    /**
     * Replaced in the constructor with a fresh empty object before any fields are added.
     */
    JSONObject jsonObject = null;

    public SendRiskPrePayTk(Activity activity, String payType) {
        super(Object.class);
        jsonObject = new JSONObject();
        JSONObject dataJo = new JSONObject();

        // A JSONException from any put skips the remaining fields; it is printed and construction
        // still completes. Because the outer put into jsonObject comes last, an early failure
        // leaves jsonObject empty rather than half-filled.
        try {
            dataJo.put(decodeString(0, 21, 343), String.valueOf(RiskUtils.bootTime()));

            dataJo.put(decodeString(21, 36, 4279), RiskUtils.getBatteryInfo(activity));

            dataJo.put(decodeString(36, 44, 1697), payType);

            // getTopBus() is dereferenced directly, and only JSONException is caught, so a top bus
            // must already be in place when this ticket is built.
            dataJo.put(decodeString(44, 51, 4307), ControllerRouter.getTopBus().orderId);

            // The touch field is added only when BaseData.riskTouchArray is non-null. Otherwise
            // the key is left out entirely instead of being sent as null.
            if (BaseData.riskTouchArray != null) {
                dataJo.put(decodeString(51, 64, 9768), BaseData.riskTouchArray);
            }

            // Both key and value are fixed strings, decoded from ranges 64..68 and 68..74 with
            // different keys.
            dataJo.put(decodeString(64, 68, 5166), decodeString(68, 74, 14));

            jsonObject.put(decodeString(74, 82, 7744), dataJo);


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    @Override
    protected JSONObject buildJson() {
        return jsonObject;
    }

    @Override
    protected Train getTargetTrain() {
        return new Train(this);
    }

    @Override
    protected String url() {
        return decodeString(82,102,-7065);
    }

    /**
     * Ranges 0..102 hold the request keys, values and path, and 102..130 feed the PAY_TYPE_*
     * constants. Each call must pair its range with the matching decodeKey.
     */
    private static String decodeString(int start,int end,int decodeKey) {
        char[]chars=new char[end-start];
        for (int i = 0; i < end - start; i++) {
            chars[i]=(char)(encodedChars[start+i] ^ decodeKey);
        }
        return new String(chars);
    }
}
