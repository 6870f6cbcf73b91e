/*
 * Runs one role's anti-addiction session against the server. enter reports the role online,
 * tick and refresh report the play time, end reports the quit; each reply comes back to the
 * attached Listener (AntiAddiction), failures as an ErrorType. verify and verifyRealName ask the
 * server about an account; submit reports a role's real-name data. Session events go through a
 * GameEventCache, so an unfinished session is reported after a restart. The manager also keeps
 * the state AntiAddiction reads: whether a session runs, is locked by the server, or may be
 * dismissed.
 */
package com.netease.mpay.aas.origin;

import android.text.TextUtils;

import com.netease.mpay.Logger;
import com.netease.mpay.aas.origin.request.CodeResponse;
import com.netease.mpay.aas.origin.request.EventResult;
import com.netease.mpay.aas.origin.request.ParsedResult;

import java.util.HashMap;

public class TimeManager implements OnlineTimer.TimeListener {
    /**
     * How a failed event is handled, from the anti-addiction status the server sent.
     */
    public enum ErrorType {
        SHOW_TIP,
        LOCK,
        INTERNAL_ERROR,
        NO_TIME,
        NO_TIME_RETRY
    }

    public interface Listener {
        void onEnterSuccess(GameEvent request, CodeResponse response);

        void onTimingSuccess(GameEvent request, CodeResponse response);

        void onQuerySuccess(GameEvent request, EventResult response);

        void onResetData(String data);

        void onAASError(GameEvent request, ErrorType errorType, String reason);
    }

    private final GameEventCache cache = new GameEventCache();
    private Listener listener;
    /**
     * The role whose session runs; null before enter and after end.
     */
    private AuthRecord record;
    /**
     * Login serial number, given by updateAasClientLoginSn, carried by every session event.
     */
    private String sn;
    private boolean running;
    private boolean locked;
    private boolean dismissible = true;
    private boolean minor;
    /**
     * Seconds of play time the server granted at the last reply, and seconds played since.
     */
    private long leftTime = Integer.MAX_VALUE;
    private long played;

    public void attach(Listener listener) {
        this.listener = listener;
        cache.flush(null);
    }

