/*
 * The Train that sends a CommonNoteTk: the common notes are fetched on their own, so no car
 * follows it.
 */
package com.netease.epay.sdk.train.common;

import com.netease.epay.sdk.train.BaseTicket;
import com.netease.epay.sdk.train.Train;

public class CommonNoteTrain extends Train {
    public CommonNoteTrain(BaseTicket ticket) {
        super(ticket);
    }
}
