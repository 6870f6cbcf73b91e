/*
 * A pay-order reply of payType 2: the web link that pays the order, and the pattern of the URL
 * that the pay page returns to when it is done.
 */
package com.netease.mpay.server.response;

public class PayLinkResponse extends PayOrderResponse {
    public String url;
    public String params;
}
