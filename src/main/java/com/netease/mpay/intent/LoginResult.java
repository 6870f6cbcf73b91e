/*
 * Outcome of a login LoginManager2 ran without a screen (the guest login, or after a security
 * step): the account and the server's login answer.
 */
package com.netease.mpay.intent;

import com.netease.mpay.server.response.LoginResponse;

public class LoginResult extends IntentResult {
    public final String account;
    public final LoginResponse response;

    public LoginResult(String account, LoginResponse response) {
        super(LoginStage.DEFAULT, 0, null, null, null, false);
        this.account = account;
        this.response = response;
    }
}
