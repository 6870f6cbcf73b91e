/* GEN
 * LinkResponse
 */
package com.netease.mpay.server.response;

public class LinkResponse {
    public String url;
    public String urlPattern;
}
