/*
 * Launch arguments of the login entry screen (the AUTH action): how the game opened the login
 * (AuthType), the game's message to show, a one-tap login prefetched on the way, and the channel
 * login hint a previous session left. The game's AuthenticationCallback is registered under
 * requestCode: deliver hands it the logged-in user, and a screen that closes without one has the
 * registry tell it the login failed.
 */
package com.netease.mpay.intent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.AuthenticationCallback;
import com.netease.mpay.LoginManager;
import com.netease.mpay.User;
import com.netease.mpay.login.BaseLoginTask;

public class AuthRequestWrapper extends LoginIntent {
    /**
     * How the login opens: the usual login, after a QR code scan, an automatic login with the last
     * account, a switch of account, or after a logout.
     */
    public enum AuthType {
        STANDARD,
        SCAN_CODE,
        AUTO_LOGIN,
        SWITCH_ACCOUNT,
        LOGOUT
    }

    /**
     * A login channel to offer first: its name, the key of its display config, and whether it
     * logs in by itself.
     */
    public static class ChannelLogin {
        public String channel;
        public String configKey;
        public boolean autoLogin;
    }

    public AuthType authType;
    /**
     * The game's text for the login screen; null for none.
     */
    public String message;
    public ExtraOnePass onePass;
    public ChannelLogin channelLogin;
    /**
     * True when the login must not lead on to a payment.
     */
    public boolean skipPayment;
    /**
     * Id of the game's callback in LoginManager's registry; -1 for none.
     */
    public long requestCode = -1;
    public AuthenticationCallback callback;

    public AuthRequestWrapper(Intent intent) {
        super(intent);
        int index = getIntArg(intent, IntentKeys.ACTION_ENTRY);
        authType = index >= 0 && index < AuthType.values().length ? AuthType.values()[index] : AuthType.STANDARD;
        message = getStringArg(intent, IntentKeys.EXTRA);
        onePass = (ExtraOnePass) getSerializableArg(intent, IntentKeys.ONE_PASS);
        skipPayment = getBooleanArg(intent, IntentKeys.RETRYABLE);
        requestCode = getLongArg(intent, IntentKeys.AUTH_CALLBACK);
        callback = authCallback;
    }

    public AuthRequestWrapper(AuthIntent login, AuthType authType, String message) {
        super(login);
        this.authType = authType != null ? authType : AuthType.STANDARD;
        this.message = message;
        this.callback = authCallback;
    }

    public void setOnePass(ExtraOnePass onePass) {
        this.onePass = onePass;
    }

    /**
     * This login's arguments, to relaunch a channel or another screen of the login with.
     */
    public LoginIntent getLaunchOptions() {
        return this;
    }

    public Params getAuthParams() {
        return getArgs();
    }

    /**
     * Options of a login started from this screen: the account the game named, not yet confirmed.
     */
    public BaseLoginTask.LoginConfig getScene() {
        return new BaseLoginTask.LoginConfig(accountName, false);
    }

    /**
     * Ends the login entry screen with its outcome. A logged-in user is the login's answer to the
     * game's callback; any other end reaches the callback when the screen closes (onPageClosed).
     */
    public void deliver(Activity activity, AuthResult result) {
        if (result instanceof UserInfoIntent && callback != null) {
            LoginManager.getInstance().authenticationCallbacks.remove(requestCode);
            callback.onLoginSuccess(new User((UserInfoIntent) result));
        }
        deliverResult(activity, result);
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putIntArg(bundle, IntentKeys.ACTION_ENTRY, authType.ordinal());
        putStringArg(bundle, IntentKeys.EXTRA, message);
        putSerializableArg(bundle, IntentKeys.ONE_PASS, onePass);
        putBooleanArg(bundle, IntentKeys.RETRYABLE, skipPayment);
    }
}
