/* GEN
 * TimedTokenResponse
 */
package com.netease.mpay.server.response;

public class TimedTokenResponse {
    public String identifier;
    public int ttlMillis;
    public String token;
}
