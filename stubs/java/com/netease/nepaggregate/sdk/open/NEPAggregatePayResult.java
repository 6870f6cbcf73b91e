/*
 * Stand-in for the aggregate-pay SDK's result: the outcome code of one unionPay call, each with
 * its number and description.
 */
package com.netease.nepaggregate.sdk.open;

public class NEPAggregatePayResult {
    public enum PayCode {
        SUCCESS(0, "paid"),
        FAIL(1, "payment failed"),
        CANCEL(2, "payment cancelled");

        private final int payCode;
        private final String payDesc;

        PayCode(int payCode, String payDesc) {
            this.payCode = payCode;
            this.payDesc = payDesc;
        }

        public Integer getPayCode() {
            return payCode;
        }

        public String getPayDesc() {
            return payDesc;
        }
    }

    // How the payment ended.
    public final PayCode code;

    public NEPAggregatePayResult(PayCode code) {
        this.code = code;
    }
}
