/*
 * Stand-in for the Blizzard mobile auth SDK (not served). Blizzard sign-in is an outside
 * service that is not rebuilt: this stand-in lets the user through. startAuthenticationFlow
 * answers the registered listener at once with an account and token it makes, which then is
 * the signed-in account; without init it answers an error.
 */
package com.blizzard.mobile.auth;

import android.app.Activity;
import android.content.Context;

import com.blizzard.mobile.auth.account.BlzAccount;
import com.blizzard.mobile.auth.environment.EnvironmentType;
import com.blizzard.mobile.auth.error.BlzMobileAuthError;

import java.util.UUID;

public class MobileAuth {
    private static final MobileAuth instance = new MobileAuth();
    private MobileAuthConfig config;
    private CallbackManager callbackManager;
    private BlzAccount account;

    public static MobileAuth getInstance() {
        return instance;
    }

    public void init(Context context, MobileAuthConfig config) {
        this.config = config;
    }

    public void registerAuthFlowListener(CallbackManager callbackManager, AuthenticationFlowListener listener) {
        callbackManager.listener = listener;
        this.callbackManager = callbackManager;
    }

    public void startAuthenticationFlow(Activity activity) {
        if (callbackManager == null || callbackManager.listener == null) return;
        if (config == null) {
            callbackManager.listener.onError(new BlzMobileAuthError(-1, "mobile auth not initialised"));
            return;
        }
        EnvironmentType env = config.environment == null ? EnvironmentType.PRODUCTION : config.environment.environmentType;
        String id = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
        account = new BlzAccount(id, UUID.randomUUID().toString().replace("-", ""), "CN", env, "Player" + id);
        callbackManager.listener.onAuthenticated(account);
    }

    public boolean isAuthenticated() {
        return account != null;
    }

    public BlzAccount getAuthenticatedAccount() {
        return account;
    }

    /** Switches to the signed-in account with that id; only the current one is known here. */
    public void setAuthenticatedAccount(String accountId, OnAuthenticatedAccountSetListener listener) {
        if (account != null && account.getAccountId().equals(accountId)) {
            listener.onAuthenticatedAccountSet(account);
        } else {
            listener.onError(new BlzMobileAuthError(-2, "no such signed-in account"));
        }
    }
}
