/*
 * Values the OAuth and carrier logins share. RequestException carries a mobile number token that
 * a failed carrier request left (RuntimeState.callbackType), which the number prefetch falls back
 * to.
 */
package com.netease.mpay.oauth;

public class OAuthHelper {
    public static class RequestException {
        public String token;
    }
}
