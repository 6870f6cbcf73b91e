/*
 * Requests a QuickPayListSeat result from a fixed path and adds no body of its own. buildJson and
 * getTargetTrain both return null, which leaves BaseTicket's handling of those nulls to decide
 * what is sent and how. url rebuilds the path from the short table.
 */
package com.netease.epay.sdk.train.card;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;
import com.netease.epay.sdk.train.model.QuickPayListSeat;

import org.json.JSONObject;

public class QuickPayListTicket extends BaseTicket {


    public QuickPayListTicket() {
        super(QuickPayListSeat.class);
    }


    @Override
    protected String url() {
        return decodeString(0,25,-14417);
    }

    @Override
    protected JSONObject buildJson() {
        // Null here means this ticket contributes no JSON fields.
        return null;
    }

    @Override
    protected Train getTargetTrain() {
        return null;
    }

    private static short[] encodedChars={-14392,-14390,-14373,-14352,-14369,-14386,-14378,-14352,-14370,-14374,-14394,-14388,-14396,-14337,-14386,-14378,-14352,-14397,-14394,-14372,-14373,-14463,-14393,-14373,-14398};
    /**
     * Output length is end-start, 25 chars for url, with each table entry XORed with the key.
     */
    private static String decodeString(int start,int end,int decodeKey) {
        char[]chars=new char[end-start];
        for (int i = 0; i < end - start; i++) {
            chars[i]=(char)(encodedChars[start+i] ^ decodeKey);
        }
        return new String(chars);
    }
}
