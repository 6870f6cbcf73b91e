/* GEN
 * AccountResponse
 */
package com.netease.mpay.server.response;

public class AccountResponse {
    public String resultText;
    public String resultFlag;
}
