/* GEN
 * ServerAuthResponse
 */
package com.netease.mpay.server.response;

public class ServerAuthResponse {
    public String gameName;
    public String roleName;
    public String gameId;
}
