/*
 * Follows a real-name check that the player was shown: while a mandatory check waits for its
 * answer, a role entry or a no-time-left dialog is held back (intercept). A real-name dialog that
 * comes while the game is paused waits for resume. When the answer comes (updateRealName) or the
 * one-second retry timer expires (RoleTimer.ExpireTask), a held role enters again.
 */
package com.netease.ntunisdk.aas;

import android.text.TextUtils;

import com.netease.ntunisdk.aas.wigdet.AasLogger;

import java.util.Timer;
import java.util.TimerTask;

final class RoleTimer {

    enum RealNameType {
        NONE,
        OPTIONAL,
        MANDATORY
    }

    /** What a role timer may hold back. */
    enum Trigger {
        ROLE_ENTER,
        NO_TIME_LEFT
    }

    /** One real-name dialog that was shown. */
    static final class RealNameCheck {
        final RealNameType type;
        final String name;

        RealNameCheck(RealNameType type, String name) {
            this.type = type;
            this.name = name;
        }

        /** A mandatory check is retried until it is answered. */
        boolean needsRetry() {
            return type == RealNameType.MANDATORY;
        }
    }

    /** Guards currentCheck and retryTimer. */
    final Object lock = new Object();
    volatile boolean paused;
    /** Set once the check is answered or expired; RoleTimer.ExpireTask then does nothing. */
    volatile boolean finished;
    Timer retryTimer;
    RealNameCheck currentCheck;
    /** The role whose entry waits for the check. */
    private GameRole waitingRole;
    /** A real-name dialog asked for while paused: shown on resume. */
    private Boolean pendingSuccess;
    private String pendingName;

    /** True when the trigger must wait for the check in progress. */
    boolean intercept(Trigger trigger, GameRole role) {
        synchronized (lock) {
            if (currentCheck == null || finished || !currentCheck.needsRetry()) {
                return false;
            }
            if (trigger == Trigger.ROLE_ENTER) {
                waitingRole = role;
            }
            AasLogger.debug("intercept " + trigger);
            return true;
        }
    }

    /** While paused, keeps the dialog request for resume; true when kept. */
    boolean tryResumeRealName(boolean success, String name) {
        if (!paused) {
            return false;
        }
        pendingSuccess = success;
        pendingName = name;
        return true;
    }

    void resume() {
        paused = false;
        Boolean success = pendingSuccess;
        if (success != null) {
            pendingSuccess = null;
            AntiAddiction.getInstance().onRealName(success, pendingName, false);
        }
    }

    /** The retry time ran out: the check ends, and a held role enters. */
    void expire() {
        GameRole role;
        synchronized (lock) {
            finished = true;
            currentCheck = null;
            retryTimer = null;
            role = waitingRole;
            waitingRole = null;
        }
        if (role != null) {
            AntiAddiction.getInstance().session.enterRole(role);
        }
    }

    GameRole findWaitingRole(String sdkUid) {
        synchronized (lock) {
            return waitingRole != null && TextUtils.equals(waitingRole.sdkUid, sdkUid) ? waitingRole : null;
        }
    }

    /** The real-name answer for sdkUid: the check ends and a held role of that user enters. */
    void updateRealName(String sdkUid, boolean isNeedAAS, boolean fromPopup) {
        GameRole role = findWaitingRole(sdkUid);
        synchronized (lock) {
            finished = true;
            currentCheck = null;
            if (retryTimer != null) {
                retryTimer.cancel();
                retryTimer = null;
            }
            waitingRole = null;
        }
        if (role != null) {
            role.isNeedAAS = isNeedAAS;
            AntiAddiction.getInstance().session.enterRole(role);
        }
    }

    void reset() {
        synchronized (lock) {
            if (retryTimer != null) {
                retryTimer.cancel();
                retryTimer = null;
            }
            currentCheck = null;
            waitingRole = null;
            finished = false;
            paused = false;
            pendingSuccess = null;
            pendingName = null;
        }
    }

    /**
     * A timer task bound to one RoleTimer: when it fires it logs, then calls expire on that timer
     * unless its finished flag is already set, so a timer that completed in the meantime is left
     * alone.
     */
    // 计时到期时触发的定时任务
    static final class ExpireTask extends TimerTask {
        private static short[] encodedText = {-18896, -18914, -18891, -18888, -18882, -18890, -18931, -18884, -18904,
                -18898, -18888, -18887, -18935, -18892, -18896, -18888, -18897, -18819, -18833, -18623, -18577, -18620,
                -18615, -18609, -18617, -18564, -18611, -18599, -18593, -18615, -18616, -18568, -18619, -18623, -18615,
                -18594, -18676, -18621, -18622, -18562, -18615, -18593, -18599, -18623, -18615};
        /**
         * Set once by the constructor; run reads its finished flag and calls expire on it.
         */
        final RoleTimer timer ;

        // 解码混淆的字符串常量
        private static String decode(int start, int end, int key) {
            // Builds end - start chars, each one the table entry at start + index XORed with key.
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encodedText[start + index] ^ key);
            }
            return new String(chars);
        }

        ExpireTask(RoleTimer timer) {
            this.timer = timer;
        }

        @Override
        public final void run() {
            AasLogger.debug(decode(0, 19, -18851));
            if (timer.finished) {
                return;
            }
            AasLogger.debug(decode(19, 45, -18644));
            timer.expire();
        }
    }
}
