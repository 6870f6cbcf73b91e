/*
 * Describes one request for the SDK's ticket machinery. The constructor stores a payload,
 * buildJson places it under a single key in a new body, url supplies the endpoint, and
 * getTargetTrain supplies no train. Both strings are rebuilt from the codes table by decode each
 * time they are needed.
 */
package com.netease.epay.sdk.psw.a;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONException;
import org.json.JSONObject;

public class PwdValueTicket extends BaseTicket {

    private static short[] codes={18143,18116,18115,18142,18136,18172,18125,18133,18172,18139,18120,-15494,-15519,-15514,-15493,-15491,-15530,-15495,-15512,-15504,-15530,-15495,-15490,-15507,-15530,-15489,-15512,-15515,-15520,-15507,-15577,-15519,-15491,-15516};

    private String payload;

    public PwdValueTicket(String payload) {
        super(Object.class);
        this.payload = payload;
    }

    @Override
    protected JSONObject buildJson() {
        JSONObject json = new JSONObject();
        try {
            // If put throws, the exception is only printed and the object is returned without the
            // payload.
            json.put(decode(0, 11, 18092), payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected String url() {
        return decode(11, 34, -15607);
    }

    @Override
    protected Train getTargetTrain() {
        return null;
    }

    /**
     * XORs codes[offset] through codes[count - 1] with key; count is an end index, not a length,
     * so decode(11, 34, ...) yields 23 characters.
     */
    private static String decode(int offset, int count, int key) {
        char[] charr = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            charr[i] = (char) (codes[offset + i] ^ key);
        }
        return new String(charr);
    }
}
