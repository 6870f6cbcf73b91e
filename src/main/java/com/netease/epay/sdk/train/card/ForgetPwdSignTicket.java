/*
 * Sends a caller-supplied JSON object as the request body without changing it. The constructor
 * keeps the reference, buildJson returns it, getTargetTrain wraps this ticket in a plain Train,
 * and url rebuilds the path from the static short table. The response class is whatever the caller
 * passes to super.
 */
package com.netease.epay.sdk.train.card;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class ForgetPwdSignTicket extends BaseTicket {
    private JSONObject jsonObject;

    public ForgetPwdSignTicket(Class clazz, JSONObject jsonObject) {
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

    @Override
    protected String url() {
        return decodeString(0,30,-15418);
    }

    private static short[] encodedChars={-15440,-15449,-15446,-15441,-15454,-15449,-15438,-15453,-15463,-15433,-15437,-15441,-15451,-15443,-15466,-15449,-15425,-15463,-15449,-15437,-15438,-15442,-15451,-15447,-15454,-15453,-15384,-15442,-15438,-15445};
    /**
     * XORs each table entry in start..end with decodeKey. The 0..30 range that url uses yields a
     * 30-char string.
     */
    private static String decodeString(int start,int end,int decodeKey) {
        char[]chars=new char[end-start];
        for (int i = 0; i < end - start; i++) {
            chars[i]=(char)(encodedChars[start+i] ^ decodeKey);
        }
        return new String(chars);
    }
}
