/*
 * A ThirdPartyLogin whose screens name the steps after the login request they carry (Douyin and
 * app-scheme logins): authorize sends the request, startLogin logs in with the token, the
 * provider name is the answer's broadcast action and the platform name the analytics key. The
 * launch arguments are a LoginRequest (parseRequest); toResponse reads an answer another app sends
 * back in an Intent the same way.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.Intent;

import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.IntentRequest;
import com.netease.mpay.intent.LoginRequest;
import com.netease.mpay.login.BaseLoginTask;

public abstract class LoginHandler extends ThirdPartyLogin {
    /**
     * The screen's launch arguments (the same object as intentArgs).
     */
    protected IntentArgs request;

    public LoginHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected IntentArgs toBaseParams(Intent intent) {
        request = parseRequest(intent);
        return request;
    }

    protected LoginRequest parseRequest(Intent intent) {
        return new LoginRequest(intent);
    }

    protected IntentRequest toResponse(Intent data) {
        return new IntentRequest(data);
    }

    public abstract boolean authorize();

    public abstract void startLogin(String token, BaseLoginTask.LoginCallback callback);

    public abstract String getProviderName();

    public abstract String getPlatformName();

    @Override
    public boolean sendAuthRequest() {
        return authorize();
    }

    @Override
    public void loginWithToken(String token, BaseLoginTask.LoginCallback callback) {
        startLogin(token, callback);
    }

    @Override
    public String getCallbackName() {
        return getProviderName();
    }

    @Override
    public String getChannelKey() {
        return getPlatformName();
    }
}
