/*
 * Builds a one-field request holding a card id and passes Object.class, so no typed result is
 * expected. The id is added at construction under a key decoded from the table's first ten
 * entries. url reads the path from the remaining fifteen entries, and a plain Train carries the
 * request.
 */
package com.netease.epay.sdk.train.common;

import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class DelBankCardTk extends BaseTicket {
    private JSONObject jsonObject = new JSONObject();

    public DelBankCardTk(String cardId) {
        super(Object.class);
        LogicUtil.jsonPut(jsonObject, decodeString(0,10,9273), cardId);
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
        return decodeString(10,25,-15824);
    }
    private static short[] encodedChars={9288,9292,9296,9306,9298,9321,9304,9280,9328,9309,-15788,-15787,-15780,-15787,-15804,-15787,-15761,-15789,-15791,-15806,-15788,-15842,-15784,-15804,-15779};
    /**
     * The key range 0..10 and the path range 10..25 each have their own decodeKey. Reading either
     * range with the other key produces garbled text.
     */
    private static String decodeString(int start,int end,int decodeKey) {
        char[]chars=new char[end-start];
        for (int i = 0; i < end - start; i++) {
            chars[i]=(char)(encodedChars[start+i] ^ decodeKey);
        }
        return new String(chars);
    }
}
