/*
 * The reply that TokenResponse's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class TokenResponse {
    public String token;
    public String secret;
    public long expireTime;
    public String extra;
}
