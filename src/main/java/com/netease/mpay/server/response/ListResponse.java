/* GEN
 * ListResponse
 */
package com.netease.mpay.server.response;

public class ListResponse {
    public String appCache;
    public String accountCache;
}
