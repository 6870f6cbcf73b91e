/*
 * Prefetches the device's mobile number through the QuickLogin SDK in the background and reports
 * the outcome to a PrefetchCallback. restart() and start() first decide whether to skip (saved
 * accounts exist), reuse the static cached PrefetchResult, or call launch(). launch() runs
 * doInBackground then prefetchInBackground on a worker, and onPostExecute then finishPrefetch
 * afterwards. The worker blocks on a TimedFuture until the SDK listener sets a result or the
 * timeout ends, then reports timing to MCountTracker. cachedResult is static, so all instances
 * share it. forceRefresh (set by start(), cleared by restart()) decides whether config switches
 * are checked, whether the cache is refilled and whether a loading dialog appears.
 */
package com.netease.mpay.login;

import android.app.Activity;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.netease.mpay.CompatUtils;
import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.RuntimeState;
import com.netease.mpay.login.task.ApiCallback;
import com.netease.mpay.login.task.AsyncTaskBase;
import com.netease.mpay.server.response.LoginConfig;
import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.RecordGroup;
import com.netease.mpay.widget.LoadingDialog;
import com.netease.mpay.widget.MCountTracker;
import com.netease.mpay.widget.TimedFuture;
import com.netease.mpay.widget.ViewUtils;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;

import java.util.HashMap;

import org.json.JSONObject;

public class NumberPrefetchTask extends AsyncTaskBase {
    /**
     * Character table read by the outer decryptString; each output char is one entry XORed with
     * the key passed in.
     */
    private static short[] encryptedChars = {2384, 2383, 2394, 2381, 2398, 2379, 2384, 2381, 2379, 2374, 2383, 2394, 5250, 5257, 5256, 5263, 5248, 5310, 5269, 5252, 5261, 5252, 5250, 5262, 5260, 616, 611, 610, 613, 618, 596, 638, 613, 610, 616, 612, 614, 1551, 1540, 1541, 1538, 1549, 1587, 1537, 1539, 1550, 1541, 1536, 1545, 9003, 8992, 9009, 9010, 9002, 9015, 9006, 9009, 9020, 9013, 8992, 8778, 8779, 8768, 8709, 8789, 8791, 8768, 8771, 8768, 8785, 8774, 8781, 8709, 8772, 8785, 8709, 3331, 3335, 3355, 3345, 3353, 3330, 3347, 3329, 3329, 9512, 9519, 9511, 9506, 9760, 9763, 9778, 9765, 9774, 9753, 9771, 9769, 9764, 9775, 9770, 9763, 9753, 9778, 9775, 9771, 9763, 9769, 9779, 9778, 788, 791, 774, 785, 794, 813, 799, 797, 784, 795, 798, 791, 813, 785, 797, 796, 769, 775, 799, 791, 813, 774, 795, 799, 791, 8230, 8231, 8236, 8297, 8249, 8251, 8236, 8239, 8236, 8253, 8234, 8225, 8297, 8253, 8232, 8250, 8226, 8297, 8237, 8230, 8231, 8236, 8297, 8232, 8253, 8297};

    /**
     * Holds a number and token together with the elapsed-realtime moment they were created, so
     * restart() and start() can judge whether a cached result is still fresh.
     */
    public static class PrefetchResult {
        private static short[] encryptedChars = {8667, 8697, 8686, 8685, 8686, 8703, 8680, 8675, 8655, 8682, 8703, 8682, 8619, 8699, 8697, 8686, 8685, 8686, 8703, 8680, 8675, 8671, 8674, 8678, 8686, 8696, 8703, 8682, 8678, 8699, 8625, 8619, 8622, 8687, 3126, 3092, 3075, 3072, 3075, 3090, 3077, 3086, 3106, 3079, 3090, 3079, 3142, 3087, 3093, 3120, 3079, 3082, 3087, 3074, 3150, 3151, 3142, 3075, 3082, 3079, 3094, 3093, 3075, 3074, 3122, 3087, 3083, 3075, 3115, 3087, 3082, 3082, 3087, 3093, 3164, 3142, 3139, 3074};

