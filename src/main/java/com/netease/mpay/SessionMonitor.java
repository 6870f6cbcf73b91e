/*
 * Tracks foreground usage sessions and reports each finished one through MCountTracker. One
 * instance, made by startWithCallback, listens to activity lifecycle events. A resume starts a
 * session. A pause ends it after 2 seconds, or at once when the screen is off. Destroying the last
 * tracked activity ends the session and drops the instance. The session lives in stateFlags and in
 * the sessionStore: startSession saves it, the heartbeat updates it every minute, and endSession
 * loads and clears it. Storage writes and reports run on a lowest-priority worker thread, and
 * timers run on mainHandler. No session starts until a token is set.
 */
package com.netease.mpay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;

import com.netease.mpay.account.cache.AccountStore;
import com.netease.mpay.cache.model.DeviceProfile;
import com.netease.mpay.cache.model.ExpiringParams;
import com.netease.mpay.widget.CommonUtils;
import com.netease.mpay.widget.MCountTracker;

import java.util.ArrayList;

public class SessionMonitor {
    /**
     * Refresh period in milliseconds, taken from intervalSeconds. refreshRunnable ends and
     * restarts the session this often.
     */
    final private int intervalMs;

    /**
     * Created with no looper argument, so it is bound to the thread that builds the instance. The
     * stop, refresh and heartbeat timers are posted here.
     */
    private Handler mainHandler;
    /**
     * Runs on the HandlerThread started in the constructor. Store saves and usage reports are
     * posted here so they leave the lifecycle callbacks.
     */
    private Handler workHandler;
    private Context context;
    private AccountStore dataStore;
    private String appId;
    private String productId;
    private String accountId;
    private String accountType;
    private String token;
    // 0x01: session running, 0x02: token set, 0x04: account set
    private int stateFlags = 0;
    /**
     * May be null. It is called synchronously on the thread that runs startSession or endSession,
     * not on the worker.
     */
    private SessionCallback callback;

    public static interface SessionCallback {
        public void onSessionStart(long timestamp);
        public void onSessionEnd(long startTs, long endTs);
    }

