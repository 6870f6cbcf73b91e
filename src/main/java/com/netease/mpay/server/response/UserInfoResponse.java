/*
 * The user-info reply: the user's profile fields, or the session key and its secret bytes, or
 * the server time.
 */
package com.netease.mpay.server.response;

public class UserInfoResponse extends EpayOrder {
    public String userId;
    public String nickname;
    public String email;
    public String phone;
    public String address;
    public String gender;
    public long birthday;
    public long score;
    public String avatarUrl;

    public UserInfoResponse() {
    }

    public UserInfoResponse(String sessionKey, byte[] secret) {
        this.sessionKey = sessionKey;
        this.secret = secret;
    }

    public UserInfoResponse(long serverTime) {
        this.serverTime = serverTime;
    }

    public String sessionKey;
    public byte[] secret;
    public long serverTime;
}