        String mobileNumber;
        String token;
        long createdAt = 0L;

        public PrefetchResult(String mobileNumber, String token) {
            this.mobileNumber = mobileNumber;
            this.token = token;
            // elapsedRealtime counts from boot and does not jump when the user changes the clock,
            // so the age check in isValid() cannot be thrown off by clock changes.
            this.createdAt = SystemClock.elapsedRealtime();
            Logger.log(String.format(decryptString(0, 34, 8587), createdAt));
        }

        /**
         * Valid only if both strings are non-empty and the age is under 100000 ms; e.g. created at
         * 5000 and checked at 104999 gives 99999 and passes, while checking at 105000 gives
         * exactly 100000 and fails.
         */
        boolean isValid() {
            long l = SystemClock.elapsedRealtime() - createdAt;
            Logger.log(String.format(decryptString(34, 78, 3174), l));
            // a cached result is only used for 100 seconds
            return !TextUtils.isEmpty(mobileNumber) && !TextUtils.isEmpty(token) && l < 100000;
        }

        /**
         * Builds a string of length endIndex - startIndex by XORing each entry of this class's
         * table in that range with key; endIndex is exclusive, so (0, 34) reads entries 0 to 33.
         */
        private static String decryptString(int startIndex, int endIndex, int key) {
            char[] decrypted = new char[endIndex - startIndex];
            for (int i = 0; i < endIndex - startIndex; i++) {
                decrypted[i] = (char) (encryptedChars[startIndex + i] ^ key);
            }
            return new String(decrypted);
        }
    }

    /**
     * Set just before the SDK call and overwritten by the listener, then sent with the timing
     * event, so it shows which stage had been reached when the wait ended.
     */
    private String status;
    private Activity activity;
    private LoadingDialog loadingDialog;
    private boolean forceRefresh;
    private String accountId;
    private int timeoutSeconds;
    /**
     * Shared by every instance; only forced runs (start()) fill it in prefetchInBackground, and
     * restart() resets it to null once it is used or found stale.
     */
    private static PrefetchResult cachedResult;
    /**
     * True while waiting for the SDK listener; it is reported after the wait, so a value still
     * true there means the listener had not answered in time.
     */
    private boolean prefetching;
    private PrefetchCallback callback;

    /**
     * Receives the outcome; mobileNumber and token are null when nothing was obtained.
     */
    public interface PrefetchCallback {
        void onResult(boolean hasNumber, String mobileNumber, String token);
    }

    /**
     * The account login page's form: told only whether a number came, with the reason when not.
     */
    public interface Callback extends PrefetchCallback {
        void onFailure(ApiCallback.ErrorType errorType, String reason);

        void onPrefetched();

        // notifyCallback hands a missing number to onFailure with its reason (hasNumber only tells
        // a cached number from a fresh one).
        @Override
        default void onResult(boolean hasNumber, String mobileNumber, String token) {
            onPrefetched();
        }
    }

    public NumberPrefetchTask(Activity activity, String accountId, int timeoutSeconds, PrefetchCallback callback) {
        this.activity = activity;
        this.accountId = accountId;
        this.timeoutSeconds = timeoutSeconds;
        this.callback = callback;
        this.forceRefresh = false;
    }

    /**
     * A null callback is allowed, in which case results are dropped.
     */
    private void notifyCallback(boolean hasNumber, String mobileNumber, String token) {
        if (this.callback instanceof Callback && TextUtils.isEmpty(mobileNumber)) {
            ((Callback) this.callback).onFailure(ApiCallback.ErrorType.EXCEPTION_ERROR,
                    activity.getString(R.string.netease_mpay__one_pass_login_fail_switch_other_login));
        } else if (this.callback != null) {
            this.callback.onResult(hasNumber, mobileNumber, token);
        }
    }

