/*
 * A reply of the account server (EpayOrder): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

public class EpayOrder {
    public String accountId;
    public String token;
    public String loginKey;
    public String platformId;
    public String platformSign;
    public long platformTime;
    public String sessionId;
    public long sessionTime;
    public String orderInfo;
}
