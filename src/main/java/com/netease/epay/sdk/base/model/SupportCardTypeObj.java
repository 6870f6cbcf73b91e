/*
 * A supported card type of one bank, as the card screens list it.
 */
package com.netease.epay.sdk.base.model;

public class SupportCardTypeObj {
    public String bankId;
    public String bankName;
    public String cardType;

    public SupportCardTypeObj(SupportBanks banks) {
        this.bankId = banks.bankId;
        this.bankName = banks.bankName;
        this.cardType = banks.cardType;
    }
}