    /**
     * Clears forceRefresh, then takes one of three paths: report nothing when checkStore is set
     * and saved accounts exist; launch a fresh run when caching is off or the cache is missing or
     * stale; otherwise serve the cache. On the cache path the config switches are rechecked
     * through getPrefetchNumber, so an entry made by a forced run while they were off is reported
     * as having no number. The cache is then cleared, so each entry is served at most once.
     */
    public void restart(boolean checkStore, boolean useCache) {
        this.forceRefresh = false;
        if (checkStore && hasStoredAccounts()) {
            notifyCallback(false, null, null);
        } else if (!useCache || cachedResult == null || !cachedResult.isValid()) {
            // Cleared before launching; because forceRefresh is now false, the background run will
            // not refill it.
            cachedResult = null;
            launch();
        } else {
            if (getPrefetchNumber(this.activity, this.accountId) != null) {
                notifyCallback(true, cachedResult.mobileNumber, cachedResult.token);
            } else {
                notifyCallback(false, null, null);
            }
            cachedResult = null;
        }
    }

    /**
     * Same rules as getPrefetchNumber: true only when the login switch and prefetch setting for
     * index 7 are on and the network lookup yields a value.
     */
    public static boolean canPrefetch(Activity activity, String accountId) {
        return getPrefetchNumber(activity, accountId) != null;
    }

    /**
     * Returns null early when the login switch or the prefetch setting at index 7 is off;
     * otherwise defers to getMobileNumber.
     */
    static String getPrefetchNumber(Activity activity, String accountId) {
        LoginConfig loginConfig = LoginConfig.load(activity, accountId);
        if (!loginConfig.getLoginSwitch(7).enabled) {
            return null;
        }

        if (!loginConfig.getLoginSetting(7).prefetchEnabled) {
            return null;
        }

        return getMobileNumber(activity);
    }

    /**
     * Works only on API 19 or later with feature 7 enabled, and returns null otherwise. It asks
     * AuthnHelper for the network-type JSON and maps its numeric code 1, 2 or 3 to one of three
     * fixed strings. That choice is discarded unless a second field equals 1 or 3. If nothing is
     * left, it falls back to RuntimeState.callbackType's token.
     */
    private static String getMobileNumber(Activity activity) {
        String mobileNumber;
        int operatorType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && CompatUtils.isFeatureEnabled(activity, 7)) {
            JSONObject resultJSON = AuthnHelper.getInstance(activity).getNetworkType(activity);
            // optInt gives 0 for a missing or non-numeric field, which lands in the default branch
            // and yields null.
            switch (resultJSON.optInt(decryptString(0, 12, 2367))) {
                case 1:
                    mobileNumber = decryptString(37, 49, 1644);
                    break;
                case 2:
                    mobileNumber = decryptString(25, 37, 523);
                    break;
                case 3:
                    mobileNumber = decryptString(12, 25, 5345);
                    break;
                default:
                    mobileNumber = null;
                    break;
            }

            operatorType = resultJSON.optInt(decryptString(49, 60, 9029));

            // Example: code 2 picks the second string, but if the second field reads 2, or 0
            // because it is absent, the pick is dropped here and the fallback below is tried.
            if (mobileNumber != null && (1 != operatorType && 3 != operatorType)) {
                mobileNumber = null;
            }
            // The fallback can still leave null when RuntimeState.callbackType is unset.
            if (TextUtils.isEmpty(mobileNumber)) {
                if (RuntimeState.callbackType != null) {
                    mobileNumber = RuntimeState.callbackType.token;
                }
            }
            return mobileNumber;
        }

