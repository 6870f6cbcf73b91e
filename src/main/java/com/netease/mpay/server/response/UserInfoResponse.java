/* GEN
 * UserInfoResponse
 */
package com.netease.mpay.server.response;

public class UserInfoResponse {
    public String userId;
    public String nickname;
    public String email;
    public String phone;
    public String address;
    public String gender;
    public long birthday;
    public long score;
    public String avatarUrl;
}
