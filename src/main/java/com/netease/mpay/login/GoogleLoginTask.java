/*
 * Logs in with the server auth code that Google sign-in handed back, as every channel token login
 * does (ThirdPartyLoginTask), with the login options of the screen that started it. The sign-in's
 * GoogleApiClient comes along for the caller's sake; the login itself needs only the code.
 */
package com.netease.mpay.login;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleLoginTask extends ThirdPartyLoginTask {
    public GoogleLoginTask(Activity activity, String gameId, String userId, LoginConfig config, GoogleApiClient apiClient,
                           String authCode, LoginCallback callback) {
        super(activity, gameId, userId, config, authCode, callback);
    }
}
