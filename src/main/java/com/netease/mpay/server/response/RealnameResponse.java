/* GEN
 * RealnameResponse
 */
package com.netease.mpay.server.response;

public class RealnameResponse {
    public String active;
    public String mode;
    public String verified;
}
