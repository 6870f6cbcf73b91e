/*
 * Names a fixed path for a response of the caller's chosen class with no JSON body and no target
 * Train. Both buildJson and getTargetTrain return null, so how the request is sent is left to
 * BaseTicket. url decodes the path from the table.
 */
package com.netease.epay.sdk.train.common;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class GetIdentityTk extends BaseTicket {
    public GetIdentityTk(Class clazz) {
        super(clazz);
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    @Override
    protected String url() {
        return decodeString(0,21,-9086);
    }

    @Override
    protected Train getTargetTrain() {
        return null;
    }

    private static short[] encodedChars={-8987,-8985,-8970,-8995,-8981,-8986,-8985,-8980,-8970,-8981,-8970,-8965,-8995,-8981,-8980,-8988,-8979,-9044,-8982,-8970,-8977};
    /**
     * XORs entries 0..21 with the key, yielding a 21-char path.
     */
    private static String decodeString(int start,int end,int decodeKey) {
        char[]chars=new char[end-start];
        for (int i = 0; i < end - start; i++) {
            chars[i]=(char)(encodedChars[start+i] ^ decodeKey);
        }
        return new String(chars);
    }
}
