/*
 * A reply of the account server (EcardDepositResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class EcardDepositResponse {
    public boolean success;
    public int balance;
    public String orderId;
}
