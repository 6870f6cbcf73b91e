/*
 * Launch arguments of the screen that runs a login action for the game: the action's name and
 * the game's AuthenticationCallback, which hears the logged-in user.
 */
package com.netease.mpay.intent;

import android.content.Intent;
import android.os.Bundle;

import com.netease.mpay.AuthenticationCallback;

public class LoginIntentArgs extends AuthIntent {
    public String action;
    public AuthenticationCallback callback;

    public LoginIntentArgs(Intent intent) {
        super(intent);
        action = getStringArg(intent, IntentKeys.ACTION_NAME);
        callback = authCallback;
    }

    public LoginIntentArgs(Params args, AuthenticationCallback callback, String action) {
        super(args, callback, null, false);
        this.callback = callback;
        this.action = action;
    }

    @Override
    protected void fillBundle(Bundle bundle) {
        super.fillBundle(bundle);
        putStringArg(bundle, IntentKeys.ACTION_NAME, action);
    }
}
