/*
 * Names a fixed path for a response of the caller's chosen class but supplies neither a JSON body
 * nor a target Train. buildJson and getTargetTrain both return null, so how the request is sent
 * rests entirely on BaseTicket. url builds the path from the static table.
 */
package com.netease.epay.sdk.train.common;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class DevRegistTk extends BaseTicket {

    public DevRegistTk(Class clazz) {
        super(clazz);
    }

    @Override
    protected String url() {
        return decodeString(0,17,-13764);
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    @Override
    protected Train getTargetTrain() {
        return null;
    }

    private static short[] encodedChars={-13736,-13735,-13750,-13739,-13729,-13735,-13725,-13746,-13735,-13733,-13739,-13745,-13752,-13806,-13740,-13752,-13743};
    /**
     * XORs entries 0..17 with the key, giving a 17-char path.
     */
    private static String decodeString(int start,int end,int decodeKey) {
        char[]chars=new char[end-start];
        for (int i = 0; i < end - start; i++) {
            chars[i]=(char)(encodedChars[start+i] ^ decodeKey);
        }
        return new String(chars);
    }
}
