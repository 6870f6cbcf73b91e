/*
 * The reply that PaymentResponse's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class PaymentResponse {
    public String message;
    public boolean success;
    public int code;
}
