/*
 * A reply of the account server (PaymentResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class PaymentResponse {
    public String message;
    public boolean success;
    public int code;
}
