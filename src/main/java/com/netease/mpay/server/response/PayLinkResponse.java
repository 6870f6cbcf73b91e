/* GEN
 * PayLinkResponse
 */
package com.netease.mpay.server.response;

public class PayLinkResponse {
    public String url;
    public String params;
}
