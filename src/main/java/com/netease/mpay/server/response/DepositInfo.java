/*
 * The reply that DepositInfo's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class DepositInfo {
    public String amount;
}
