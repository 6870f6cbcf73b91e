/*
 * A combined order (Gson model): the wallet's own sub-order that the cashier pays.
 */
package com.netease.epay.sdk.base_pay.model;

public class CombinationEpayOrder {
    public String merchantWalletSubOrderId;
}
