/*
 * Logs in with the token the Blizzard SDK handed back, as every channel token login does
 * (ThirdPartyLoginTask), with the login options of the screen that started it.
 */
package com.netease.mpay.login;

import android.app.Activity;

public class LoginRequestTask extends ThirdPartyLoginTask {
    public LoginRequestTask(Activity activity, String gameId, String userId, LoginConfig config, String token,
              LoginCallback callback) {
        super(activity, gameId, userId, config, token, callback);
    }

    // The Blizzard account the token belongs to.
    public LoginRequestTask setAccountId(String accountId) {
        this.accountName = accountId;
        return this;
    }
}
