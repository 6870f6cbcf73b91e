/* GEN
 * PayOrderResponse
 */
package com.netease.mpay.server.response;

public class PayOrderResponse {
    public String payType;
}
