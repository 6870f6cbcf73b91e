/*
 * The reply that OnePassResponse's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class OnePassResponse {
    public String token;
    public String mobile;
    public String operator;
    public String protocolName;
    public String protocolUrl;
}
