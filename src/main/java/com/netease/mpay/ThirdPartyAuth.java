/*
 * A ThirdPartyLogin that only fetches the channel's credentials for the game (WeChat's
 * authorisation code): the code the app answers with goes to the game's GetCredentialsCallback
 * instead of logging in, and the screen closes; a screen that ends without it tells the callback
 * it failed.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.Intent;

import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.CredentialsIntent;
import com.netease.mpay.intent.DefaultResult;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.widget.MCountTracker;

import java.util.HashMap;

public abstract class ThirdPartyAuth extends ThirdPartyLogin {
    public ThirdPartyAuth(Activity activity) {
        super(activity);
    }

    @Override
    protected IntentArgs toBaseParams(Intent intent) {
        return new CredentialsIntent(intent);
    }

    @Override
    public void loginWithToken(String code, BaseLoginTask.LoginCallback callback) {
        GetCredentialsCallback credentials = ((CredentialsIntent) params).callback;
        if (credentials != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("code", code);
            credentials.onSuccess(map);
        }
        finishWith(new DefaultResult());
    }

    /**
     * The screen ends without the code (the app refused the request, or the user cancelled or
     * denied it): the game hears the failure, as BlizzardCredentialFlow tells it.
     */
    @Override
    protected void finishWith(AuthResult result) {
        GetCredentialsCallback credentials = ((CredentialsIntent) params).callback;
        if (!(result instanceof DefaultResult) && credentials != null) {
            credentials.onFail(GetCredentialsErrCode.UNKNOWN_ERR);
        }
        super.finishWith(result);
    }

    @Override
    public String getChannelKey() {
        return MCountTracker.EventKeys.WEIXIN;
    }
}
