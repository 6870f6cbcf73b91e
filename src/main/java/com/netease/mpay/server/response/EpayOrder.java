/* GEN
 * EpayOrder
 */
package com.netease.mpay.server.response;

public class EpayOrder {
    public String accountId;
    public String token;
    public String loginKey;
    public String platformId;
    public String platformSign;
    public String platformTime;
    public String sessionId;
    public String sessionTime;
    public String orderInfo;
}
