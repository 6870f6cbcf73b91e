/* GEN
 * EmailRelatedMobileResponse
 */
package com.netease.mpay.server.response.urslogin;

public class EmailRelatedMobileResponse {
    public String message;
    public String relatedMobiles;
}
