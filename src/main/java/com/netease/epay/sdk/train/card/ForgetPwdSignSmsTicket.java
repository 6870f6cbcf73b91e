/*
 * Sends a caller-built JSON body unchanged. The constructor stores the object, and both buildJson
 * and getRealRequest return that same reference. getTargetTrain wraps this ticket in a plain
 * Train, and url rebuilds the endpoint path from the static short table.
 */
package com.netease.epay.sdk.train.card;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class ForgetPwdSignSmsTicket extends BaseTicket {
    private JSONObject jsonObject;

    public ForgetPwdSignSmsTicket(Class clazz, JSONObject jsonObject) {
        super(clazz);
        this.jsonObject = jsonObject;
    }

    @Override
    protected JSONObject buildJson() {
        return jsonObject;
    }

    @Override
    protected Train getTargetTrain() {
        return new Train(this);
    }

    /**
     * Returns the same object that buildJson returns, so any edit made through it also shows up in
     * the body buildJson supplies.
     */
    public JSONObject getRealRequest() {
        return jsonObject;
    }

    @Override
    protected String url() {
        return decodeString(0,35,-13364);
    }

    private static short[] encodedChars={-13377,-13399,-13406,-13400,-13421,-13382,-13395,-13408,-13403,-13400,-13395,-13384,-13399,-13421,-13379,-13383,-13403,-13393,-13401,-13412,-13395,-13387,-13421,-13395,-13383,-13384,-13404,-13393,-13405,-13400,-13399,-13342,-13404,-13384,-13407};
    /**
     * Each output char is encodedChars[start+i] XORed with decodeKey and then narrowed to 16 bits.
     * The result has end-start chars, so the 0..35 range gives 35 chars.
     */
    private static String decodeString(int start,int end,int decodeKey) {
        char[]chars=new char[end-start];
        for (int i = 0; i < end - start; i++) {
            chars[i]=(char)(encodedChars[start+i] ^ decodeKey);
        }
        return new String(chars);
    }
}
