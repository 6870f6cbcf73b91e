/*
 * The outcome of adding a card, handed to AddOrVerifyCardController (as the event's obj): the new
 * card's quick pay id, the phone it was added with, and whether a password was set along the way.
 */
package com.netease.epay.sdk.card.model;

public class CardAddResult {
    public String quickPayId;
    public String phone;
    public String orderId;
    /** The password entered while adding, and whether it was set. */
    public String pwd;
    public boolean pwdSet;
    public boolean shortPwdSet;

    public CardAddResult() {
    }

    public CardAddResult(String phone) {
        this.phone = phone;
    }
}
