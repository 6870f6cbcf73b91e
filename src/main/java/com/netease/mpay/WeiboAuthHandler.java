/*
 * Runs Weibo SDK authorization and trades the resulting access token for a game account login.
 * onCreate registers the app with the SDK using the UserCredential from CompatUtils feature 3,
 * then posts authorize to the main looper; the SDK answers through the WbAuthListener methods
 * onComplete, onCancel and onError. handleResult passes activity results on to the SDK. onComplete
 * runs a WeiboLoginTask whose callback delivers a UserInfoIntent or offers a retry dialog, while
 * the cancel and error paths deliver an AnalyticsReporter through the AuthIntent.
 */
package com.netease.mpay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.netease.mpay.auth.UserCredential;
import com.netease.mpay.intent.AnalyticsReporter;
import com.netease.mpay.intent.AuthIntent;
import com.netease.mpay.intent.AuthResult;
import com.netease.mpay.intent.IntentArgs;
import com.netease.mpay.intent.UserInfoIntent;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.WeiboLoginTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.widget.DialogHelper;
import com.netease.mpay.widget.MCountTracker;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

public class WeiboAuthHandler extends ResultPage implements WbAuthListener {
    /**
     * Static, so it is shared by every instance in the process: only the first onCreate waits 500
     * ms before authorizing, and later ones use 0.
     */
    private static boolean firstLaunch = true;

    /**
     * Stays null if createWBAPI throws, which is why handleResult checks it before forwarding.
     */
    private IWBAPI weiboApi;

    public WeiboAuthHandler(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Shows the failure alert and delivers the result at once, without waiting for the alert to be
     * dismissed.
     */
    private void showLoginFailed() {
        new DialogHelper(activity).showAlerterWindow(activity.getString(R.string.netease_mpay__login_failed));
        ((AuthIntent) intentArgs).deliverResult(activity, new AnalyticsReporter());
    }

    protected AuthIntent createParams(Intent intent) {
        return new AuthIntent(intent);
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data, AuthResult result) {
        // The base class handles the result first; the SDK gets it only when weiboApi exists.
        super.handleResult(requestCode, resultCode, data, result);
        if (null != weiboApi) {
            weiboApi.authorizeCallback(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context appContext = activity.getBaseContext();
        // Feature 3 is cast to UserCredential, whose token and username fill the AuthInfo; a null
        // value throws NullPointerException inside the try and ends in showLoginFailed.
        UserCredential userCredential = (UserCredential) CompatUtils.getFeatureValue(activity, 3);
        try {
            weiboApi = WBAPIFactory.createWBAPI(activity);
            // AuthInfo gets the base context, not the activity, while createWBAPI above gets the
            // activity.
            weiboApi.registerApp(appContext, new AuthInfo(appContext, userCredential.token, userCredential.username, null));

            // Only the first authorization in this process is delayed.
            long delay = 0;
            if (firstLaunch) {
                firstLaunch = false;
                delay = 500;
            }

            // Logs a fixed label followed by the chosen delay, for example 500 on the first
            // launch.
            Logger.log(decodeString(0, 13, 4610) + delay);
            // The runnable has its own try block because exceptions thrown when it runs later on
            // the main looper cannot reach the outer catch.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        weiboApi.authorize(activity, WeiboAuthHandler.this);
                        MCountTracker.reportLogEvent(activity, MCountTracker.EventKeys.WEIBO);
                    } catch (Exception e) {
                        Logger.log(e);
                        showLoginFailed();
                    }
                }
            }, delay);

        } catch (Exception | Error e) {
            Logger.log(e);
            showLoginFailed();
        }
    }

    @Override
    protected IntentArgs createIntentArgs(Intent intent) {
        return createParams(intent);
    }

    @Override
    public void onCancel() {
        ((AuthIntent) intentArgs).deliverResult(activity, new AnalyticsReporter());
        // Cancellation delivers an AnalyticsReporter result first and then records a Weibo event
        // pair.
        MCountTracker.reportEventPair(activity, MCountTracker.EventKeys.WEIBO, decodeString(13, 19, 1305));
    }

    @Override
    public void onComplete(Oauth2AccessToken token) {
        // The login task gets the game id, user id and login extras from the AuthIntent, plus the
        // SDK's OAuth token.
        new WeiboLoginTask(activity,
                ((AuthIntent) intentArgs).getGameId(),
                ((AuthIntent) intentArgs).getUserId(),
                ((AuthIntent) intentArgs).getLoginExtras(),
                token.getAccessToken(),
                new BaseLoginTask.LoginCallback() {
                    @Override
                    public void onFailure(ApiCallback.ErrorType errorType, String errorMsg) {
                        // The retry button calls authorize again with this handler as listener,
                        // restarting the SDK flow; the return button delivers an AnalyticsReporter
                        // result; false is passed as the last showAlert argument.
                        new DialogHelper(activity).showAlert(
                                errorMsg,
                                activity.getString(R.string.netease_mpay__retry),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        weiboApi.authorize(activity, WeiboAuthHandler.this);
                                    }
                                },
                                activity.getString(R.string.netease_mpay__return),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((AuthIntent) intentArgs).deliverResult(activity, new AnalyticsReporter());
                                    }
                                },
                                false);
                    }

                    @Override
                    public void onSuccess(String token, AccountResponse2 accountResponse) {
                        ((AuthIntent) intentArgs).deliverResult(activity, new UserInfoIntent(token, accountResponse));
                    }
                }
        ).execute();
        // Reported right after launch, before the login task's callback can run.
        MCountTracker.reportEventPair(activity, MCountTracker.EventKeys.WEIBO, decodeString(19, 26, 19871));
    }

    @Override
    public void onError(UiError error) {
        // Errors reuse showLoginFailed, so the alert and result delivery match those of a setup
        // failure.
        showLoginFailed();
        MCountTracker.reportEventPair(activity, MCountTracker.EventKeys.WEIBO, decodeString(26, 30, -22900));
    }
    
    // Decodes an XOR-masked string from encodedChars.
    private static String decodeString(int start, int end, int key) {
        // The ranges used are 0–13, 13–19, 19–26 and 26–30, which together cover all 30 entries.
        char[] chars = new char[end - start];
        for(int index = 0; index < end - start; ++index) {
            chars[index] = ((char) (encodedChars[start + index] ^ key));
        }
        return new String(chars);
    }

    private static short[] encodedChars={4710, 4711, 4718, 4707, 4731, 4687, 4715, 4718, 4718, 4715, 4721, 4664, 4642, 1402, 1400, 1399, 1402, 1404, 1397, 19948, 19946, 19964, 19964, 19962, 19948, 19948, -22806, -22803, -22811, -22816};
}
