/* GEN
 * RealnameStatus
 */
package com.netease.mpay.server.response;

public class RealnameStatus {
    public String realnameVerified;
    public String enableGuard;
    public String ageLevel;
}
