/*
 * One player's anti-addiction session with the server. enterRole sends the role's ENTER event;
 * its answer gives the time left and the player's status, and the session then reports TIMING
 * events on every tick of the game timer (TimingTask) and ends with a QUIT event (endSession).
 * State queries, real-name checks and identity queries go through the same event store and
 * request queue. Answers and errors reach the listener (AntiAddiction). Work that may block runs
 * on one background thread (runAsync).
 */
package com.netease.ntunisdk.aas;

import android.text.TextUtils;

import com.netease.ntunisdk.aas.event.AasResponse;
import com.netease.ntunisdk.aas.event.EventData;
import com.netease.ntunisdk.aas.event.QueryResponse;
import com.netease.ntunisdk.aas.wigdet.AasLogger;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SessionManager implements GameTimer.TickListener {

    /** What went wrong, as the listener is told. */
    public enum ErrorType {
        FORCE_LOGOUT,
        UNLIMITED,
        INTERNAL_ERROR,
        TIME_EXHAUSTED,
        QUERY_TIME_ERROR
    }

    /** Receives the session's answers. */
    public interface SessionListener {
        void onAASError(GameEvent event, ErrorType errorType, String message);

        void onEnterSuccess(GameEvent event, AasResponse response);

        void onQuerySuccess(GameEvent event, EventData data);

        void onTimingSuccess(GameEvent event, AasResponse response);

        void onResetData(String message);
    }

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    volatile SessionListener listener;
    /** Set once the cached events were restored (AntiAddiction.init). */
    boolean started;
    final EventStore store = new EventStore();
    /** The role in session, and the one whose entry is on its way. */
    volatile GameRole activeRole;
    volatile GameRole pendingRole;
    /** The role the current events belong to. */
    GameRole role;
    /** The account's login serial (AntiAddiction.updateAasClientLoginSn). */
    String loginSn;
    /** The event that the next timing or quit report continues. */
    GameEvent currentEvent;
    String appChannel;
    /** The last answer to ENTER or TIMING. */
    private volatile AasResponse lastResponse;
    private volatile boolean quitting;

    static void runAsync(Runnable task) {
        executor.execute(task);
    }

    /** True when the event belongs to the session's current role. */
    static boolean matchesEvent(SessionManager session, GameEvent event) {
        GameEvent current = session.currentEvent;
        return current != null && event != null && TextUtils.equals(current.sdkUid, event.sdkUid)
                && TextUtils.equals(current.roleId, event.roleId);
    }

    /** Sends the role's ENTER event (in the background); the answer starts the timing. */
    void enterRole(final GameRole newRole) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                synchronized (SessionManager.class) {
                    if (TextUtils.isEmpty(newRole.clientLoginSN)) {
                        newRole.clientLoginSN = loginSn;
                    }
                    newRole.appChannel = appChannel;
                    pendingRole = newRole;
                    activeRole = newRole;
                    role = newRole;
                    quitting = false;
                    currentEvent = new GameEvent(EventType.ENTER, newRole);
                    currentEvent.setTimeStamp(System.currentTimeMillis());
                }
                store.dispatch(currentEvent.copy(), new RequestQueue.ResultCallback2() {
                    @Override
                    public void onSuccess(GameEvent event, EventData data) {
                        if (!(data instanceof AasResponse) || !matchesEvent(SessionManager.this, event)) {
                            return;
                        }
                        AasResponse response = (AasResponse) data;
                        lastResponse = response;
                        GameEvent timing;
                        synchronized (SessionManager.class) {
                            currentEvent.setRoleEnterSN(response.roleEnterSN);
                            newRole.roleEnterSN = response.roleEnterSN;
                            timing = new GameEvent(EventType.TIMING, currentEvent);
                            timing.setOnlineTime(0L);
                            currentEvent = timing;
                        }
                        store.addEvent(timing);
                        if (listener != null) {
                            listener.onEnterSuccess(event, response);
                        }
                    }

                    @Override
                    public boolean onError(GameEvent event, int code, String message, int level) {
                        return handleError(event, code, message, level);
                    }
                });
            }
        });
    }

    /** A timing report is due on every tick of the game timer. */
    @Override
    public void onTick(long elapsedSeconds) {
        if (currentEvent != null && currentEvent.type == EventType.TIMING && !quitting) {
            runAsync(new TimingTask(this));
        }
    }

    /**
     * Ends the role's session: the current event becomes a QUIT event with the time played and
     * the reason type, and is sent. unlockTimer also clears the game timer.
     */
    void endSession(int type, boolean unlockTimer) {
        long played = GameTimer.InstanceHolder.INSTANCE.pause();
        GameEvent quit = null;
        synchronized (SessionManager.class) {
            if (currentEvent != null && !quitting) {
                if (currentEvent.type == EventType.TIMING) {
                    quit = currentEvent;
                    quit.type = EventType.QUIT;
                    quit.setOnlineTime(played);
                } else {
                    quit = new GameEvent(EventType.QUIT, currentEvent);
                    quit.setOnlineTime(0L);
                }
                quit.setQuitReason(type);
            }
            quitting = true;
            activeRole = null;
        }
        if (unlockTimer) {
            GameTimer.InstanceHolder.INSTANCE.reset();
        }
        if (quit != null) {
            store.dispatch(quit.copy(), new RequestQueue.ResultCallback2() {
                @Override
                public void onSuccess(GameEvent event, EventData data) {
                    AasLogger.detailFormatted("quit sent %s", event);
                }

                @Override
                public boolean onError(GameEvent event, int code, String message, int level) {
                    return false;
                }
            });
        }
    }

    boolean isQuitting() {
        return quitting;
    }

    /** Goes on counting after a pause (foreground, a query that allows play). */
    void resumeSession() {
        if (!quitting && currentEvent != null) {
            GameTimer.InstanceHolder.INSTANCE.resume();
        }
    }

    /** Drops what waits to be sent. */
    void clearPending() {
        pendingRole = null;
        store.clearAll();
    }

    /** Queries the role's state; the answer goes to callback. */
    void queryState(final RequestQueue.ResultCallback2 callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                store.dispatch(new GameEvent(EventType.QUERY, role), callback);
            }
        });
    }

    /**
     * Queries the real-name state of a user with an IDENTITY event (SendEventTask); the answer (a
     * QueryResponse) goes to callback.
     */
    void queryRealNameStatus(String udid, String sdkUid, String loginChannel, String platform, String username,
                             RequestQueue.ResultCallback2 callback) {
        runAsync(new SendEventTask(this, udid, sdkUid, loginChannel, platform, username, callback));
    }

    /**
     * Asks the server whether the role needs a real name (a signed identity query). The callback
     * gets whether a dialog is due, the status, the need (0 none, 2 tip, 4 must quit) and the
     * server's text.
     */
    void checkRealName(GameRole checkedRole, final OnRealCheckCallback callback) {
        final GameEvent event = new GameEvent(EventType.IDENTITY, checkedRole);
        runAsync(new Runnable() {
            @Override
            public void run() {
                store.dispatch(event, new RequestQueue.ResultCallback2() {
                    @Override
                    public void onSuccess(GameEvent e, EventData data) {
                        if (data instanceof QueryResponse) {
                            QueryResponse q = (QueryResponse) data;
                            callback.onFinish(q.flag, q.code, q.flag ? q.subCode : 0, q.text);
                        } else {
                            callback.onFinish(false, 0, 0, null);
                        }
                    }

                    @Override
                    public boolean onError(GameEvent e, int code, String message, int level) {
                        callback.onFinish(true, code, 0, message);
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Turns a failed request into the listener's error: 401 forced logout, 402 no time left,
     * 403 and 404 a refused query time, 100 no limit, anything else an internal error. Network
     * failures (400) are dropped so that the queue goes on; true stops the queue.
     */
    boolean handleError(GameEvent event, int code, String message, int level) {
        AasLogger.debug("error " + code + " " + message);
        if (code == 400) {
            return false;
        }
        ErrorType type;
        switch (code) {
            case 401:
                type = ErrorType.FORCE_LOGOUT;
                break;
            case 402:
                type = ErrorType.TIME_EXHAUSTED;
                break;
            case 403:
            case 404:
                type = ErrorType.QUERY_TIME_ERROR;
                break;
            case 100:
                type = ErrorType.UNLIMITED;
                break;
            default:
                type = ErrorType.INTERNAL_ERROR;
                break;
        }
        if (listener != null) {
            listener.onAASError(event, type, message);
        }
        return true;
    }

    /** The level of the last answer: 0 adult, 1 verified minor, 2 no real name, 4 must quit. */
    private int level() {
        AasResponse r = lastResponse;
        return r == null ? 3 : r.statusLevel;
    }

    boolean isAdult() {
        return level() == 0;
    }

    boolean isRealNameRequired() {
        return level() == 2 || level() == 4;
    }

    boolean isForceQuit() {
        return level() == 4;
    }

    boolean isTimeAvailable() {
        return GameTimer.InstanceHolder.INSTANCE.getRemainingSeconds() > 0;
    }

    /** The session's state for the game (AntiAddiction.queryAASLeftTime), or null before ENTER. */
    HashMap<String, Object> getStatusMap() {
        AasResponse r = lastResponse;
        if (r == null) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("leftTime", GameTimer.InstanceHolder.INSTANCE.getRemainingSeconds());
        map.put("adult", isAdult());
        map.put("realNameRequired", isRealNameRequired());
        map.put("forceQuit", isForceQuit());
        return map;
    }

    /**
     * The answer to a cached event that init sends again: errors go to the session.
     */
    static final class ResendCallback implements RequestQueue.ResultCallback2 {
        final SessionManager session;

        ResendCallback(SessionManager session) {
            this.session = session;
        }

        @Override
        public void onSuccess(GameEvent event, EventData response) {
            AasLogger.detailFormatted("resent %s", event);
        }

        @Override
        public boolean onError(GameEvent event, int errCode, String message, int level) {
            return session.handleError(event, errCode, message, level);
        }
    }

    /**
     * Queries the real-name state of one user (a QUERY event for the given device, user and
     * channel); the answer, a QueryResult, goes to the callback.
     */
    static final class QueryUserTask implements Runnable {
        final SessionManager session;
        final String udid;
        final String sdkUid;
        final String loginChannel;
        final String platform;
        final String username;
        final RequestQueue.ResultCallback2 callback;

        QueryUserTask(SessionManager session, String udid, String sdkUid, String loginChannel, String platform,
                         String username, RequestQueue.ResultCallback2 callback) {
            this.session = session;
            this.udid = udid;
            this.sdkUid = sdkUid;
            this.loginChannel = loginChannel;
            this.platform = platform;
            this.username = username;
            this.callback = callback;
        }

        @Override
        public void run() {
            session.store.dispatch(new GameEvent(EventType.QUERY, udid, sdkUid, loginChannel, session.loginSn, platform, username), callback);
        }
    }

    /**
     * A guest bound an account: the role's session ends with the bind reason and the state of the
     * bound user is queried again (QuitEventTask).
     */
    static final class BindQuitTask implements Runnable {
        final SessionManager session;
        final String sdkUid;
        final long elapsed;
        final String name;
        final String shortId;
        final boolean isGuest;
        final int guestType;

        BindQuitTask(SessionManager session, String sdkUid, long elapsed, String name, String shortId, boolean isGuest, int guestType) {
            this.session = session;
            this.sdkUid = sdkUid;
            this.elapsed = elapsed;
            this.name = name;
            this.shortId = shortId;
            this.isGuest = isGuest;
            this.guestType = guestType;
        }

        @Override
        public void run() {
            if (session.currentEvent == null || session.role == null) {
                return;
            }
            new QuitEventTask(session, sdkUid, elapsed, name, shortId, !isGuest, guestType).run();
        }
    }

    /**
     * The answer to the CONFIG event sent at init: the config is marked fetched.
     */
    static final class ConfigCallback implements RequestQueue.ResultCallback2 {
        final SessionManager session;

        ConfigCallback(SessionManager session) {
            this.session = session;
        }

        @Override
        public void onSuccess(GameEvent event, EventData response) {
            if (response != null) {
                AntiAddiction.getInstance().getConfig().setHasFetchConfig(true);
            }
        }

        @Override
        public boolean onError(GameEvent event, int errCode, String message, int level) {
            return false;
        }
    }

    /**
     * The query delay of an answer has passed: the role's state is queried again (QueryEventTask).
     */
    static final class RequeryTask implements Runnable {
        final SessionManager session;

        RequeryTask(SessionManager session) {
            this.session = session;
        }

        @Override
        public void run() {
            if (session.role != null) {
                new QueryEventTask(session).run();
            }
        }
    }

    /**
     * The player's real-name status changed: the role enters again under its new status.
     */
    static final class ReenterTask implements Runnable {
        final SessionManager session;

        ReenterTask(SessionManager session) {
            this.session = session;
        }

        @Override
        public void run() {
            GameRole role = session.role;
            if (role != null) {
                session.enterRole(role);
            }
        }
    }
}
