/* GEN
 * EcardDepositResponse
 */
package com.netease.mpay.server.response;

public class EcardDepositResponse {
    public boolean success;
    public boolean balance;
    public String orderId;
}
