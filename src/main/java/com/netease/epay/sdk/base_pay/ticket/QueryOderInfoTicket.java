/*
 * Sends one network request whose response is parsed into QueryOrderInfo. The base ticket supplies
 * the endpoint through url() and the request body through getReq(), and the main order id is added
 * to that body when one is present. No follow-up train and no custom JSON body are supplied.
 */
package com.netease.epay.sdk.base_pay.ticket;

import android.text.TextUtils;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.model.QueryOrderInfo;
import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class QueryOderInfoTicket extends BaseTicket {

    /**
     * Set by the constructor. When null or empty, the request is sent without the order-id field.
     */
    private String mainOrderId;

    public QueryOderInfoTicket(String mainOrderId) {
        super(QueryOrderInfo.class);
        this.mainOrderId = mainOrderId;
    }

    @Override
    protected String url() {
        return decodeString(7, 27, -6441);
    }

    @Override
    protected JSONObject getReq() {

        JSONObject reqJson = super.getReq();
        // The put is skipped when reqJson is null, so a null base request is returned unchanged
        // instead of failing.
        if (!TextUtils.isEmpty(mainOrderId) && reqJson != null) {
            LogicUtil.jsonPut(reqJson, decodeString(0, 7, 30406), mainOrderId);
        }

        return reqJson;
    }

    @Override
    protected Train getTargetTrain() {
        return null;
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    private static short[] encodedStrings = new short[]{
            30377, 30388, 30370, 30371, 30388, 30351, 30370, -6490, -6494, -6478, -6491, -6482, -6520, -6472, -6491, -6477, -6478, -6491, -6520, -6466, -6471, -6479, -6472, -6407, -6465, -6493, -6470
    };

    /**
     * Builds a string of length i4 - i by XOR-ing each stored short, starting at index i, with the
     * key i5. For example, (0, 7, 30406) yields 7 chars from entries 0 to 6.
     */
    private static String decodeString(int i, int i4, int i5) {
        int i2 = i4 - i;
        char[] charArray = new char[i2];
        for (int i3 = 0; i3 < i2; i3++) {
            charArray[i3] = (char) (encodedStrings[i + i3] ^ i5);
        }
        return new String(charArray);
    }
}
