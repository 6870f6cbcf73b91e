/*
 * The reply that QrCodeResponse's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class QrCodeResponse {
    public String payInfo;
    public String accountId;
    public String orderId;
    public String payToken;
    public String type;
}
