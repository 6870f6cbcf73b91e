/* GEN
 * CloudGameResponse
 */
package com.netease.mpay.server.response;

public class CloudGameResponse {
    public String data;
}
