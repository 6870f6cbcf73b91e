/* GEN
 * TokenResponse
 */
package com.netease.mpay.server.response;

public class TokenResponse {
    public String token;
    public String secret;
    public String expireTime;
    public String extra;
}
