/* GEN
 * OnePassResponse
 */
package com.netease.mpay.server.response;

public class OnePassResponse {
    public String token;
    public String mobile;
    public String operator;
    public String protocolName;
    public String protocolUrl;
}
