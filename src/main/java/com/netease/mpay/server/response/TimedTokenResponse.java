/*
 * The reply that TimedTokenResponse's request parses: the fields its parser fills and the screens read.
 */
package com.netease.mpay.server.response;

public class TimedTokenResponse {
    public String identifier;
    public int ttlMillis;
    public String token;
}
