/*
 * Stand-in for the Facebook SDK's sign-in manager (not served). Facebook sign-in is an outside
 * service that is not rebuilt: this stand-in lets the user through. logInWithReadPermissions
 * answers the registered callback at once with a token it makes (a fresh user id and token).
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (callback == null) return;
        if (permissions == null) {
            callback.onError(new FacebookException("no permissions asked"));
            return;
        }
        String userId = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits() % 1000000000000L));
        callback.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString().replace("-", ""), userId)));
    }
}