        return null;
    }

    /**
     * True when this accountId's store has at least one record; restart() and start() then skip
     * prefetching and report no number.
     */
    private boolean hasStoredAccounts() {
        RecordGroup recordGroup = new AccountStore(activity, accountId).getRecordStore().loadAccounts();
        return recordGroup != null && recordGroup.records != null && recordGroup.records.size() > 0;
    }

    /**
     * Runs on the worker thread. With forceRefresh it calls getMobileNumber directly and skips the
     * config switches; otherwise it goes through getPrefetchNumber. A non-null value starts the
     * asynchronous SDK call, and this thread blocks on the TimedFuture until the listener answers
     * or timeoutSeconds pass. It returns the PrefetchResult, or null on error, timeout or when no
     * value was found.
     */
    protected PrefetchResult prefetchInBackground(Void... voids) {
        String mobileNumber;
        PrefetchResult baseRequestError;
        if (forceRefresh) {
            mobileNumber = getMobileNumber(activity);
        } else {
            mobileNumber = getPrefetchNumber(activity, accountId);
        }
        String appid;
        if (mobileNumber != null) {
            // The SDK app id is the feature value for index 7, passed with the application context
            // to QuickLogin.getInstance.
            appid = (String) CompatUtils.getFeatureValue(activity, 7);
            // Copied into a final local so the anonymous listener can use it as the result's
            // token.
            final String token = mobileNumber;
            QuickLogin quickLogin = QuickLogin.getInstance(activity.getApplicationContext(), appid);
            quickLogin.setPrefetchNumberTimeout(timeoutSeconds);
            final TimedFuture<PrefetchResult> prefetchFuture = new TimedFuture<>();
            Logger.log(decryptString(60, 76, 8741) + System.currentTimeMillis());
            String eventId = decryptString(76, 85, 3442);
            MCountTracker.reportLogEvent(activity, eventId);
            // Taken after the first log event, so the reported duration covers only the SDK call
            // and the wait.
            final long startTime = System.currentTimeMillis();
            // Set before the call so that, if the listener never answers, the value reported below
            // stays true.
            this.prefetching = true;
            this.status = decryptString(85, 89, 9550);
            quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
                // Both callbacks complete the future, which lets waitForResult return before the
                // timeout. This listener has its own table and decryptString, using negative keys.
                private static short[] encryptedChars = {-24713, -24714, -24707, -24776, -24728, -24726, -24707, -24706, -24707, -24724, -24709, -24720, -24776, -24707, -24726, -24726, -24713, -24726, -24798, -24776, -24711, -24724, -24776, -24771, -24708, -24780, -24776, -24771, -24725, -24780, -24776, -24771, -24725, -26444, -26445, -26437, -26434, -3212, -3211, -3202, -3269, -3221, -3223, -3202, -3203, -3202, -3217, -3208, -3213, -3269, -3201, -3212, -3211, -3202, -3295, -3269, -3206, -3217, -3269, -3266, -3201, -3273, -3269, -3266, -3224, -3273, -3269, -3266, -3224, -1944, -1938, -1928, -1928, -1922, -1944, -1944};

                @Override
                public void onGetMobileNumberSuccess(String s, String number) {
                    Logger.log(String.format(decryptString(37, 69, -3301), System.currentTimeMillis(), s, number));
                    // The SDK's number becomes mobileNumber, and the value from getMobileNumber
                    // becomes the token.
                    PrefetchResult result = new PrefetchResult(number, token);
                    prefetchFuture.setResult(result);
                    NumberPrefetchTask.this.prefetching = false;
                    NumberPrefetchTask.this.status = decryptString(69, 76, -2021);
                }

                @Override
                public void onGetMobileNumberError(String s, String s1) {
                    Logger.log(String.format(decryptString(0, 33, -24808), System.currentTimeMillis(), s, s1));
                    // A null result makes the background step return null, the same as when
                    // nothing arrives.
                    prefetchFuture.setResult(null);
                    NumberPrefetchTask.this.prefetching = false;
                    NumberPrefetchTask.this.status = decryptString(33, 37, -26414);
                }

                private static String decryptString(int startIndex, int endIndex, int key) {
                    char[] decrypted = new char[endIndex - startIndex];
                    for (int i = 0; i < endIndex - startIndex; i++) {
                        decrypted[i] = (char) (encryptedChars[startIndex + i] ^ key);
                    }
                    return new String(decrypted);
                }
            });
            // The timeout is in milliseconds; e.g. timeoutSeconds 5 gives 5000. The same value in
            // seconds was already given to the SDK.
            prefetchFuture.setTimeout(timeoutSeconds * 1000);
            prefetchFuture.waitForResult();
            baseRequestError = prefetchFuture.getResult();
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            HashMap<String, Object> params = new HashMap<String, Object>();
            // The event extras are the prefetching flag as it stood when the wait ended and the
            // duration in ms. They are sent under the same event id together with the current
            // status.
            params.put(decryptString(89, 109, 9798), Boolean.valueOf(prefetching));
            params.put(decryptString(109, 134, 882), Long.valueOf(duration));
            MCountTracker.reportWithExtras(activity, eventId, status, params);
        } else {
            baseRequestError = null;
        }
        // Only forced runs refresh the shared cache. A failed run stores a PrefetchResult with a
        // null number and the looked-up value as token; isValid() rejects it, so the next start()
        // launches again.
        if (forceRefresh) {
            cachedResult = baseRequestError != null ? baseRequestError : new PrefetchResult(null, mobileNumber);
            if (cachedResult == null) {
                if (RuntimeState.callbackType != null) {
                    cachedResult = RuntimeState.callbackType;
                }
            }
        }
        return baseRequestError;
    }

    /**
     * Sets forceRefresh, which suppresses the loading dialog and makes the background step refill
     * the static cache. Does nothing while a valid cached result exists, so calls within 100
     * seconds of a success do not reach the SDK. With saved accounts it reports no number right
     * away.
     */
    public void start() {
        this.forceRefresh = true;
        if (hasStoredAccounts()) {
            notifyCallback(false, null, null);
        } else {
            if (cachedResult == null || !cachedResult.isValid()) {
                launch();
            }
        }
    }

    /**
     * Runs on the UI thread after the background step. It passes the result's number and token, or
     * else RuntimeState.callbackType's values, or else nulls. hasNumber is always false on this
     * path; only restart()'s cache path reports true.
     */
    protected void finishPrefetch(PrefetchResult prefetchResult) {
        super.onPostExecute(prefetchResult);
        Logger.log(decryptString(134, 160, 8265) + System.currentTimeMillis());
        if (loadingDialog != null && loadingDialog.isShowing() && !ViewUtils.isActivityAlive(activity)) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (prefetchResult != null) {
            notifyCallback(false, prefetchResult.mobileNumber, prefetchResult.token);
        } else {
            if (RuntimeState.callbackType != null) {
                notifyCallback(false, RuntimeState.callbackType.mobileNumber, RuntimeState.callbackType.token);
            } else {
                notifyCallback(false, null, null);
            }
        }
    }

    /**
     * Adapts AsyncTaskBase's untyped hook to the typed method; the params are cast to Void[] and
     * not read.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return prefetchInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        finishPrefetch((PrefetchResult) result);
    }

    /**
     * The dialog is shown only for runs launched with forceRefresh false, i.e. from restart();
     * runs from start() show nothing.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!this.forceRefresh) {
            this.loadingDialog = LoadingDialog.create(this.activity, false);
            this.loadingDialog.show();
        }
    }

    /**
     * Same XOR scheme as the nested classes, applied to the outer table.
     */
    private static String decryptString(int startIndex, int endIndex, int key) {
        char[] decrypted = new char[endIndex - startIndex];
        for (int i = 0; i < endIndex - startIndex; i++) {
            decrypted[i] = (char) (encryptedChars[startIndex + i] ^ key);
        }
        return new String(decrypted);
    }
}
