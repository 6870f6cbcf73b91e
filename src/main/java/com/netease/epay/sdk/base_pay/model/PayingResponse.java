/*
 * The server's answer to a pay request (Gson model); refundPageInfo comes with a payment that is
 * being refunded.
 */
package com.netease.epay.sdk.base_pay.model;

public class PayingResponse {
    public String orderAmount;
    public String quickPayId;
    public RefundPageInfo refundPageInfo;

    public static class RefundPageInfo {
        public String bankName;
        public String cardNo;
        public String refundSec;
    }
}
