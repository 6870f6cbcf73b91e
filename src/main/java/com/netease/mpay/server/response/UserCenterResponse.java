/* GEN
 * UserCenterResponse
 */
package com.netease.mpay.server.response;

public class UserCenterResponse {
    public String entries;
    public String status;
}
