/*
 * Fetches a fixed path with no JSON body and decodes the response into the caller's class.
 * Requests go through KPayMethodTrain instead of a plain Train, so any pay-method-specific
 * handling lives in that subclass. url decodes the path from the table.
 */
package com.netease.epay.sdk.train.pay;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class PayMethodTk extends BaseTicket {

    public PayMethodTk(Class clazz) {
        super(clazz);
    }

    @Override
    protected Train getTargetTrain() {
        return new KPayMethodTrain(this);
    }

    @Override
    protected String url() {
        return decodeString(0,18,-16366);
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }


    private static short[] encodedChars={-16267,-16265,-16282,-16307,-16286,-16269,-16277,-16307,-16257,-16265,-16282,-16262,-16259,-16266,-16324,-16262,-16282,-16257};
    /**
     * Gives end-start chars, 18 for url, each table entry XORed with the key.
     */
    private static String decodeString(int start,int end,int decodeKey) {
        char[]chars=new char[end-start];
        for (int i = 0; i < end - start; i++) {
            chars[i]=(char)(encodedChars[start+i] ^ decodeKey);
        }
        return new String(chars);
    }
}
