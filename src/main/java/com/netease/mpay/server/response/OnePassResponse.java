/*
 * A reply of the account server (OnePassResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class OnePassResponse {
    public String token;
    public String mobile;
    public String operator;
    public String protocolName;
    public String protocolUrl;
}