    public void release() {
        listener = null;
        record = null;
        running = false;
        locked = false;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isDismissible() {
        return dismissible;
    }

    public boolean hasTimeLeft() {
        return leftTime - played > 0;
    }

    public void enter(AuthRecord record) {
        this.record = record;
        played = 0;
        send(newEvent(EventType.ONLINE), true);
    }

    /**
     * Reports period more seconds of play.
     */
    public void tick(long period) {
        if (!running || record == null) {
            return;
        }
        played += period;
        GameEvent event = newEvent(EventType.ONLINE_TIME);
        event.setOnlineTime(played);
        send(event, false);
    }

    @Override
    public void onTick(int count, long elapsed) {
        tick(elapsed - played);
    }

    /**
     * Asks the server for fresh timing, as the refresh task does at the reply's timeout.
     */
    public void refresh() {
        tick(0);
    }

    /**
     * Reports the quit with its reason and stops the session; sync sends the event even when the
     * session has not started yet.
     */
    public void end(int reason, boolean sync) {
        if (record != null && (running || sync)) {
            GameEvent event = newEvent(EventType.QUIT);
            event.setOnlineTime(played);
            event.setQuitReason(reason);
            cache.enqueue(event, null);
        }
        running = false;
        record = null;
    }

    /**
     * Goes on with the session after the game came back to the front.
     */
    public void resume() {
        if (record != null && !running && !locked) {
            send(newEvent(EventType.ONLINE), true);
        }
    }

    /**
     * Restores a role's status after an account bind: a protected minor's session is marked
     * running again with the token as its serial number.
     */
    public void restore(String roleId, boolean subProtect, int enterCount, boolean isMinor, String token) {
        minor = isMinor;
        running = subProtect && enterCount > 0;
        if (!TextUtils.isEmpty(token)) {
            sn = token;
        }
        Logger.d("restore " + roleId + " running=" + running);
    }

    public void markError() {
        locked = true;
        dismissible = false;
    }

    public void clearPending() {
        GameEventQueue.getInstance().clear();
    }

    /**
     * A real-name prompt may be shown for a named minor role.
     */
    public boolean canShow(String roleName, boolean roleRealName, boolean roleMinor, int durablePlayMinutes) {
        return !TextUtils.isEmpty(roleName) && roleMinor;
    }

    /**
     * The running session no longer matches the role: it turned out a minor, or has played past
     * the time granted.
     */
    public boolean needsRefresh(String roleName, boolean roleRealName, boolean roleMinor, int durablePlayMinutes) {
        return running && ((roleMinor && !minor) || durablePlayMinutes * 60L > leftTime);
    }

    public HashMap<String, Object> getSnapshot() {
        if (record == null) {
            return null;
        }
        HashMap<String, Object> snapshot = new HashMap<>();
        snapshot.put("running", running);
        snapshot.put("locked", locked);
        snapshot.put("left_time", Math.max(0, leftTime - played));
        snapshot.put("played", played);
        return snapshot;
    }

    /**
     * Asks the server about an account's auth record.
     */
    public void verify(AuthRecord record, final VerifyCallback callback) {
        cache.enqueue(new GameEvent(EventType.LOGIN, record), new GameEventQueue.EventListener() {
            @Override
            public void onResult(GameEvent event, EventResult result) {
                if (result instanceof ParsedResult) {
                    ParsedResult parsed = (ParsedResult) result;
                    callback.onResult(true, parsed.action, parsed.type, null);
                } else {
                    callback.onResult(false, 0, 0, null);
                }
            }

            @Override
            public boolean onError(GameEvent event, int status, String message, int aasStatus) {
                callback.onResult(status == 400, status, aasStatus, message);
                return false;
            }
        });
    }

    /**
     * Reports a role's real-name data: device (or login key), user, channel, serial and platform.
     */
    public void submit(String udid, String sdkUid, String channel, String loginSN, String platform,
                       GameEventQueue.EventListener listener) {
        cache.enqueue(new GameEvent(EventType.RELOGIN, udid, sdkUid, channel, loginSN, platform, null), listener);
    }

    public void verifyRealName(String loginKey, String cpToken, String sessionId, String userName, String token,
                               GameEventQueue.EventListener listener) {
        cache.enqueue(new GameEvent(EventType.RELOGIN, loginKey, cpToken, sessionId, token, null, userName), listener);
    }

    private GameEvent newEvent(EventType type) {
        GameEvent event = new GameEvent(type, record);
        event.setRoleEnterSN(sn);
        return event;
    }

    /**
     * Sends a session event; its reply starts (or goes on with) the timing.
     */
    private void send(GameEvent event, final boolean entering) {
        cache.enqueue(event, new GameEventQueue.EventListener() {
            @Override
            public void onResult(GameEvent event, EventResult result) {
                Listener l = listener;
                if (l == null || result == null) {
                    return;
                }
                if (result instanceof CodeResponse) {
                    CodeResponse response = (CodeResponse) result;
                    running = true;
                    locked = false;
                    leftTime = response.leftTime;
                    played = 0;
                    if (!TextUtils.isEmpty(response.roleEnterSN)) {
                        sn = response.roleEnterSN;
                    }
                    if (entering) {
                        l.onEnterSuccess(event, response);
                    } else {
                        l.onTimingSuccess(event, response);
                    }
                } else {
                    l.onQuerySuccess(event, result);
                }
            }

            @Override
            public boolean onError(GameEvent event, int status, String message, int aasStatus) {
                Listener l = listener;
                if (l != null) {
                    l.onAASError(event, errorType(status, aasStatus), message);
                }
                return false;
            }
        });
    }

    /**
     * 406 (pay refused) and 200 with a status mean the server stopped the play; any other code is
     * a failure on the way.
     */
    private ErrorType errorType(int status, int aasStatus) {
        if (status == 406) {
            return ErrorType.LOCK;
        }
        if (status == 200) {
            return aasStatus == 8 ? ErrorType.NO_TIME_RETRY : aasStatus == 4 ? ErrorType.NO_TIME : ErrorType.SHOW_TIP;
        }
        return ErrorType.INTERNAL_ERROR;
    }
}
