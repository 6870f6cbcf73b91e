/*
 * Logs in through QuickLogin's one-pass flow. buildRequest gets an app key and asks QuickLogin for
 * a token, prefetching the mobile number and asking again when allowed. It then sends a real-name
 * list request and turns the answer into an ExtendedItems request for the base login flow.
 * tryOnePass and tryPrefetch make QuickLogin's listener callbacks blocking by waiting on a
 * TimedFuture for up to timeoutSeconds. The canRetry flag is shared by the token retry, the
 * server-error retry and the recursive buildRequest call, so at most one prefetch-and-retry
 * happens per task. A response that still needs confirmation is held in pendingResponse, and
 * notifyResult routes it to onNeedConfirm.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.mpay.CompatUtils;
import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.cache.model.SessionParams;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.TaskResult;
import com.netease.mpay.server.ServerException;
import com.netease.mpay.server.ServerRequester;
import com.netease.mpay.server.request.BaseRequest;
import com.netease.mpay.server.request.ExtendedItems;
import com.netease.mpay.server.request.RealNameListRequest;
import com.netease.mpay.server.response.AccountResponse2;
import com.netease.mpay.server.response.OnePassResponse;
import com.netease.mpay.server.response.ProfileResponse2;
import com.netease.mpay.widget.MCountTracker;
import com.netease.mpay.widget.TimedFuture;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.HashMap;
import java.util.Map;

public class OnePassLoginTask extends BaseLoginTask {
    /**
     * Char table read only through decode below; each slice turns into a string by XOR with the
     * key given at the call site.
     */
    private static short[] encoded = {6382, 6383, 6372, 6305, 6385, 6387, 6372, 6375, 6372, 6389, 6370, 6377, 6305, 6368,
            6389, 6305, 3788, 3784, 3796, 3806, 3798, 3789, 3804, 3790, 3790, 2196, 2195, 2203, 2206, 5504, 5507, 5522,
            5509, 5518, 5561, 5515, 5513, 5508, 5519, 5514, 5507, 5561, 5522, 5519, 5515, 5507, 5513, 5523, 5522, 2927,
            2924, 2941, 2922, 2913, 2902, 2916, 2918, 2923, 2912, 2917, 2924, 2902, 2922, 2918, 2919, 2938, 2940, 2916,
            2924, 2902, 2941, 2912, 2916, 2924, 7056, 7057, 7066, 7135, 7070, 7068, 7068, 7066, 7052, 7052, 7135, 7070,
            7051, 7135};

    public interface OnePassCallback {
        void onSuccess(String userId, AccountResponse2 response);

        void onNeedConfirm(ProfileResponse2 response);

        void onError(ApiCallback.ErrorType error, String msg);
    }

    /**
     * The account login page's form: a login that still needs the number confirmed comes to
     * onVerified with the number, the rest as a LoginCallback.
     */
    public interface Callback extends BaseLoginTask.LoginCallback {
        void onVerified(OnePassResponse res);
    }

    /**
     * Holds the pair from onGetTokenSuccess. token holds the yd value and secret holds the token
     * value, and RealNameListRequest receives them in that order.
     */
    public static class OnePassToken {
        String token;
        String secret;

        OnePassToken(String token, String secret) {
            this.token = token;
            this.secret = secret;
        }
    }

    /**
     * Set to true just before each prefetch, and set to false by whichever prefetch callback
     * fires. The value it has once the wait ends is reported as an extra.
     */
    private volatile boolean prefetchSucceeded;
    /**
     * Status label sent with the prefetch report. It is set to a fixed string before the call and
     * replaced by the callback that fires, so on timeout the initial value is reported.
     */
    private volatile String prefetchStatus;
    private OnePassCallback callback;
    /**
     * Starts as the oneClick flag. It is cleared the first time a retry is tried, or when no token
     * was obtained, so every later failure is thrown straight away.
     */
    private boolean canRetry;
    /**
     * Used both as QuickLogin's prefetch timeout and, multiplied by 1000, as each TimedFuture's
     * wait in milliseconds; for example, 5 gives 5000 ms.
     */
    private int timeoutSeconds;

    /**
     * Non-null only after the server returned items that still need confirmation; notifyResult
     * checks it to choose onNeedConfirm over onError.
     */
    private ProfileResponse2 pendingResponse;

    /**
     * Builds a string of end - start chars, where each char is encoded[start + i] XOR key; start
     * is inclusive and end exclusive, so (0, 16, k) reads entries 0 to 15.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public OnePassLoginTask(Activity activity, String gameId, String appId, LoginConfig config,
                            boolean oneClick, int timeoutSeconds, OnePassCallback callback) {
        super(activity, gameId, appId, config, true, null);

        this.callback = callback;
        this.canRetry = oneClick;
        this.timeoutSeconds = timeoutSeconds;
        this.pendingResponse = null;
    }

    public OnePassLoginTask(Activity activity, String gameId, String appId, LoginConfig config,
                            boolean oneClick, int timeoutSeconds, final Callback callback) {
        this(activity, gameId, appId, config, oneClick, timeoutSeconds, new OnePassCallback() {
            @Override
            public void onSuccess(String userId, AccountResponse2 response) {
                callback.onSuccess(userId, response);
            }

            @Override
            public void onNeedConfirm(ProfileResponse2 response) {
                OnePassResponse verified = new OnePassResponse();
                verified.mobile = response.phone;
                callback.onVerified(verified);
            }

            @Override
            public void onError(ApiCallback.ErrorType error, String msg) {
                callback.onError(error, msg);
            }
        });
    }

    /**
     * Prefetches the mobile number and blocks until a callback completes the future or the timeout
     * passes. It then reports the outcome with the elapsed time and returns true only when a
     * non-empty number came back.
     */
    private boolean tryPrefetch(QuickLogin quickLogin) {
        quickLogin.setPrefetchNumberTimeout(timeoutSeconds);

        final TimedFuture<String> phoneNumber = new TimedFuture<String>();
        Logger.log(decode(0, 16, 6273) + System.currentTimeMillis());
        String eventId = decode(16, 25, 3773);
        MCountTracker.reportLogEvent(activity, eventId);
        // Taken before the asynchronous call, so the elapsed time covers the whole wait, including
        // a timeout.
        final long begin = System.currentTimeMillis();
        prefetchSucceeded = true;
        prefetchStatus = decode(25, 29, 2290);
        quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
            private static short[] encoded = {-21318, -21317, -21328, -21259, -21339, -21337, -21328, -21325, -21328,
                    -21343, -21322, -21315, -21259, -21328, -21337, -21337, -21318, -21337, -21265, -21259, -21324,
                    -21343, -21259, -21264, -21327, -21255, -21259, -21264, -21338, -21255, -21259, -21264, -21338,
                    -28441, -28448, -28440, -28435, -10472, -10471, -10478, -10409, -10489, -10491, -10478, -10479,
                    -10478, -10493, -10476, -10465, -10409, -10477, -10472, -10471, -10478, -10419, -10409, -10474,
                    -10493, -10409, -10414, -10477, -10405, -10409, -10414, -10492, -10405, -10409, -10414, -10492,
                    -7125, -7123, -7109, -7109, -7107, -7125, -7125};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onGetMobileNumberSuccess(String yd, String mobileNumber) {
                Logger.log(
                        String.format(
                                decode(37, 69, -10377),
                                System.currentTimeMillis(), yd, mobileNumber));
                prefetchSucceeded = false;
                prefetchStatus = decode(69, 76, -7080);
                // Completing the future releases the await in tryPrefetch.
                phoneNumber.complete(mobileNumber);
            }

            @Override
            public void onGetMobileNumberError(String resultCode, String msg) {
                Logger.log(
                        String.format(
                                decode(0, 33, -21291),
                                System.currentTimeMillis(), resultCode, msg));
                // Completing with null ends the wait at once, and the caller then returns false.
                prefetchSucceeded = false;
                prefetchStatus = decode(33, 37, -28543);
                phoneNumber.complete(null);
            }
        });
        phoneNumber.setTimeout(timeoutSeconds * 1000);
        phoneNumber.await();

        long end = System.currentTimeMillis();
        long elapsed = end - begin;

        // The extras carry the prefetch flag and the elapsed milliseconds, next to the event id
        // and status.
        Map<String, Object> extra = new HashMap<String, Object>();
        extra.put(decode(29, 49, 5606), prefetchSucceeded);
        extra.put(decode(49, 74, 2825), elapsed);

        MCountTracker.reportWithExtras(activity, eventId, prefetchStatus, extra);

        // TextUtils.isEmpty treats null and "" alike, so an error callback's null and an empty
        // number both count as failure.
        return !TextUtils.isEmpty(phoneNumber.get());
    }

    /**
     * Requests a one-pass token and blocks for up to timeoutSeconds waiting for a listener
     * callback. It returns the token pair, or null when the callback reports an error, when either
     * value is empty, or when onePass throws.
     */
    private OnePassToken tryOnePass(QuickLogin quickLogin) {
        final TimedFuture<OnePassToken> future = new TimedFuture<OnePassToken>();
        Logger.log(decode(74, 88, 7167) + System.currentTimeMillis());

        try {
            quickLogin.onePass(new QuickLoginTokenListener() {
                private static short[] encoded = {7532, 7533, 7526, 7459, 7522, 7520, 7520, 7526, 7536, 7536, 7459,
                        7526, 7537, 7537, 7532, 7537, 7481, 7459, 7522, 7543, 7459, 7462, 7527, 7471, 7459, 7462, 7536,
                        7471, 7459, 7462, 7536, -30357, -30358, -30367, -30428, -30363, -30361, -30361, -30367, -30345,
                        -30345, -30428, -30368, -30357, -30358, -30367, -30402, -30428, -30363, -30352, -30428, -30431,
                        -30368, -30424, -30428, -30431, -30345, -30424, -30428, -30431, -30345};

                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encoded[start + i] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                public void onGetTokenSuccess(String yd, String token) {
                    Logger.log(
                            String.format(
                                    decode(31, 61, -30460),
                                    System.currentTimeMillis(), yd, token));
                    // Both yd and token must be non-empty; otherwise null is stored, and
                    // buildRequest treats that the same as an error.
                    future.complete(
                            !(TextUtils.isEmpty(yd) || TextUtils.isEmpty(token))
                                    ? new OnePassToken(yd, token)
                                    : null);
                }

                @Override
                public void onGetTokenError(String resultCode, String msg) {
                    Logger.log(
                            String.format(
                                    decode(0, 31, 7427),
                                    System.currentTimeMillis(), resultCode, msg));
                    future.complete(null);
                }
            });
        } catch (Exception e) {
            // If onePass throws, the future is completed with null right away, so the await below
            // does not sit out the full timeout.
            future.complete(null);
            Logger.log(e);
        }

        future.setTimeout(timeoutSeconds * 1000);
        future.await();
        return future.get();
    }

    @Override
    protected BaseRequest buildRequest(final LoginContext lc) throws ServerException {
        // The value stored under feature 7 is passed to QuickLogin as the app key. Without it the
        // flow cannot start, and the user is told to switch to another login.
        String appKey = (String) CompatUtils.getFeatureValue(activity, 7);
        if (TextUtils.isEmpty(appKey)) {
            throw new ServerException.Builder().withMessage(
                    activity.getString(R.string.netease_mpay__one_pass_login_fail_switch_other_login));
        }

        QuickLogin quickLogin = QuickLogin.getInstance(activity.getApplicationContext(), appKey);
        // First attempt, made without prefetching.
        OnePassToken token = tryOnePass(quickLogin);
        // retry once after prefetching the mobile number
        do {
            // The do/while(false) block runs once and exists only to give break a target. For
            // example, when the first token is null and canRetry is true, canRetry is cleared, the
            // number is prefetched, and a second tryOnePass runs. If the prefetch fails, token
            // stays null.
            if (token != null || !canRetry) {
                break;
            }
            canRetry = false;

            if (tryPrefetch(quickLogin)) {
                token = tryOnePass(quickLogin);
            }
        }
        while (false);

        if (token == null) {
            // Cleared here too, so nothing later in this task can start another retry.
            canRetry = false;
            throw new ServerException.Builder().withMessage(
                    activity.getString(R.string.netease_mpay__one_pass_login_fail_switch_other_login));
        }

        // Read once and shared by the real-name request and the returned ExtendedItems.
        final String deviceId = lc.session.getDeviceInfo().getDeviceId(activity);
        ProfileResponse2 resp;

        try {
            @SuppressWarnings("unchecked")
            ServerRequester<ProfileResponse2> requester = new ServerRequester<ProfileResponse2>(activity, gameId, appId);
            resp =
                    requester.request(
                            new RealNameListRequest(
                                    gameId, lc.account.code, appId, appKey, token.token, token.secret, deviceId,
                                    loginConfig.confirmed));
        } catch (ServerException e) {
            // A server error gets one retry while canRetry is still set: a successful prefetch
            // restarts buildRequest from the top, which fetches a fresh token. Because canRetry is
            // now false, the recursion goes only one level deep. Otherwise the original exception
            // is rethrown.
            do {
                if (!canRetry) {
                    break;
                }
                canRetry = false;
                if (tryPrefetch(quickLogin)) {
                    return buildRequest(lc);
                }
            }
            while (false);
            throw e;
        }

        // When the response has at least one item and the config is not yet confirmed, the
        // response is stored and a bare ServerException.Builder is thrown to end this login as an
        // error. For example, two items with confirmed false take this path, while confirmed true
        // carries on to the ExtendedItems request.
        if (resp.entries != null && resp.entries.size() >= 1 && !loginConfig.confirmed) {
            pendingResponse = resp;
            throw new ServerException.Builder();
        }

        // Carries the name and phone from the real-name response and the same device id; this is
        // the request the base login flow sends next.
        return new ExtendedItems(lc.account.code, appId, resp.name, resp.phone, null, deviceId);
    }

    @Override
    protected void notifyResult(TaskResult.Value<AccountResponse2> result, LoginCallback callback) {
        super.notifyResult(result, new LoginCallback() {
            @Override
            public void onError(ApiCallback.ErrorType errorType, String error) {
                // A stored pendingResponse turns the error into a confirmation request, because
                // the error was raised only to stop the login at that point.
                if (null != pendingResponse) {
                    OnePassLoginTask.this.callback.onNeedConfirm(pendingResponse);
                } else {
                    OnePassLoginTask.this.callback.onError(errorType, error);
                }
            }

            @Override
            public void onSuccess(String userId, AccountResponse2 response) {
                OnePassLoginTask.this.callback.onSuccess(userId, response);
            }
        });
    }

    @Override
    protected void handleResponse(LoginContext lc, AccountResponse2 resp) {
        finishLogin(lc, resp, new SessionParams.FlaggedSessionParams(resp, true), !resp.locked);
    }
}
