/*
 * A reply of the account server to a pay-order request: how the channel is paid (payType: 2 a
 * web link, PayLinkResponse; 4 a WeChat app payment, WeixinPayResponse).
 */
package com.netease.mpay.server.response;

public class PayOrderResponse {
    public int payType;
}
