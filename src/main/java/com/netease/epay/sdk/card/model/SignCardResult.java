/*
 * The outcome of signing a bound card again: its quick pay id, its phone and whether it is
 * verified now.
 */
package com.netease.epay.sdk.card.model;

public class SignCardResult {
    public String quickPayId;
    public String phone;
    public boolean verified;
}
