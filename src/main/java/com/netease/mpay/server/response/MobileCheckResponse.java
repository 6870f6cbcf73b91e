/* GEN
 * MobileCheckResponse
 */
package com.netease.mpay.server.response;

public class MobileCheckResponse {
    public boolean verified;
}
