/*
 * Readies the SDK for a game before any login: this device's registration with the account
 * server (the user info the server keeps for the device), the SDK session config stored for the
 * game and the cached pay-channel config. Values the caller already holds are reused; the rest
 * are loaded, the user info from the server. The outcome goes to the LoginListener on the main
 * thread, with whatever was loaded even when it failed.
 * The second form logs a payment's account in with the code the pay channel handed back and
 * answers with the account's user info.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.netease.mpay.Logger;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.account.cache.PreferenceCache;
import com.netease.mpay.cache.model.PayChannelConfig;
import com.netease.mpay.cache.model.SessionState;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.BaseRequestTask;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.DeviceRegisterRequest;
import com.netease.mpay.server.request.UserSessionRequest;
import com.netease.mpay.server.response.UserInfoResponse;

public class LoginRequest {
    /**
     * Why readying failed: the network could not be reached, or the server refused.
     */
    public enum LoginError {
        NETWORK_ERROR,
        SERVER_ERROR
    }

    /**
     * What readying produced; any part may be null when it could not be had.
     */
    public static class LoginResult {
        public SessionState config;
        public UserInfoResponse userInfo;
        public PayChannelConfig payInfo;
    }

    public interface LoginListener {
        void onSuccess(LoginResult result);

        void onError(LoginError error, String message, LoginResult result);
    }

    private final Activity activity;
    private final String key;
    private final SessionState cachedConfig;
    private final UserInfoResponse cachedUserInfo;
    private final LoginListener listener;
    /**
     * True when nobody waits for the outcome (a refresh in the background).
     */
    private final boolean background;
    private BaseRequestTask<UserInfoResponse> paymentLogin;

    public LoginRequest(Activity activity, String key, SessionState config, UserInfoResponse userInfo,
                        LoginListener listener, boolean background) {
        this.activity = activity;
        this.key = key;
        this.cachedConfig = config;
        this.cachedUserInfo = userInfo;
        this.listener = listener;
        this.background = background;
    }

    public LoginRequest(Activity activity, String channelId, String productId, final String code, final String extra,
                        ApiCallback<UserInfoResponse> callback) {
        this(activity, channelId, null, null, null, false);
        paymentLogin = new BaseRequestTask<UserInfoResponse>(activity, channelId, productId, callback) {
            @Override
            protected Object runInBackground(TaskContext tc) throws ServerException {
                return new ServerRequester<UserInfoResponse>(this.activity, gameId, appId)
                        .request(new UserSessionRequest(code, extra, appId, gameId));
            }
        };
    }

    public void execute() {
        start();
    }

    public void start() {
        if (paymentLogin != null) {
            paymentLogin.execute();
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LoginResult result = new LoginResult();
                AccountStore store = new AccountStore(activity, key);
                result.config = cachedConfig != null ? cachedConfig : store.getSessionStore().load();
                result.payInfo = new PreferenceCache(activity).loadCachedSession();
                LoginError error = null;
                String message = null;
                try {
                    result.userInfo = cachedUserInfo != null ? cachedUserInfo
                            : new ServerRequester<UserInfoResponse>(activity, key, null)
                            .request(new DeviceRegisterRequest(key, store.loadAccount(), null));
                } catch (ServerException e) {
                    Logger.logException(e);
                    error = e.getCode() == ServerException.LOCAL_ERROR ? LoginError.NETWORK_ERROR : LoginError.SERVER_ERROR;
                    message = e.getMessage();
                }
                final LoginError failure = error;
                final String failureMessage = message;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onError(failure, failureMessage, result);
                        }
                    }
                });
            }
        }, background ? "mpay-refresh" : "mpay-ready").start();
    }
}
