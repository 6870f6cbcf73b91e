/* GEN
 * QrCodeResponse
 */
package com.netease.mpay.server.response;

public class QrCodeResponse {
    public String orderId;
    public String payToken;
    public String type;
}
