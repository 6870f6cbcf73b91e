/*
 * Builds a BankPayGateInfo request from one card id. The constructor puts the id under one key in
 * an inner object, then stores that inner object under a second key in jsonObject, which buildJson
 * returns. getTargetTrain wraps the ticket in a plain Train. Both keys and the path come from
 * separate ranges of one XOR table.
 */
package com.netease.epay.sdk.train.card;

import com.netease.epay.sdk.base.model.BankPayGateInfo;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class GetPaygateInfoTk extends BaseTicket {
    /**
     * Created when fields are initialized, so it already exists when the constructor fills it.
     * Each ticket carries exactly one card id.
     */
    JSONObject jsonObject = new JSONObject();

    public GetPaygateInfoTk(String cardId) {
        super(BankPayGateInfo.class);
        JSONObject data = new JSONObject();
        LogicUtil.jsonPut(data, decodeString(0,6,4209), cardId);
        LogicUtil.jsonPut(jsonObject, decodeString(6,17,5455), data);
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
        return decodeString(17,45,-10287);
    }
    /**
     * The ranges 0..6, 6..17 and 17..45 cover the whole table without overlap. Each range must be
     * read with its own key, or the text comes out garbled.
     */
    private static short[] encodedChars={4115,4112,4127,4122,4152,4117,5439,5422,5430,5384,5422,5435,5418,5382,5409,5417,5408,-10314,-10316,-10331,-10354,-10335,-10320,-10328,-10346,-10320,-10331,-10316,-10354,-10312,-10305,-10313,-10306,-10354,-10317,-10328,-10354,-10317,-10320,-10305,-10310,-10241,-10311,-10331,-10308};
    private static String decodeString(int start,int end,int decodeKey) {
        char[]chars=new char[end-start];
        for (int i = 0; i < end - start; i++) {
            chars[i]=(char)(encodedChars[start+i] ^ decodeKey);
        }
        return new String(chars);
    }
}