    /**
     * Posted 2000 ms after a pause and cancelled by the next resume. Moving between activities
     * within 2 seconds therefore keeps one session.
     */
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            endSession();
        }
    };

    /**
     * Posted intervalMs after each start. It restarts only when endSession really ended a session,
     * and the new start posts it again. With a 300-second interval, a long foreground stay is
     * reported as 5-minute pieces.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (endSession()) {
                startSession();
            }
        }
    };

    /**
     * Repeats every 60,000 ms only while sendHeartbeat returns true. The loop stops once the
     * session ends, the store has no token, or the update fails.
     */
    private Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (sendHeartbeat()) {
                mainHandler.postDelayed(heartbeatRunnable, 1 * 60 * 1000);
            }
        }
    };

    private Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Encoded characters read only through decodeInner, for the system-service lookup in
        // onActivityPaused.
        private final short[] innerChars = {23184, 23183, 23191, 23173, 23186};

        // XORs each element in [start, end) of innerChars with key. end must not be less than
        // start.
        private String decodeInner(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (innerChars[start + index] ^ key);
            }
            return new String(chars);
        }

        // Exact, case-sensitive match against excludedActivities. A null name is never excluded.
        private boolean isExcludedActivity(String activityName) {
            if (activityName == null) {
                return false;
            }
            for (String excludedActivity : excludedActivities) {
                if (activityName.equals(excludedActivity)) {
                    return true;
                }
            }
            return false;
        }

        // Class name tagged with the instance's identity hash, so two instances of one class
        // give two different entries.
        private String activityKey(Activity activity) {
            return activity.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(activity));
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Cancels a pending stop first, so a quick pause and resume pair keeps the running
            // session.
            mainHandler.removeCallbacks(stopRunnable);

            // An ArrayList, so resuming the same class twice adds two entries. Each pause or
            // destroy removes one.
            activeActivities.add(activityKey(activity));

            if ((stateFlags & 0x01) != 0x01) {
                startSession();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // With no session running there is nothing to schedule, so the method returns after
            // keeping the list in step.
            activeActivities.remove(activityKey(activity));

            if ((stateFlags & 0x01) != 0x01) {
                return;
            }

            // The service name is decoded from innerChars, and the result is cast to PowerManager.
            PowerManager powerManager = (PowerManager) context.getSystemService(decodeInner(0, 5, 23264));
            // Screen off ends the session at once. Otherwise any earlier pending stop is removed
            // before the new 2-second stop is posted, so only one is ever queued.
            if (!powerManager.isScreenOn()) {
                endSession();
            } else {
                mainHandler.removeCallbacks(stopRunnable);
                mainHandler.postDelayed(stopRunnable, 2000);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Excluded classes are still removed from the list but never trigger teardown.
            activeActivities.remove(activityKey(activity));
            if (isExcludedActivity(activity.getClass().getName())) {
                return;
            }

            // Example: A resumed gives [A], A paused gives [], A destroyed sees size 0 and tears
            // down. If B resumed before A was destroyed, [B] remains and nothing is torn down.
            if (activeActivities.size() <= 0 && !activity.isChangingConfigurations()) {
                mainHandler.removeCallbacks(stopRunnable);
                endSession();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
                // Clearing the static reference makes the next startWithCallback build a fresh
                // monitor and register new callbacks.
                instance = null;
                workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        workHandler.getLooper().quit();
                    }
                });
            }
        }
    };

    // XOR-encoded string data, read through decodeString
    private static short[] encodedChars = {1714, 1726, 1724, 1791, 1727, 1716, 1701, 1716, 1712, 1698, 1716, 1791, 1724, 1697, 1712, 1704, 1791, 1692, 1697, 1712, 1704, 1693, 1726, 1718, 1720, 1727, 1680, 1714, 1701, 1720, 1703, 1720, 1701, 1704, 4065, 4077, 4079, 4012, 4076, 4071, 4086, 4071, 4067, 4081, 4071, 4012, 4079, 4082, 4067, 4091, 4012, 4047, 4082, 4067, 4091, 4046, 4077, 4069, 4075, 4076, 4035, 4065, 4086, 4075, 4077, 4076, 4032, 4067, 4080, 4035, 4065, 4086, 4075, 4084, 4075, 4086, 4091, 11205, 11209, 11211, 11144, 11208, 11203, 11218, 11203, 11207, 11221, 11203, 11144, 11211, 11222, 11207, 11231, 11144, 11243, 11222, 11207, 11231, 11239, 11205, 11218, 11215, 11216, 11215, 11218, 11231, 600, 596, 598, 533, 590, 597, 594, 596, 597, 587, 602, 578, 533, 590, 587, 587, 602, 578, 533, 619, 602, 578, 634, 600, 591, 594, 589, 594, 591, 578, 12091, 12087, 12085, 12150, 12089, 12084, 12081, 12072, 12089, 12065, 12150, 12089, 12086, 12092, 12074, 12087, 12081, 12092, 12150, 12085, 12081, 12086, 12081, 12150, 12079, 12081, 12086, 12092, 12087, 12079, 12150, 12075, 12092, 12083, 12150, 12053, 12081, 12086, 12081, 12040, 12089, 12065, 12057, 12091, 12076, 12081, 12078, 12081, 12076, 12065, 7705, 7701, 7703, 7764, 7707, 7702, 7699, 7690, 7707, 7683, 7764, 7707, 7700, 7710, 7688, 7701, 7699, 7710, 7764, 7703, 7699, 7700, 7699, 7764, 7693, 7699, 7700, 7710, 7701, 7693, 7764, 7689, 7710, 7697, 7764, 7735, 7699, 7700, 7699, 7725, 7711, 7704, 7739, 7705, 7694, 7699, 7692, 7699, 7694, 7683, 6243, 6245, 6262, 6260, 6268, 6202, 6264, 6265, 6267, 6270, 6265, 6258, 6202, 6243, 6271, 6245, 6258, 6262, 6259, 3508, 3553, 3579, 3557, 3579, 3557, 4292};

    /**
     * Static initializers run in textual order, so encodedChars must stay declared above this
     * field or decodeString would read null. The decoded names are compared against activity class
     * names.
     */
    private static final String[] excludedActivities = {decodeString(0, 34, 1745), decodeString(34, 77, 3970), decodeString(77, 106, 11174), decodeString(106, 136, 571), decodeString(136, 186, 12120), decodeString(186, 236, 7802)};

    /**
     * Shared by the static entry points. It is null before the first start and again after the
     * last tracked activity is destroyed.
     */
    private static SessionMonitor instance;

    private SessionMonitor(final Application application, String appId, String ticket, int intervalSeconds) {
        this.appId = appId;
        // ticket may be null. reportUsage then fills productId from the device store on first use.
        productId = ticket;
        intervalMs = intervalSeconds * 1000;

        mainHandler = new Handler();
        context = application.getApplicationContext();
        dataStore = new AccountStore(context, this.appId);
        // The callbacks are delivered later on the main thread, after this constructor has
        // finished assigning activeActivities.
        application.registerActivityLifecycleCallbacks(activityCallbacks);

        activeActivities = new ArrayList<String>();

        HandlerThread handlerThread = new HandlerThread(decodeString(236, 255, 6167), Process.THREAD_PRIORITY_LOWEST);
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());

        // A session still in the store from an earlier run is loaded, cleared and reported, unless
        // ExpiringParams marks it expired.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                ExpiringParams params = dataStore.sessionStore().loadRecord();
                dataStore.sessionStore().clearRecords();
                if (!params.isExpired()) {
                    reportUsage(params.token, params.uid, params.secret, params.expiresAt, params.currentTime);
                }
            }
        });
    }

    /**
     * Same XOR scheme as decodeInner, over the static encodedChars table.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Ends the current session but keeps the instance and its lifecycle callbacks. It does nothing
     * below API 14 or before start.
     */
    public static void stop() {
        if (instance != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            instance.endSession();
        }
    }

    public static void start(Application application, String appId, String ticket, int intervalSeconds) {
        startWithCallback(application, appId, ticket, intervalSeconds, null);
    }

    /**
     * Only the first call creates the monitor. Later calls ignore appId, ticket and interval but
     * always replace the callback, and passing null clears it.
     */
    public static void startWithCallback(Application application, String appId, String ticket, int intervalSeconds, SessionCallback callback) {
        if (instance == null) {
            instance = new SessionMonitor(application, appId, ticket, intervalSeconds);
        }
        instance.setCallback(callback);
    }

    private void setCallback(SessionCallback cb) {
        callback = cb;
    }

    /**
     * Does nothing until start has been called.
     */
    public static void setToken(String token) {
        SessionMonitor current = instance;
        if (current != null) {
            current.updateToken(token);
        }
    }

    public static void setAccount(String accountId, String accountType) {
        SessionMonitor current = instance;
        if (current != null) {
            current.updateAccount(accountId, accountType);
        }
    }

    /**
     * Runs on the worker. Only an interval with a positive length is reported. Example: expiresAt
     * 1000 and nowTime 61000 are logged as the single interval [1000, 61000]. Equal values, or a
     * later expiresAt, return without logging.
     */
    private void reportUsage(String token, String uid, String deviceSerial, long expiresAt, long nowTime) {
        if (expiresAt >= nowTime) {
            return;
        }
        if (productId == null) {
            DeviceProfile info = dataStore.loadAccount();
            if (info == null || TextUtils.isEmpty(info.ticket)) {
                return;
            }
            // Cached in the field, so the device store is read at most until a ticket is found.
            productId = info.ticket;
        }

        long[][] intervals = new long[1][2];
        intervals[0][0] = expiresAt;
        intervals[0][1] = nowTime;

        MCountTracker tracker = MCountTracker.getInstance();
        if (tracker == null) {
            return;
        }
        // The event name is decoded from encodedChars. The log is uploaded right after each logged
        // event.
        tracker.logTimedEvent(context, appId, productId, token, uid, deviceSerial, intervals, decodeString(255, 261, 3541));
        tracker.uploadLog(context);
    }

    private long getCurrentTime() {
        return System.currentTimeMillis();
    }

    private boolean isTokenChanged(String newToken) {
        // Uses a null-aware string comparison from CommonUtils, so null against null counts as
        // unchanged.
        return !CommonUtils.equalsAsStrings(newToken, token);
    }

    private boolean isAccountChanged(String newAccountId, String newAccountType) {
        String separator = decodeString(261, 262, 4251);
        // Concatenation turns null into the text "null", so an unset pair compared with another
        // unset pair counts as unchanged.
        return !(accountId + separator + accountType).equals(newAccountId + separator + newAccountType);
    }

    /**
     * The first non-null token sets bit 0x02 and starts a session, and nulls before that are
     * ignored. Later, a changed token during a running session ends the old one before the field
     * changes, because startSession snapshots the field. Example: a non-null token replaced by
     * null clears 0x02, ends the session, and the restart returns early because token is null.
     */
    private void updateToken(String newToken) {
        if ((stateFlags & 0x02) != 0x02) {
            if (newToken == null) {
                return;
            }
            stateFlags |= 0x02;
            token = newToken;
            startSession();
        } else {
            if (newToken == null) {
                stateFlags &= ~0x02;
            }
            if (!isTokenChanged(newToken)) {
                return;
            }

            if ((stateFlags & 0x01) == 0x01) {
                endSession();
                token = newToken;
                startSession();
            }
        }
        token = newToken;
    }

    /**
     * The first call always restarts the session and sets bit 0x04. Later calls restart only when
     * the id or type changed and a session is running. In every non-returning path the new values
     * are stored before any restart.
     */
    private void updateAccount(String newAccountId, String newAccountType) {
        if ((stateFlags & 0x04) != 0x04) {
            endSession();
            stateFlags |= 0x04;
            // Clears the running bit even when endSession returned false because the store held no
            // token.
            stateFlags &= ~(0x01);
            accountId = newAccountId;
            accountType = newAccountType;
            startSession();
        } else {
            if (!isAccountChanged(newAccountId, newAccountType)) {
                return;
            }

            if ((stateFlags & 0x01) == 0x01) {
                endSession();
                accountId = newAccountId;
                accountType = newAccountType;
                startSession();
            }
        }
        accountId = newAccountId;
        accountType = newAccountType;
    }

    /**
     * Returns before touching any state when no token is set. It does not cancel existing timers,
     * so callers end any running session first.
     */
    private void startSession() {
        if (token == null) {
            return;
        }

        stateFlags |= 0x01;

        final long currentTime = getCurrentTime();

        if (callback != null) {
            callback.onSessionStart(currentTime);
        }

        // Snapshots are taken because the worker saves later, and the fields may change in
        // between.
        final String tokenSnapshot = token;
        final String accountIdSnapshot = accountId;
        final String accountTypeSnapshot = accountType;

        workHandler.post(new Runnable() {
            @Override
            public void run() {
                dataStore.sessionStore().saveRecord(tokenSnapshot, accountIdSnapshot, accountTypeSnapshot, currentTime);
                // Both timers are posted only after the save, so the first heartbeat and refresh
                // always find the stored session.
                mainHandler.postDelayed(heartbeatRunnable, 1 * 60 * 1000);
                mainHandler.postDelayed(refreshRunnable, intervalMs);
            }
        });
    }

    /**
     * Returns true only when a session was running and the store held a token. Only then is a
     * report posted. Whenever a session was running, the running bit is cleared and the timers
     * removed.
     */
    private boolean endSession() {
        if ((stateFlags & 0x01) != 0x01) {
            return false;
        }

        ExpiringParams expiringParams = dataStore.sessionStore().loadRecord();
        // Clearing here means a second endSession finds no token and reports nothing twice.
        dataStore.sessionStore().clearRecords();

        if (!expiringParams.hasToken()) {
            stateFlags &= ~0x01;
            mainHandler.removeCallbacks(refreshRunnable);
            mainHandler.removeCallbacks(heartbeatRunnable);
            return false;
        }

        final String token = expiringParams.token;
        final String uid = expiringParams.uid;
        final String secret = expiringParams.secret;
        final long expiresAt = expiringParams.expiresAt;
        final long currentTime = getCurrentTime();

        if (callback != null) {
            // The stored expiresAt value is passed as the session start, and the current clock as
            // its end.
            callback.onSessionEnd(expiringParams.expiresAt, currentTime);
        }

        workHandler.post(new Runnable() {
            @Override
            public void run() {
                reportUsage(token, uid, secret, expiresAt, currentTime);
            }
        });

        stateFlags &= ~0x01;

        mainHandler.removeCallbacks(refreshRunnable);
        mainHandler.removeCallbacks(heartbeatRunnable);

        return true;
    }

    /**
     * Class names of resumed activities, tagged with identity hashes, one entry per resume. It is
     * filled in onActivityResumed and emptied on pause and destroy.
     */
    private ArrayList<String> activeActivities;

    /**
     * Returning false stops heartbeatRunnable from rescheduling itself.
     */
    private boolean sendHeartbeat() {
        if ((stateFlags & 0x01) != 0x01) {
            return false;
        }

        ExpiringParams params = dataStore.sessionStore().loadRecord();
        long currentTime = getCurrentTime();

        if (!params.hasToken()) {
            return false;
        }
        return dataStore.sessionStore().updateRecord(params.token, params.uid, params.secret, currentTime);
    }

}
