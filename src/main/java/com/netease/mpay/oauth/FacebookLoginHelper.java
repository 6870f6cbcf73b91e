/*
 * Runs Facebook login and passes the outcome to the supplied KeyLoginIntent. login() clears any
 * current token, registers loginCallback on a new CallbackManager and starts the read-permission
 * login; the hosting activity must then forward its results through onActivityResult. On success,
 * fetchUserInfo requests the user's Graph "me" object, then starts a FacebookLoginTask with fields
 * from it and the access token, whose callback delivers the final intent. Cancel, error, a missing
 * Graph object and task failure each deliver a result as well, and MCountTracker events record the
 * outcomes.
 */
package com.netease.mpay.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.intent.AnalyticsReporter;
import com.netease.mpay.intent.KeyLoginIntent;
import com.netease.mpay.intent.TokenResultIntent;
import com.netease.mpay.intent.UserInfoIntent;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.FacebookLoginTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.widget.MCountTracker;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FacebookLoginHelper {

    private static short[] $ = {5019, 5012, 5016, 5009, 5017, 5006, 5719, 5722, 5650, 5712, 5727, 5715, 5723, 5650, 5723, 5715, 5727, 5719, 5714, 8414, 8411, 8396, 8386, 8391, 8397, 8433, 8414, 8412, 8385, 8392, 8391, 8386, 8395, 1259, 1251, 1263, 1255, 1250, 5705, 5726, 5704, 5710, 5719, 5711, 5720, 5716, 5727, 5726, 5633};

    private static String $(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (FacebookLoginHelper.$[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    private Activity activity;
    /**
     * Receives every outcome through deliverResult; it also supplies the game id, user id, login
     * params and forceRelogin flag, and receives the key read from the Graph object.
     */
    private KeyLoginIntent loginDispatcher;

    /**
     * Created only in login(), so onActivityResult before login() throws inside its try block, and
     * that exception is logged.
     */
    private CallbackManager callbackManager;

    public FacebookLoginHelper(Activity _activity, KeyLoginIntent _loginDispatcher) {
        activity = _activity;
        loginDispatcher = _loginDispatcher;
    }

    private FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
        private static short[] $ = {5910, 5904, 5894, 5894, 5888, 5910, 5910, 2829, 2831, 2816, 2829, 2827, 2818, -20140, -20139, -20156, -20143, -20135, -20132, -20099, -20139, -20157, -20157, -20143, -20137, -20139, -32076, -32077, -32069, -32066};


        private static String $(int i, int i2, int i3) {
            char[] cArr = new char[i2 - i];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) ($[i + i4] ^ i3);
            }
            return new String(cArr);
        }

        public void handleLoginResult(LoginResult loginResult) {
            // fetchUserInfo only queues an asynchronous Graph request, so the current access token
            // is set before its callback runs.
            Profile.fetchProfileForCurrentAccessToken();

            AccessToken token = loginResult.getAccessToken();

            fetchUserInfo(token);

            AccessToken.setCurrentAccessToken(token);

            MCountTracker.reportEventPair(activity, MCountTracker.EventKeys.facebook, $(0, 7, 5989));
        }

        @Override
        public void onCancel() {
            {
                // Clears any token so a cancelled login leaves no current Facebook session.
                AccessToken.setCurrentAccessToken(null);
            }

            loginDispatcher.deliverResult(activity, new AnalyticsReporter());

            MCountTracker.reportEventPair(activity, MCountTracker.EventKeys.facebook, $(7, 13, 2926));
        }

        @Override
        public void onError(FacebookException e) {
            Logger.error(e.getMessage());

            {
                AccessToken.setCurrentAccessToken(null);
            }

            loginDispatcher.deliverResult(activity, new TokenResultIntent(activity.getString(R.string.netease_mpay__login_err_no_facebook_user), false));

            Map<String, String> extra = new HashMap<>();
            String error = e.getMessage();
            // The Facebook error message is attached as an extra to the tracked error event.
            extra.put($(13, 26, -20176), error);
            MCountTracker.reportWithExtras(activity, MCountTracker.EventKeys.facebook, $(26, 30, -32046), extra);
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            handleLoginResult(loginResult);
        }
    };

    private void fetchUserInfo(final AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(
                token, new GraphRequest.GraphJSONObjectCallback() {
                    private static short[] $ = {11301, 11306, 11302, 11310, 13919, 13906};


                    private static String $(int i, int i2, int i3) {
                        char[] cArr = new char[i2 - i];
                        for (int i4 = 0; i4 < i2 - i; i4++) {
                            cArr[i4] = (char) ($[i + i4] ^ i3);
                        }
                        return new String(cArr);
                    }

                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (null != object) {
                            // The key field is written to the dispatcher before the task starts,
                            // so it is set even if the task later fails.
                            loginDispatcher.key = object.optString($(0, 4, 11339));
                            FacebookLoginTask loginTask =
                                    new FacebookLoginTask(
                                            activity,
                                            loginDispatcher.getGameId(),
                                            loginDispatcher.getUserId(),
                                            loginDispatcher.getLoginParams(),
                                            object.optString($(4, 6, 13878)),
                                            token,
                                            new BaseLoginTask.LoginCallback() {

                                                @Override
                                                public void onFailure(ApiCallback.ErrorType error, String message) {
                                                    loginDispatcher.deliverResult(
                                                            activity, new TokenResultIntent(message, loginDispatcher.forceRelogin && error.needsRelogin()));
                                                }

                                                @Override
                                                public void onSuccess(String message, AccountResponse2 extraResp) {
                                                    loginDispatcher.deliverResult(activity, new UserInfoIntent(message, extraResp));
                                                }
                                            }
                                    );
                            loginTask.start();
                        } else {
                            // A null Graph object means no user data came back; this is reported
                            // as a plain failure without relogin.
                            loginDispatcher.deliverResult(activity, new TokenResultIntent(activity.getString(R.string.netease_mpay__err_login_data_not_exist), false));
                        }
                    }

                });
        Bundle parameters = new Bundle();
        // Limits the Graph request to the listed fields, which include the two read in
        // onCompleted.
        parameters.putString($(0, 6, 5117), $(6, 19, 5694));
        request.setParameters(parameters);
        request.executeAsync();
    }

    public void login() {
        // Clears the previous token so the login starts from no current session.
        AccessToken.setCurrentAccessToken(null);
        {
            callbackManager = CallbackManager.Factory.create();
        }
        // Every login() call creates a new CallbackManager and registers the same loginCallback on
        // it.
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
        List<String> permissions = Arrays.asList($(19, 33, 8366), $(33, 38, 1166));
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.logInWithReadPermissions(activity, permissions);
        MCountTracker.reportLogEvent(activity, MCountTracker.EventKeys.facebook);
    }

    /**
     * Must receive the hosting activity's results so the SDK can invoke loginCallback; resultCode
     * is logged afterwards either way.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Logger.logException(e);
        }
        Logger.debug($(38, 49, 5691) + resultCode);
    }

}
