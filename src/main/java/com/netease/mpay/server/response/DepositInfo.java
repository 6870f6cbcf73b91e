/* GEN
 * DepositInfo
 */
package com.netease.mpay.server.response;

public class DepositInfo {
    public String amount;
}
