/*
 * Keeps one login cache and wait list per game key, where the key is extended by the current
 * RuntimeState manager id. login waits for MPayBridge.initCloudGame, then either answers from a
 * full cache and refreshes it in the background, or calls doLogin. doLogin queues the callback and
 * runs at most one LoginRequest per key. When that request ends, processResult merges its result
 * into the cache, runs one-time follow-up work, closes the shared dialog and hands back the queued
 * callbacks. The singleton, the dialog and the one-time flags are shared by all keys.
 */
package com.netease.mpay;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.netease.mpay.bridge.MPayBridge;
import com.netease.mpay.bridge.JsonResultCallback;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.DeviceProfile;
import com.netease.mpay.cache.model.PayChannelConfig;
import com.netease.mpay.cache.model.SessionState;
import com.netease.mpay.login.LoginRequest;
import com.netease.mpay.server.response.UserInfoResponse;
import com.netease.mpay.widget.LoadingDialog;
import com.netease.mpay.widget.MCountTracker;
import com.netease.mpay.widget.ThreadPools;
import com.netease.mpay.widget.http.HttpClientProvider;
import com.netease.mpay.widget.stats.ExpiryStats;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class LoginStateManager {
    public interface LoginCallback {
        void onLoginSuccess(SessionState config, UserInfoResponse userInfo);

        void onLoginError(LoginRequest.LoginError error, String message);
    }

    /**
     * Per-key cache and wait list. loading is true from the moment doLogin starts a request until
     * processResult clears it, and callbacks collects every caller that arrived in the meantime.
     */
    private class RequestState {
        ArrayList<LoginCallback> callbacks = new ArrayList<>();
        Boolean loading = false;
        SessionState config = null;
        UserInfoResponse userInfo = null;
        PayChannelConfig payInfo = null;
        String channelState = null;
    }

    private static LoginStateManager instance = null;
    private static short[] encodedChars = new short[]{555};
    // Decodes an XOR-obfuscated string from encodedChars.
    private static String decodeString(int start, int len, int seed) {
        char[] chars = new char[len - start];
        for (int i = 0; i < len - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ seed);
        }
        return new String(chars);
    }
    private final Boolean lock = true;
    private HashMap<String, RequestState> states = new HashMap<>();
    private LoadingDialog dialog;
    private boolean tipShown = false;
    private boolean linkChecked = false;

    private LoginStateManager() {
    }

    public static LoginStateManager getInstance(Context context) {
        if (LoginStateManager.instance != null) {
            return LoginStateManager.instance;
        }

        synchronized (LoginStateManager.class) {
            if (LoginStateManager.instance == null) {
                LoginStateManager.instance = new LoginStateManager();
            }
        }
        return LoginStateManager.instance;
    }

    /**
     * With a runtime locale config whose locale string is "en", the key "g1" becomes "g1", a
     * one-character separator, then "en", so each locale keeps its own login state (as GroupStore
     * keeps a group per locale); with no config the key is used as given. A missing entry is created empty, so this
     * never returns null.
     */
    private RequestState getState(Context context, String key) {
        synchronized (RequestState.class) {
            if (states == null) {
                states = new HashMap<>();
            }

            StringBuilder keyBuilder = new StringBuilder(key);
            if (RuntimeState.manager != null) {
                keyBuilder.append(decodeString(0x0, 0x1, 628));
                keyBuilder.append(RuntimeState.manager.getLocaleString());
            }
            key = keyBuilder.toString();
            if (states.get(key) == null) {
                states.put(key, new RequestState());
            }
            return states.get(key);
        }
    }

    /**
     * A null callback is queued too and skipped on delivery. The request starts from the cached
     * config and user info, and its last argument is true exactly when callback is null.
     */
    private void doLogin(final Activity activity, final String key, final boolean showDialog, final LoginCallback callback) {
        synchronized (lock) {
            getState(activity, key).callbacks.add(callback);
            // A request for this key is already running, so this caller only waits in the list and
            // is answered by that request.
            if (getState(activity, key).loading) {
                return;
            }

            getState(activity, key).loading = true;
        }

        if (showDialog) {
            if (dialog == null) {
                dialog = LoadingDialog.create(activity, false);
            }

            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

        (new LoginRequest(activity, key, getState(activity, key).config, getState(activity, key).userInfo, new LoginRequest.LoginListener() {
            private ArrayList<LoginCallback> processResult(final String key, final LoginRequest.LoginResult result) {
                // Runs for success and error alike. It sets the channel state to
                // RuntimeState.defaultText, which is one of the conditions login checks before
                // answering from the cache.
                getState(activity, key).channelState = RuntimeState.defaultText;
                // Only non-null parts of the result replace the cache, so an error that carries no
                // result keeps the last good values.
                if (result != null && result.config != null) {
                    getState(activity, key).config = result.config;
                }

                if (result != null && result.userInfo != null) {
                    getState(activity, key).userInfo = result.userInfo;
                }

                if (result != null && result.payInfo != null) {
                    getState(activity, key).payInfo = result.payInfo;
                }
                synchronized (lock) {
                    getState(activity, key).loading = false;
                }

                //初始化成功的后续步骤
                final SessionState config = getState(activity, key).config;
                // Runs once per manager, on the CPU pool. It reports the seconds left until the
                // SDK end time: an end time 90,000 ms from now gives 90, and an end time of zero
                // or below reports 0.
                if (!tipShown && config != null) {
                    tipShown = true;
                    ThreadPools.cpu().execute(new Runnable() {
                        @Override
                        public void run() {
                            long envir = 0;
                            long endTime = HttpClientProvider.getInstance().getSdkEndTime();
                            if (endTime > 0) {
                                envir = (endTime - System.currentTimeMillis()) / 1000;
                            }
                            ExpiryStats.setRemainSeconds(envir);
                            MCountTracker.getInstance().report(ExpiryStats.get());
                        }
                    });
                }

                // Also runs once per manager. It starts SessionMonitor with the stored device id
                // when the session config enables it and the device runs API 14 or later. The flag
                // is set either way, so a disabled monitor is not checked again.
                if (!linkChecked && config != null) {
                    if (config.sessionMonitorEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        DeviceProfile info = new AccountStore(activity, key).loadAccount();
                        SessionMonitor.start(activity.getApplication(), key, info == null ? null : info.ticket, config.sessionMonitorConfig);
                    }
                    linkChecked = true;
                }

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }

                // The wait list is swapped for a new one before any callback runs, so each queued
                // callback is answered once and later logins queue into a fresh list.
                final ArrayList<LoginCallback> callbacks = getState(activity, key).callbacks;
                getState(activity, key).callbacks = new ArrayList<>();
                return callbacks;
            }

            @Override
            public void onSuccess(LoginRequest.LoginResult result) {
                // The result's session config is saved before any callback runs. Callbacks get this result's
                // config and user info, not the merged cache.
                new AccountStore(activity, key).getSessionStore().save(result.config);

                ArrayList<LoginCallback> callbacks = processResult(key, result);
                for (final LoginCallback callbackItem : callbacks) {
                    if (callbackItem != null) {
                        callbackItem.onLoginSuccess(result.config, result.userInfo);
                    }
                }
            }

            @Override
            public void onError(LoginRequest.LoginError error, String message, LoginRequest.LoginResult result) {
                ArrayList<LoginCallback> callbacks = processResult(key, result);
                for (final LoginCallback callbackItem : callbacks) {
                    if (callbackItem != null) {
                        callbackItem.onLoginError(error, message);
                    }
                }
            }
        }, callback == null)).start();
    }

    /**
     * Never returns null: until a login has stored user info, an empty UserInfoResponse is
     * returned, and that empty object is not cached.
     */
    public UserInfoResponse getResponse(Context context, String key) {
        UserInfoResponse response = getState(context, key).userInfo;
        if (response == null) {
            response = new UserInfoResponse();
        }
        return response;
    }

    /**
     * Only drops the static reference. The next getInstance builds a manager with an empty cache
     * and both one-time flags cleared.
     */
    public void reset() {
        instance = null;
    }

    public void login(final Activity activity, final String key, final boolean showDialog, final LoginCallback callback) {
        MPayBridge.getInstance().initCloudGame(activity, new JsonResultCallback() {
            @Override
            public void onResult(JSONObject result) {
                RequestState requestState = getState(activity, key);
                // The cache is used only when config, user info and pay info are all present and
                // the last request ended under the current defaultText. Otherwise the caller waits
                // for a full login with the dialog it asked for.
                if (requestState.config != null && requestState.userInfo != null && requestState.payInfo != null && TextUtils.equals(requestState.channelState, RuntimeState.defaultText)) {
                    // Answer from the cached result, then refresh it without a dialog or callback.
                    if (callback != null) {
                        callback.onLoginSuccess(requestState.config, requestState.userInfo);
                    }
                    doLogin(activity, key, false, null);
                } else {
                    doLogin(activity, key, showDialog, callback);
                }
            }
        });
    }
}
