/*
 * The reply that PayLinkResponse's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class PayLinkResponse {
    public String url;
    public String params;
}
