/* GEN
 * MobileProfile
 */
package com.netease.mpay.server.response;

public class MobileProfile {
    public String startPage;
}
