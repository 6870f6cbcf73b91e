/* GEN
 * LoginResponse
 */
package com.netease.mpay.server.response;

public class LoginResponse {
    public String orderId;
    public String account;
    public String mobile;
    public String sessionId;
    public String forceVerify;
}
