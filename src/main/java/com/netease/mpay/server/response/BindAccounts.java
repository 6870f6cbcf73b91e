/* GEN
 * BindAccounts
 */
package com.netease.mpay.server.response;

public class BindAccounts {
    public String AccountType;
}
