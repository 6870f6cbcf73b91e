/*
 * The wallet user's login as the host app gives it: either a token login (login id, token and
 * login key) or a cookie login (user id and cookie). intern turns it into the SDK's own
 * UserCredentialsInternal, which the register request sends.
 */
package com.netease.epay.sdk.core;

import com.netease.epay.sdk.base.core.UserCredentialsInternal;

public class UserCredentials {
    private final UserCredentialsInternal.LoginType loginType;
    private String loginId;
    private String loginToken;
    private String loginKey;
    private String cookie;

    private UserCredentials(UserCredentialsInternal.LoginType loginType) {
        this.loginType = loginType;
    }

    public static UserCredentials initWithToken(String loginId, String loginToken, String loginKey) {
        UserCredentials credentials = new UserCredentials(UserCredentialsInternal.LoginType.TOKEN);
        credentials.loginId = loginId;
        credentials.loginToken = loginToken;
        credentials.loginKey = loginKey;
        return credentials;
    }

    public static UserCredentials initWithCookie(String userId, String cookie) {
        UserCredentials credentials = new UserCredentials(UserCredentialsInternal.LoginType.COOKIE);
        credentials.loginId = userId;
        credentials.cookie = cookie;
        return credentials;
    }

    /** A fresh internal copy, so later changes by the SDK do not reach the host's object. */
    UserCredentialsInternal intern() {
        UserCredentialsInternal internal = new UserCredentialsInternal(loginType);
        internal.loginId = loginId;
        internal.loginToken = loginToken;
        internal.loginKey = loginKey;
        internal.cookie = cookie;
        return internal;
    }
}
