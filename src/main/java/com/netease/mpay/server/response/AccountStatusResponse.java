/* GEN
 * AccountStatusResponse
 */
package com.netease.mpay.server.response;

public class AccountStatusResponse {
    public int status;
    public AccountDetail detail;

    public static class AccountDetail {
    }
}
