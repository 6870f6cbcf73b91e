/*
 * The launch arguments of the login screens: the shared IntentArgs values plus the game's
 * AuthenticationCallback, the account name to offer and whether the login is a relaunch. The
 * callback is registered in LoginManager's authenticationCallbacks and only its id travels in
 * the extras; the receiving screen looks it up again.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.AuthenticationCallback;
import com.netease.mpay.LoginManager;
import com.netease.mpay.login.BaseLoginTask;

public class AuthIntent extends IntentArgs {
    // The game's callback for the login's outcome; null when the caller gave none.
    public AuthenticationCallback authCallback;
    // The account to offer first; null for none.
    public String accountName;
    // True when this login replaces one that was already running.
    public boolean relaunch;
    // The registry id of authCallback, -1 for none.
    private long callbackId = -1;

    public AuthIntent(Intent intent) {
        super(intent);
        callbackId = getLongArg(intent, IntentKeys.AUTH_CALLBACK);
        authCallback = callbackId != -1 ? LoginManager.getInstance().authenticationCallbacks.get(callbackId) : null;
        accountName = getStringArg(intent, IntentKeys.ACCOUNT_NAME);
        relaunch = getBooleanArg(intent, IntentKeys.RELAUNCH);
    }

    public AuthIntent(Params args, AuthenticationCallback authCallback, String accountName, boolean relaunch) {
        super(args);
        this.authCallback = authCallback;
        this.accountName = accountName;
        this.relaunch = relaunch;
    }

    // Copies another screen's login arguments, callback included.
    public AuthIntent(AuthIntent other) {
        super(other.getArgs());
        this.authCallback = other.authCallback;
        this.callbackId = other.callbackId;
        this.accountName = other.accountName;
        this.relaunch = other.relaunch;
    }

    public Params getBaseParams() {
        return getArgs();
    }

    // The game's id: the first shared launch value.
    public String getGameId() {
        return getFirst();
    }

    public String getAppId() {
        return getFirst();
    }

    // The user's id: the second shared launch value.
    public String getUserId() {
        return getSecond();
    }

    // This login's arguments as the LoginIntent that the login manager and follow-up screens take.
    public LoginIntent getRequest() {
        return this instanceof LoginIntent ? (LoginIntent) this : new LoginIntent(this);
    }

    // This login with another callback for its outcome.
    public LoginIntent withCallback(AuthenticationCallback callback) {
        return new LoginIntent(getArgs(), callback, accountName, relaunch);
    }

    // Options of a login task started for this login: the account the game named, not yet
    // confirmed.
    public BaseLoginTask.LoginConfig getLoginExtras() {
        return new BaseLoginTask.LoginConfig(accountName, false);
    }

    // Hands a result of this login's screen back to the screen that launched it, and closes it.
    public void deliverResult(Activity activity, AuthResult result) {
        result.deliver(activity);
    }

    public void dispatchResult(Activity activity, AuthResult result) {
        deliverResult(activity, result);
    }

    public void finishWith(Activity activity, AuthResult result) {
        deliverResult(activity, result);
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        if (authCallback != null && callbackId == -1) {
            callbackId = LoginManager.getInstance().authenticationCallbacks.register(authCallback);
        }
        putLongArg(bundle, IntentKeys.AUTH_CALLBACK, callbackId);
        putStringArg(bundle, IntentKeys.ACCOUNT_NAME, accountName);
        putBooleanArg(bundle, IntentKeys.RELAUNCH, relaunch);
    }
}
