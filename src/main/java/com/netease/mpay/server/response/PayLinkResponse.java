/*
 * A reply of the account server (PayLinkResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class PayLinkResponse {
    public String url;
    public String params;
}
