/*
 * Launch arguments of a login flow: the game's launch values (game id, key, config) with the
 * game's AuthenticationCallback, the account to offer and the relaunch flag. Every screen of a
 * login channel gets a LoginIntent or one of its subclasses, and LoginManager hands its outcome
 * back through toResult.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;

import com.netease.mpay.AuthenticationCallback;
import com.netease.mpay.login.BaseLoginTask;

public class LoginIntent extends AuthIntent {
    public LoginIntent(Intent intent) {
        super(intent);
    }

    public LoginIntent(Params gameInfo, AuthenticationCallback callback, String accountName, boolean relaunch) {
        super(gameInfo, callback, accountName, relaunch);
    }

    /**
     * Copies another login's arguments, callback included.
     */
    public LoginIntent(AuthIntent other) {
        super(other);
    }

    /**
     * The game's launch values, to start another screen of the same login with.
     */
    public Params getGameInfo() {
        return getArgs();
    }

    /**
     * Options of a login this screen starts: the account the game named, not yet confirmed.
     */
    public BaseLoginTask.LoginConfig getLoginParams() {
        return new BaseLoginTask.LoginConfig(accountName, false);
    }

    /**
     * The key the game launched the login with (its second launch value).
     */
    public String getKey() {
        return getSecond();
    }

    /**
     * Options of a carrier (one-tap) login started from this screen: the account to offer, and no
     * confirmation yet.
     */
    public BaseLoginTask.LoginConfig getCarrierParams() {
        return new BaseLoginTask.LoginConfig(accountName, false);
    }

    /**
     * Hands a result of this login's screen back to the screen that launched it, and closes the
     * screen.
     */
    public void deliverResult(Activity activity, AuthResult result) {
        result.deliver(activity);
    }

    /**
     * The result the launching screen receives for this login's outcome; the outcome already
     * carries what the caller reads.
     */
    public IntentResult toResult(Activity activity, IntentResult outcome) {
        return outcome;
    }
}
