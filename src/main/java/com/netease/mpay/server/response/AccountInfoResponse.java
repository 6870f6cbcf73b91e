/* GEN
 * AccountInfoResponse
 */
package com.netease.mpay.server.response;

public class AccountInfoResponse {
    public boolean verified;
    public boolean passed;
    public int level;
    public boolean hasDetail;
    public boolean detailEnabled;
    public String title;
}
