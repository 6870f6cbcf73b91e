/*
 * A reply of the account server (TokenResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class TokenResponse {
    public String token;
    public String secret;
    public long expireTime;
    public String extra;
}
