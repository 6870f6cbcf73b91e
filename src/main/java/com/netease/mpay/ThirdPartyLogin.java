/*
 * Base of the screens that log in through another app (WeChat, Yixin, Douyin, an app URL
 * scheme). onCreate sends the app its authorisation request (sendAuthRequest) and listens for the
 * answer the app's handler screen broadcasts under getCallbackName (AuthResultSender). A token in
 * the answer goes to loginWithToken, whose outcome ends the screen: the user's info on success, the
 * message on failure; an answer without a token ends it as cancelled.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.mpay.auth.AuthResultSender;
import com.netease.mpay.intent.AnalyticsReporter;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.TokenResultIntent;
import com.netease.mpay.intent.UserInfoIntent;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.widget.MCountTracker;

public abstract class ThirdPartyLogin extends BaseActivity<IntentArgs> {
    /**
     * The screen's launch arguments (the same object as intentArgs).
     */
    protected IntentArgs params;
    private BroadcastReceiver receiver;

    public ThirdPartyLogin(Activity activity) {
        super(activity);
    }

    @Override
    protected IntentArgs toBaseParams(Intent intent) {
        return new AuthIntent(intent);
    }

    /**
     * Sends the other app its authorisation request; false when the app or its config is missing.
     */
    public abstract boolean sendAuthRequest();

    /**
     * The broadcast action the other app's answer comes back under.
     */
    public abstract String getCallbackName();

    public abstract void loginWithToken(String token, BaseLoginTask.LoginCallback callback);

    /**
     * The analytics key of this login channel.
     */
    public abstract String getChannelKey();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = intentArgs;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onAnswer(intent);
            }
        };
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(getCallbackName()));
        AuthResultSender.recordTaskId(activity);
        AuthResultSender.setListener(intentArgs);
        MCountTracker.reportEventPair(activity, getChannelKey(), "start");
        if (!sendAuthRequest()) {
            finishWith(new TokenResultIntent(activity.getString(R.string.netease_mpay__login_err_login_channel_not_available), false));
        }
    }

    private void onAnswer(Intent answer) {
        String token;
        try {
            token = AuthResultSender.parseResult(answer);
        } catch (AuthResultSender.AuthException e) {
            finishWith(new AnalyticsReporter());
            return;
        }
        loginWithToken(token, new BaseLoginTask.LoginCallback() {
            @Override
            public void onSuccess(String userId, AccountResponse2 response) {
                finishWith(new UserInfoIntent(userId, response));
            }

            @Override
            public void onError(ApiCallback.ErrorType errorType, String message) {
                finishWith(new TokenResultIntent(message, errorType != null && errorType.needsRelogin()));
            }
        });
    }

    protected void finishWith(AuthResult result) {
        result.deliver(activity);
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }
}
