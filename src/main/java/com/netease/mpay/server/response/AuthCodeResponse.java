/* GEN
 * AuthCodeResponse
 */
package com.netease.mpay.server.response;

public class AuthCodeResponse {
    public String code;
}
