/*
 * The Train that sends a PayMethodTk: the pay methods are fetched on their own, so no car follows
 * it.
 */
package com.netease.epay.sdk.train.pay;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

public class KPayMethodTrain extends Train {
    public KPayMethodTrain(BaseTicket ticket) {
        super(ticket);
    }
}
