/*
 * The sign-order reply: the order data and the way it is paid. A reply paid by the wallet is a
 * wallet order, which EpayPaymentHelper pays at the wallet's cashier.
 */
package com.netease.mpay.server.response;

public class SignOrderResponse extends EpayWalletOrder {
    public String payType;
    public String payData;

    // The pay type that the wallet (epay) answers.
    public static final String EPAY = "epay";

    public boolean isEpay() {
        return EPAY.equals(payType);
    }
}
