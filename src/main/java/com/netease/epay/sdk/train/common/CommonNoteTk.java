/*
 * Fetches a fixed endpoint with no request fields and decodes the response into the class passed
 * in. getTargetTrain hands this ticket to a CommonNoteTrain instead of a plain Train, so that
 * subclass carries the request.
 */
package com.netease.epay.sdk.train.common;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class CommonNoteTk extends BaseTicket {


    public CommonNoteTk(Class clazz) {
        super(clazz);
    }

    @Override
    protected String url() {
        return decodeString(0,19,-11914);
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    @Override
    protected Train getTargetTrain() {
        return new CommonNoteTrain(this);
    }

    private static short[] encodedChars={-12015,-12013,-12030,-11991,-12011,-12007,-12005,-12005,-12007,-12008,-11991,-12008,-12007,-12030,-12013,-11944,-12002,-12030,-12005};
    /**
     * XORs each entry with the key. The 0..19 range gives 19 chars.
     */
    private static String decodeString(int start,int end,int decodeKey) {
        char[]chars=new char[end-start];
        for (int i = 0; i < end - start; i++) {
            chars[i]=(char)(encodedChars[start+i] ^ decodeKey);
        }
        return new String(chars);
    }
}
