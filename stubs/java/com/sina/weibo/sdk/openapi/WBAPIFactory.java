/*
 * Stand-in for the Weibo SDK's factory (not served by any registry). Weibo sign-in is an
 * outside service that is not rebuilt: this stand-in lets the user through. authorize answers
 * onComplete at once with a token it makes (a fresh uid and access token, valid one day);
 * without registerApp it answers onError.
 */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

import java.util.UUID;

public class WBAPIFactory {
    public static IWBAPI createWBAPI(Activity activity) {
        return new IWBAPI() {
            private AuthInfo authInfo;

            @Override
            public void registerApp(Context context, AuthInfo info) {
                authInfo = info;
            }

            @Override
            public void authorize(Activity activity, WbAuthListener listener) {
                if (authInfo == null) {
                    listener.onError(new UiError(-1, "app not registered", ""));
                    return;
                }
                Oauth2AccessToken token = new Oauth2AccessToken();
                token.setUid(String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 10000000000L)));
                token.setAccessToken(UUID.randomUUID().toString().replace("-", ""));
                token.setRefreshToken(UUID.randomUUID().toString().replace("-", ""));
                token.setExpiresTime(System.currentTimeMillis() + 24L * 3600 * 1000);
                listener.onComplete(token);
            }

            @Override
            public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
                // authorize has already answered: no sign-in screen result is pending.
            }
        };
    }
}
