/*
 * Runs Google sign-in and passes the outcome to the supplied FlagsIntent. login() builds a
 * GoogleApiClient that asks for a server auth code; it starts sign-in at once, or first signs out
 * in onConnected when the request is confirmed or forces relogin. onActivityResult sends a
 * received auth code to GoogleLoginTask. A missing code, an unexpected result, a connection
 * failure or a suspension falls back to tryCachedLogin, which tries an AutoLoginTask from stored
 * credentials and otherwise reports failure. Cancellation is reported with its own message.
 */
package com.netease.mpay.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.netease.mpay.CompatUtils;
import com.netease.mpay.R;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.DeviceProfile;
import com.netease.mpay.cache.model.Record;
import com.netease.mpay.intent.FlagsIntent;
import com.netease.mpay.intent.TokenResultIntent;
import com.netease.mpay.intent.UserInfoIntent;
import com.netease.mpay.login.AutoLoginTask;
import com.netease.mpay.login.BaseLoginTask;
import com.netease.mpay.login.GoogleLoginTask;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.widget.MCountTracker;

public class GoogleLoginHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static short[] $ = {6200, 6207, 6199, 6194, 3001, 3007, 2985, 2985, 2991, 3001, 3001, 5103, 5101, 5090, 5103, 5097, 5088};

    private static String $(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (GoogleLoginHelper.$[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    private FragmentActivity activity;
    private FlagsIntent loginRequest;
    private GoogleApiClient apiClient;
    /**
     * Set by login() and cleared by onConnected, so the sign-out before sign-in runs at most once
     * per login() call.
     */
    private boolean needsSignOut = false;

    public GoogleLoginHelper(FragmentActivity _activity, FlagsIntent _loginRequest) {
        activity = _activity;
        loginRequest = _loginRequest;
    }

    private void notifyResult(ApiCallback.ErrorType errorType, String message) {
        // Relogin is flagged only when the error type needs it and the request forces relogin.
        loginRequest.deliverResult(activity, new TokenResultIntent(message, errorType.needsRelogin() && loginRequest.forceRelogin));
    }

    private void notifyFailure(String message) {
        // Used for failures that never ask for relogin.
        loginRequest.deliverResult(activity, new TokenResultIntent(message, false));
    }

    private void startSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        // 9000 is the request code that onActivityResult checks; the two must stay equal.
        activity.startActivityForResult(signInIntent, 9000);

        MCountTracker.reportLogEvent(activity, MCountTracker.EventKeys.google);
    }

    private void tryCachedLogin() {
        MCountTracker.reportEventPair(activity, MCountTracker.EventKeys.google, $(0, 4, 6238));

        // When the request is not enabled, the cached path reports failure without reading the
        // store.
        if (!loginRequest.enabled) {
            reportLoginFailure();
            return;
        }

        AccountStore secStore = new AccountStore(activity, loginRequest.getGameId());
        Record record = secStore.getRecordStore().getAccount(loginRequest.getUserId());
        DeviceProfile deviceInfo = secStore.loadAccount();

        // Auto login runs only with a device ticket and signature and a stored record of type 5
        // that has a non-empty subtitle; otherwise a generic failure is reported.
        if (null != deviceInfo
                && null != deviceInfo.ticket
                && null != deviceInfo.signature
                && null != record
                && record.type == 5
                && !TextUtils.isEmpty(record.subtitle)) {

            AutoLoginTask loginTask = new AutoLoginTask(activity, loginRequest.getGameId(), loginRequest.getUserId(), record, false, new BaseLoginTask.LoginCallback() {

                @Override
                public void onFailure(ApiCallback.ErrorType error, String message) {

                    // The error type and message from the auto login are dropped; only the generic
                    // failure text is delivered.
                    reportLoginFailure();
                }

                @Override
                public void onSuccess(String message, AccountResponse2 extraResp) {
                    loginRequest.deliverResult(activity, new UserInfoIntent(message, extraResp));
                }
            }, null);
            loginTask.start();

        } else {
            reportLoginFailure();
        }
    }

    private void reportLoginFailure() {
        notifyFailure(activity.getString(R.string.netease_mpay__login_failed));
    }

    public void login() {

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode((String) CompatUtils.getFeatureValue(activity, 5))
                .build();

        apiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addOnConnectionFailedListener(this)
                .addConnectionCallbacks(this)
                .build();

        // For a confirmed or forced-relogin request, sign-in waits for onConnected so the previous
        // account is signed out first.
        needsSignOut = loginRequest.confirmed || loginRequest.forceRelogin;
        if (!needsSignOut) {
            startSignIn();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (9000 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                final GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                String authTicket = null;

                if (null != result && result.isSuccess() && null != result.getSignInAccount()) {
                    authTicket = result.getSignInAccount().getServerAuthCode();
                }
                // An empty or missing auth code, including a failed sign-in result, falls back to
                // the cached-credential path.
                if (!TextUtils.isEmpty(authTicket)) {
                    MCountTracker.reportEventPair(activity, MCountTracker.EventKeys.google, $(4, 11, 3018));
                    GoogleLoginTask task =
                            new GoogleLoginTask(activity, loginRequest.getGameId(), loginRequest.getUserId(), loginRequest.getLoginParams(), apiClient, authTicket,
                                    new BaseLoginTask.LoginCallback() {

                                        @Override
                                        public void onFailure(ApiCallback.ErrorType error, String message) {
                                            // For relogin-type or invalid-account errors on a
                                            // connected client, the app signs out before
                                            // reporting, so the next attempt asks for an account
                                            // again.
                                            if (apiClient.isConnected() &&
                                                    (error.needsRelogin() || ApiCallback.ErrorType.ACCOUNT_INVALID == error)) {
                                                Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(
                                                        new ResultCallback<Status>() {
                                                            @Override
                                                            public void onResult(Status status) {
                                                                notifyResult(error, message);
                                                            }
                                                        }
                                                );
                                            } else {
                                                notifyResult(error, message);
                                            }
                                        }

                                        @Override
                                        public void onSuccess(String message, AccountResponse2 extraResp) {
                                            loginRequest.deliverResult(activity, new UserInfoIntent(message, extraResp));
                                        }
                                    }
                            );
                    task.start();
                } else {
                    tryCachedLogin();
                }
            } else if (Activity.RESULT_CANCELED == resultCode) {
                notifyFailure(activity.getString(R.string.netease_mpay__login_err_google_auth_cancel));
                MCountTracker.reportEventPair(activity, MCountTracker.EventKeys.google, $(11, 17, 5004));
            } else {
                tryCachedLogin();
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Connection with no pending sign-out does nothing, because sign-in already started in
        // login().
        if (needsSignOut) {
            needsSignOut = false;
            Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {

                            // Sign-in starts only after sign-out completes; the status is not
                            // checked.
                            startSignIn();
                        }
                    }
            );

        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // A cancelled connection is reported as a Google auth cancel; any other connection error
        // tries cached credentials.
        if (connectionResult.getErrorCode() == ConnectionResult.CANCELED) {
            notifyFailure(activity.getString(R.string.netease_mpay__login_err_google_auth_cancel));
        } else {
            tryCachedLogin();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

        // A suspended connection also falls back to cached credentials.
        tryCachedLogin();
    }

}
