/* GEN
 * AccountInfo
 */
package com.netease.mpay.server.response;

public class AccountInfo {
    public boolean active;
    public String requestPermission;
    public String nonGuest;
    public String avatarUrl;
}
