/*
 * Ticket that wraps itself in a new Train, so it can be passed to Train.get and executed. The
 * target class given to the constructor goes to BaseTicket, which decides how the response is
 * typed. url comes from decode, and buildJson supplies no request body.
 */
package com.netease.epay.sdk.psw.a;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

import org.json.JSONObject;

public class TrainTicket extends BaseTicket {

    private static short[] codes={-8032,-8028,-8012,-8029,-8024,-8050,-8025,-8016,-8003,-8008,-8011,-8050,-8004,-8012,-8027,-8007,-8002,-8011,-8030,-7937,-8007,-8027,-8004};

    public TrainTicket(Class targetClass) {
        super(targetClass);
    }

    @Override
    protected Train getTargetTrain() {
        return new Train(this);
    }

    @Override
    protected String url() {
        return decode(0, 23, -7983);
    }

    @Override
    protected JSONObject buildJson() {
        return null;
    }

    /**
     * Same scheme as the other tickets: each entry in the half-open range [offset, count) is XORed
     * with key.
     */
    private static String decode(int offset, int count, int key) {
        char[] charr = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            charr[i] = (char) (codes[offset + i] ^ key);
        }
        return new String(charr);
    }
}
