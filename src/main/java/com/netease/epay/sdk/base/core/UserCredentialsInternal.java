/*
 * The SDK's own copy of the user's login: how the user logged in (LoginType) and the values of
 * that login, which the register request sends to the wallet server.
 */
package com.netease.epay.sdk.base.core;

import android.text.TextUtils;

public class UserCredentialsInternal {

    /** The kinds of login a host app can hand in. */
    public enum LoginType {
        TOKEN, COOKIE, THIRD_PARTY, CHANNELWALLET, MARKET, POPO;

        /**
         * The login type for an outer account type given by the host: the type of that name, in any
         * case; any other account is a third-party account.
         */
        public static LoginType getOutAccountType(String accountType) {
            for (LoginType type : values()) {
                if (type.name().equalsIgnoreCase(accountType)) {
                    return type;
                }
            }
            return THIRD_PARTY;
        }
    }

    public final LoginType loginType;
    // token login
    public String loginId;
    public String loginToken;
    public String loginKey;
    // cookie login
    public String cookie;
    public String cookieType;
    // outer account login
    public String outerAccountId;
    public String accountType;

    public UserCredentialsInternal(LoginType loginType) {
        this.loginType = loginType;
    }

    /** True when the values that this login type needs are all there. */
    public boolean validateData() {
        if (loginType == LoginType.TOKEN) {
            return !TextUtils.isEmpty(loginId) && !TextUtils.isEmpty(loginToken);
        } else if (loginType == LoginType.COOKIE) {
            return !TextUtils.isEmpty(loginId) && !TextUtils.isEmpty(cookie);
        }
        return !TextUtils.isEmpty(outerAccountId);
    }
}
