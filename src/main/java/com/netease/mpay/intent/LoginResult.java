/*
 * Outcome of a login LoginManager ran without a screen (the guest login, or after a security
 * step): the account and the server's login answer. It reaches the caller as the logged-in user
 * (the account with the answer's token).
 */
package com.netease.mpay.intent;

import android.content.Intent;

import com.netease.mpay.server.response.LoginResponse;

public class LoginResult extends UserInfoIntent {
    public final String account;
    public final LoginResponse response;

    public LoginResult(String account, LoginResponse response) {
        super(account, response != null ? response.token : null);
        this.account = account;
        this.response = response;
    }

    // Reads it back on the screen that opened the login page (AuthResult.parse): the account is
    // the user it logged in; the server's answer stayed with the page.
    public LoginResult(int resultCode, Intent data) {
        super(resultCode, data);
        this.account = userId;
        this.response = null;
    }
}
