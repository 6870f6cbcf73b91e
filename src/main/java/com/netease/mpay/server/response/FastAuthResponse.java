/* GEN
 * FastAuthResponse
 */
package com.netease.mpay.server.response;

public class FastAuthResponse {
    public boolean verified;
    public String errorMessage;
}
