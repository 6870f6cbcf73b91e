/*
 * The reply that PayOrderResponse's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class PayOrderResponse {
    public String payType;
}
