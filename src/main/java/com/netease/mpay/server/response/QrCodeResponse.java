/*
 * A reply of the account server (QrCodeResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class QrCodeResponse {
    public String payInfo;
    public String accountId;
    public String orderId;
    public String payToken;
    public String type;
}
