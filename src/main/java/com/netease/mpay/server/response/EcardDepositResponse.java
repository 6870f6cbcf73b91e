/*
 * The reply that EcardDepositResponse's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class EcardDepositResponse {
    public boolean success;
    public boolean balance;
    public String orderId;
}
