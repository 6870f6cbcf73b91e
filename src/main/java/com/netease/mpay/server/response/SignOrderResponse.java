/* GEN
 * SignOrderResponse
 */
package com.netease.mpay.server.response;

public class SignOrderResponse {
    public String payData;
}
