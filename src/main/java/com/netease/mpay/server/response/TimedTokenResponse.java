/*
 * A reply of the account server (TimedTokenResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class TimedTokenResponse {
    public String identifier;
    public int ttlMillis;
    public String token;
}
