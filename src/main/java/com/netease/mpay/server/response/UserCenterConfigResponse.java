/* GEN
 * UserCenterConfigResponse
 */
package com.netease.mpay.server.response;

public class UserCenterConfigResponse {
    public String config;
}
