/*
 * A pay-order reply of payType 4: the fields of the WeChat app's pay request.
 */
package com.netease.mpay.server.response;

public class WeixinPayResponse extends PayOrderResponse {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
