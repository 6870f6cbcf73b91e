/*
 * Asks a fixed path for an AccountInfoDto and adds no body fields. buildJson returns null, but
 * getTargetTrain still wraps this ticket in a plain Train, so a Train carries the request even
 * without a body. url decodes the path from the table.
 */
package com.netease.epay.sdk.train.common;

import com.netease.epay.sdk.base.model.AccountInfoDto;
import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class GetAccountInfoTk extends BaseTicket {

    public GetAccountInfoTk() {
        super(AccountInfoDto.class);
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    @Override
    protected Train getTargetTrain() {
        return new Train(this);
    }

    @Override
    protected String url() {
        return decodeString(0,20,-8481);
    }

    private static short[] encodedChars={-8520,-8518,-8533,-8576,-8514,-8516,-8516,-8528,-8534,-8527,-8533,-8576,-8522,-8527,-8519,-8528,-8463,-8521,-8533,-8526};
    /**
     * The 0..20 range used by url covers the whole table, and each entry is XORed with the key.
     */
    private static String decodeString(int start,int end,int decodeKey) {
        char[]chars=new char[end-start];
        for (int i = 0; i < end - start; i++) {
            chars[i]=(char)(encodedChars[start+i] ^ decodeKey);
        }
        return new String(chars);
    }
}
