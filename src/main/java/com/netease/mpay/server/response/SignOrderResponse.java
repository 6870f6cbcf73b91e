/*
 * The sign-order reply: the order data and the way it is paid.
 */
package com.netease.mpay.server.response;

public class SignOrderResponse extends EpayOrder {
    public String payType;
    public String payData;

    // The pay type that the wallet (epay) answers.
    public static final String EPAY = "epay";

    public boolean isEpay() {
        return EPAY.equals(payType);
    }
}
