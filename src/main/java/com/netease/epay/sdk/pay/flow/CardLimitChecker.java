/*
 * Returns whether a card's bank may send. It compares a limit amount stored on the card with
 * PayConstants.getNewDiscountAmount(false), and falls back to the card's own bank-send flag when
 * no usable limit is set.
 */
package com.netease.epay.sdk.pay.flow;

import android.text.TextUtils;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base_pay.PayConstants;

import java.math.BigDecimal;

public class CardLimitChecker {
    private static short[] cipherTable = {1230, 1237, 1228, 1228};

    // Returns 0 without a card, 1 if the bank may send, 2 if it may not.
    public static int checkSendLimit(Card h5BehaviorParam) {
        int sendFlag = 1;
        if (h5BehaviorParam == null) {
            return 0;
        } else {
            // If the limit is empty or equals the decoded constant, the amount comparison is
            // skipped and isBankSend alone gives 1 or 2.
            if (TextUtils.isEmpty(h5BehaviorParam.isBankSendLimitAmount) || decrypt(0, 4, 1184).equals(h5BehaviorParam.isBankSendLimitAmount)) {
                sendFlag = h5BehaviorParam.isBankSend() ? 1 : 2;
            } else {
                // A limit that is not numeric makes this BigDecimal constructor throw
                // NumberFormatException.
                BigDecimal limitAmount = new BigDecimal(h5BehaviorParam.isBankSendLimitAmount);
                // An amount at or above the limit gives 1. For example, a limit of 100 with an
                // amount of 100 gives 1, and 99.99 gives 2.
                if (PayConstants.getNewDiscountAmount(false).compareTo(limitAmount) >= 0) {
                    sendFlag = 1;
                } else {
                    sendFlag = 2;
                }
            }
        }
        return sendFlag;
    }

    private static String decrypt(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (cipherTable[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
