/*
 * Stand-in for the aggregate-pay SDK's callback: it hears how a unionPay call ended.
 */
package com.netease.nepaggregate.sdk.open;

public interface NEPAggregatePayCallback {
    void onResult(NEPAggregatePayResult result);
}
