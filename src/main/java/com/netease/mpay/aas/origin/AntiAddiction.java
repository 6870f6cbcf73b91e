/*
 * Runs the client side of a play-time limit: one shared instance tracks the game Activity, times
 * the session through TimeManager and OnlineTimer, and shows the real-name, time-up, tip and quit
 * dialogs that server replies call for. Setup runs in order through onApplicationCreate, then
 * init, then roleEnter. Server results return through the TimeManager.Listener methods, which
 * schedule countdown, timeout and refresh tasks on delayedTasks, and foreground/background events
 * end or resume the session. Dialog requests made while the game Activity is paused are parked in
 * PendingAction and replayed on resume, and roleQuit or onGameQuit tears the state down.
 */
package com.netease.mpay.aas.origin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.netease.mpay.Logger;
import com.netease.mpay.R;
import com.netease.mpay.aas.origin.request.CodeResponse;
import com.netease.mpay.aas.origin.request.EventResult;
import com.netease.mpay.aas.origin.request.ParsedResult;
import com.netease.mpay.aas.origin.wigdet.AasDialog;
import com.netease.mpay.aas.origin.wigdet.CountdownFloatWindow;
import com.netease.mpay.aas.origin.wigdet.CountdownToast;
import com.netease.mpay.aas.origin.wigdet.NtSdkTagParser;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 防沉迷系统主模块，负责计时、实名认证状态和防沉迷弹窗的管理。
 */
public class AntiAddiction implements TimeManager.Listener, ActivityLifecycleTracker.ForegroundListener {

    /**
     * Action codes read in onQuerySuccess: 0 keeps timing, 1 closes the limit for good, 2 resumes
     * like 0, 3 kicks the player out and 4 matches no case there; AAS_RESTART is also the reason
     * code endSession reports when time runs out.
     */
    public static final int AAS_KEEP = 0;
    public static final int AAS_CLOSE = 1;
    public static final int AAS_RESTART = 2;
    public static final int AAS_LOGOUT = 3;
    public static final int AAS_UNKNOWN = 4;

    /** 单例实例 */
    private static AntiAddiction instance;

    /** 延迟任务调度器，用于倒计时、定时刷新等场景 */
    private final DelayedTaskScheduler delayedTasks = new DelayedTaskScheduler();

    /** 服务器下发的提示文本 */
    private String tipMessage;

    /** 游戏配置 */
    private final GameConfig config = new GameConfig();

    /** 防沉迷服务器通信管理器 */
    private TimeManager timeManager = new TimeManager();

    /** 是否已初始化 */
    private volatile boolean initialized;

    /** 游戏是否已退出或防沉迷已关闭 */
    private volatile boolean gameQuit;

    /** AAS 服务器是否发生错误 */
    private volatile boolean aasErrored;

    /** 实名提醒弹窗是否正在显示 */
    private volatile boolean loginDialogShowing;

    /** 实名提醒弹窗是否已显示过 */
    private volatile boolean realNameShowing;

    /** 倒计时提示是否已显示 */
    private volatile boolean countdownActive;

    /** 实名信息缓存 */
    private final RealNameCache realNameCache = new RealNameCache();

    /** 待处理操作管理器 */
    private final PendingAction pendingAction = new PendingAction();

    /** 等待确认的实名信息 */
    private volatile RealNameInfo pendingRealName;

    /** 当前显示的实名验证对话框 */
    private volatile Dialog dialog;

    /** 是否在后台停留过久而结束了会话 */
    private volatile boolean wasBackgrounded;

    /** 暂存的超时通知 */
    private volatile boolean timeoutPending;

    /** 当前游戏 Activity */
    private Activity activity;

    /** 倒计时提示控件 */
    private CountdownToast countdownWidget;

    /** 倒计时浮窗 */
    private CountdownFloatWindow countdownDialog;

    /** 防沉迷 → SDK 的回调 */
    private AntiAddictionCallback callback;

    /** 实名认证弹窗（由外部注入） */
    private RealNameDialog realNameDialog;

    /** 额外数据处理回调 */
    private OnAASHandleExtraDataListener extraDataListener;

    /**
     * 防沉迷弹窗的排队辅助类：锁定时（游戏处于暂停）把操作存起来，解锁后再执行。
     * 操作码：1000=时间耗尽弹窗，1001=退出弹窗，1002=实名弹窗，1003=提示弹窗。
     */
    private static class PendingAction {
        /**
         * String table for this nested class's log lines; every start/end pair passed to decode
         * below must stay inside its length.
         */
        private static short[] encodedStrings = {8358, 8365, 8375, 8358, 8369, 8419, 8358, 8379, 8358, 8352, 8419,
                8362, 8365, 8419, 8334, 8358, 8375, 8363, 8364, 8359, 8320, 8354, 8352, 8363, 8358, 4135, 4140, 4150,
                4135, 4144, 4194, 4141, 4140, 4112, 4135, 4145, 4151, 4143, 4135, 4194, 4139, 4140, 4194, 4111, 4135,
                4150, 4138, 4141, 4134, 4097, 4131, 4129, 4138, 4135, 4531, 4536, 4514, 4531, 4516, 4598, 4532, 4538,
                4537, 4533, 4541, 4498, 4543, 4535, 4538, 4537, 4529, 4598, 4543, 4536, 4598, 4507, 4531, 4514, 4542,
                4537, 4530, 4501, 4535, 4533, 4542, 4531, 4598, 2511, 2500, 2526, 2511, 2520, 2442, 2504, 2502, 2501,
                2505, 2497, 2542, 2499, 2507, 2502, 2501, 2509, 2442, 2507, 2500, 2510, 2442, 2505, 2507, 2505, 2498,
                2511, 2442, 2526, 2498, 2511, 2442, 2510, 2499, 2507, 2502, 2501, 2509, 7022, 7013, 7039, 7022, 7033,
                6955, 7017, 7015, 7012, 7016, 7008, 6991, 7010, 7018, 7015, 7012, 7020, 6951, 6955, 7023, 7012, 6955,
                7017, 7015, 7012, 7016, 7008, 8470, 8477, 8455, 8470, 8449, 8531, 8465, 8479, 8476, 8464, 8472, 8481,
                8470, 8466, 8479, 8477, 8466, 8478, 8470, 8531, 8474, 8477, 8531, 8510, 8470, 8455, 8475, 8476, 8471,
                8496, 8466, 8464, 8475, 8470, 9027, 9032, 9042, 9027, 9044, 8966, 9028, 9034, 9033, 9029, 9037, 9076,
                9027, 9031, 9034, 9032, 9031, 9035, 9027, 8966, 9031, 9032, 9026, 8966, 9029, 9031, 9029, 9038, 9027,
                8966, 9042, 9038, 9027, 8966, 9044, 9027, 9031, 9034, 9032, 9031, 9035, 9027, 4488, 4483, 4505, 4488,
                4511, 4557, 4495, 4481, 4482, 4494, 4486, 4543, 4488, 4492, 4481, 4483, 4492, 4480, 4488, 4545, 4557,
                4489, 4482, 4557, 4495, 4481, 4482, 4494, 4486, 4114, 4121, 4099, 4114, 4101, 4183, 4120, 4121, 4135,
                4118, 4098, 4100, 4114, 4183, 4126, 4121, 4183, 4154, 4114, 4099, 4127, 4120, 4115, 4148, 4118, 4116,
                4127, 4114, 295, 300, 310, 295, 304, 354, 289, 302, 295, 291, 304, 354, 299, 300, 354, 271, 295, 310,
                298, 301, 294, 257, 291, 289, 298, 295, 3348, 3359, 3333, 3348, 3331, 3409, 3346, 3357, 3348, 3344,
                3331, 3363, 3348, 3344, 3357, 3359, 3344, 3356, 3348, 3409, 3352, 3359, 3409, 3388, 3348, 3333, 3353,
                3358, 3349, 3378, 3344, 3346, 3353, 3348};
        /**
         * pendingFlag and pendingText only matter while pendingCode is 1002, where they become the
         * renew flag and nick name passed to onRealName on replay.
         */
        private boolean pendingFlag;
        private String pendingText;
        /**
         * Starts unlocked, so requests made before the first pause run at once; the Activity
         * pause/resume hooks flip it through lock and unlock.
         */
        private boolean enabled = true;
        /**
         * Holds a single parked action with -1 meaning empty; only one code is kept, so a later
         * request either replaces it or is dropped by the rules in request and requestWithText.
         */
        private int pendingCode = -1;

        /**
         * XORs each short in the half-open range [start, end) with key and narrows it to a char;
         * an end below start makes the array size negative and throws, and an end past the table
         * throws on access.
         */
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encodedStrings[start + i] ^ key);
            }
            return new String(chars);
        }

        /** 启用待处理操作处理（游戏恢复前台后调用） */
        final void unlock() {
            Logger.d(decode(25, 54, 4162));
            synchronized (PendingAction.class) {
                // The flag is set before dispatching, so any request that the replayed action
                // makes returns false and shows at once instead of being parked again.
                enabled = true;
                dispatchPending();
            }
        }

        /** 禁用待处理操作处理（游戏暂停时调用） */
        final void lock() {
            Logger.d(decode(257, 285, 4215));
            synchronized (PendingAction.class) {
                // Only the flag changes; an action already parked stays parked until unlock
                // replays it or clear drops it.
                enabled = false;
            }
        }

        /**
         * 请求执行操作
         * @param code 操作码
         * @return true=已排队无需立即执行，false=可以立即执行
         */
        boolean request(int code) {
            Logger.d(decode(54, 87, 4566) + code);
            synchronized (PendingAction.class) {
                // While unlocked the caller shows its dialog itself; false here means nothing was
                // stored.
                if (enabled) {
                    return false;
                }
                // 只覆盖空位或实名操作
                if (-1 == pendingCode || 1002 == pendingCode) {
                    Logger.d(decode(87, 125, 2474));
                    // A parked 1000, 1001 or 1003 is kept and the new code dropped, while an empty
                    // slot or a parked real-name request is replaced; for example a 1000 arriving
                    // over a parked 1002 wins, but a 1003 arriving over a parked 1000 is lost.
                    // pendingFlag and pendingText are left untouched.
                    pendingCode = code;
                }
            }
            Logger.d(decode(125, 152, 6923));
            // True is returned even when the code was dropped, so the caller never shows its
            // dialog while paused.
            return true;
        }

        /**
         * 请求带文本参数的操作
         * @param code 操作码
         * @param flag 可选标志
         * @param text 可选文本
         * @return true=已排队，false=可立即执行
         */
        boolean requestWithText(int code, boolean flag, String text) {
            Logger.d(decode(152, 186, 8563));
            synchronized (PendingAction.class) {
                if (enabled) {
                    return false;
                }
                // Unlike request, this checks the flag: a parked forced real-name request
                // (pendingFlag true) is never replaced by another requestWithText call, while an
                // optional one is.
                if (-1 == pendingCode || (1002 == pendingCode && !pendingFlag)) {
                    Logger.d(decode(186, 228, 8998));
                    pendingCode = code;
                    pendingFlag = flag;
                    pendingText = text;
                }
            }
            Logger.d(decode(228, 257, 4589));
            return true;
        }

        /** 分发待处理的操作（解锁后调用） */
        private final void dispatchPending() {
            Logger.d(decode(0, 25, 8387));
            // Reached only from unlock, which already holds the PendingAction.class lock; each
            // case calls back into the singleton, and those methods see enabled true and proceed.
            int code = pendingCode;
            if (-1 != code && enabled) {
                switch (code) {
                    case 1000:
                        AntiAddiction.getInstance().showNoTimeLeftDialogImpl();
                        break;
                    case 1001:
                        AntiAddiction.getInstance().showQuitDialog();
                        break;
                    case 1002:
                        // force is true, so onRealName first lets realNameCache consume the
                        // request before any dialog is shown.
                        AntiAddiction.getInstance().onRealName(pendingFlag, pendingText, true);
                        break;
                    case 1003:
                        AntiAddiction.getInstance().showKnowDialog();
                        break;
                    default:
                        break;
                }
                // The slot is emptied after the switch, so an unknown code is discarded as well.
                pendingCode = -1;
            }
        }

        /** 清除待处理操作 */
        public void clear() {
            Logger.d(decode(285, 311, 322));
            synchronized (PendingAction.class) {
                // Drops whatever is parked without touching enabled, so a paused state stays
                // paused.
                pendingCode = -1;
                pendingFlag = false;
                pendingText = null;
            }
        }

        /** 仅清除待处理的实名操作 */
        public void clearRealName() {
            Logger.d(decode(311, 345, 3441));
            synchronized (PendingAction.class) {
                // Any other parked code survives, so a time-up, quit or tip dialog still replays
                // on resume after a real-name update.
                if (pendingCode == 1002) {
                    pendingCode = -1;
                    pendingFlag = false;
                    pendingText = null;
                }
            }
        }
    }

    /**
     * 等待确认的实名信息
     */
    static class RealNameInfo {
        String name;
        String token;
        String idCard;

        RealNameInfo(String name, String token, String idCard) {
            this.name = name;
            this.token = token;
            this.idCard = idCard;
        }

        /**
         * Compares name and idCard only; token is carried to verifyRealName and never checked.
         * TextUtils.equals counts two nulls as equal, but checkRealnameStatus rejects empty inputs
         * before calling this.
         */
        boolean matches(String name, String idCard) {
            return TextUtils.equals(this.name, name) && TextUtils.equals(this.idCard, idCard);
        }
    }

    /** 判断 Activity 是否已不可用 */
    static class ActivityChecker {
        public static boolean isActivityDead(Activity activity) {
            // An Activity counts as dead when it is null or finishing, or, on API 17 and later
            // where Activity.isDestroyed exists, when it is destroyed; below API 17 the version
            // test short-circuits and isDestroyed is never called.
            return !(null != activity && !activity.isFinishing() &&
                    (Build.VERSION_CODES.JELLY_BEAN_MR1 > Build.VERSION.SDK_INT || !activity.isDestroyed()));

        }
    }

    /**
     * Private so that getInstance is the only way to build the object.
     */
    private AntiAddiction() {}

    /**
     * 获取单例实例（线程安全）
     */
    public static AntiAddiction getInstance() {
        // Check and create run under the class lock, so two threads never build separate
        // instances; after onGameQuit clears the field, the next call builds a new object with
        // fresh state.
        synchronized (AntiAddiction.class) {
            if (AntiAddiction.instance == null) {
                AntiAddiction.instance = new AntiAddiction();
            }

            return AntiAddiction.instance;
        }
    }

    /**
     * 在 Application 中调用，注册应用生命周期监听和游戏事件存储。
     * @param application Application 实例
     */
    public static void onApplicationCreate(Application application) {
        // Needs to run before the game Activity starts so the tracker sees it and can later
        // deliver the foreground/background events this class registers for in init.
        ActivityLifecycleTracker.register(application);
        GameEventStore.init(application);
    }

    /**
     * 清理防沉迷状态（计时、延迟任务、倒计时浮窗等）。
     */
    private void clearState() {
        // Stopping the online timer and cancelling every delayed task keeps timeout, refresh,
        // countdown and background-end tasks of the old session from firing later.
        OnlineTimer.getInstance().stop();
        if (null != delayedTasks) {
            delayedTasks.cancelAll();
        }
        // The float window is only shown for minors, so hiding is skipped otherwise; the hide is
        // posted to the UI thread because clearState is also reached from scheduled tasks and
        // server callbacks.
        if (null != countdownDialog && activity != null && config.isMinor) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    countdownDialog.hide();
                }
            });
        }
        // Resetting these flags lets the next session show the countdown toast and the real-name
        // popup again, and drops any unconsumed timeout notice.
        countdownActive = false;
        realNameShowing = false;
        timeoutPending = false;
    }

    /**
     * 结束防沉迷会话（上报退出并清理状态）。
     * @param reason 退出原因码
     * @param sync 是否同步执行
     */
    private void endSession(int reason, boolean sync) {
        // The end report goes out first, then local timers and flags are cleared; reasons seen
        // here are AAS_RESTART when time runs out, 7 after a long background stay, 8 on a forced
        // logout in updateRealnameStatus and the game's own code from roleQuit.
        timeManager.end(reason, sync);
        clearState();
    }

    /**
     * 尝试显示实名提醒弹窗。
     */
    private void showAntiAddictionPopup(final long leftTime, final boolean canCancel) {
        //判断是否已经显示,防止重复显示
        if (loginDialogShowing || !getConfig().isRealName || realNameShowing || TextUtils.isEmpty(getConfig().gameId)) {
            return;
        }
        //若activity已死,不显示
        if (ActivityChecker.isActivityDead(activity)) {
            return;
        }

        // Both flags are set before posting to the UI thread, so a second server reply arriving
        // before the popup appears returns at the guard above. loginDialogShowing clears when the
        // popup reports its result, while realNameShowing stays set until clearState, roleQuit or
        // the kick-out wrapper resets it, so the popup appears at most once per session.
        loginDialogShowing = true;
        realNameShowing = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // canCancel is true only for resultType 4 in onEnterSuccess; a true result asks
                // the game to restart, and the view click opens the game's real-name flow with
                // force and verify both false.
                CountdownPopup.show(activity, getConfig().gameId, leftTime, new CountdownPopup.Listener() {
                    @Override
                    public void onResult(boolean r) {
                        if (r) {
                            callback.onRestart();
                        }

                        loginDialogShowing = false;
                    }
                }, canCancel, getConfig().channel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onRealNameRequired(false, false);
                    }
                });
            }
        });
    }

    /**
     * 根据校验结果显示提示对话框或重新实名对话框。
     */
    public void showNoTimeLeftDialogInner2(final int action, final String text) {
        // Runs under the instance lock so it cannot interleave with showNoTimeLeftDialogImpl; a
        // missing callback means init never ran, and a dead Activity turns the check into a plain
        // logout.
        synchronized (this) {
            if (callback == null) {
                return;
            }

            if (ActivityChecker.isActivityDead(activity)) {
                callback.onLogout(false, false);
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // action 0 shows the verify dialog with appverify false, action 4 shows it
                    // with appverify true, and any other value shows a notice whose only button
                    // logs out; for example action 2 with empty text shows the default check-quit
                    // message.
                    boolean showCheckQuit = action != 0;
                    boolean showTimeTable = action == 4;
                    if (!showCheckQuit || showTimeTable) {
                        showVerifyDialog(text, showTimeTable);
                    } else {
                        String notice;
                        if (TextUtils.isEmpty(text)) {
                            notice = activity.getString(R.string.netease_mpay__anti_addiction_check_quit_msg);
                        } else {
                            notice = text;
                        }

                        AasDialog.create(activity,
                                activity.getString(R.string.netease_mpay__anti_addiction_friendly_tip),
                                notice,
                                activity.getString(R.string.netease_mpay__anti_addiction_iknow),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        callback.onLogout(false, false);
                                    }
                                });
                    }
                }
            });
        }
    }

    // 显示重新实名的弹框
    private void showVerifyDialog(final String text, final boolean appverify) {
        // A dead Activity makes this return silently, with no logout, unlike the caller's own
        // check.
        if (ActivityChecker.isActivityDead(activity)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String notice;
                if (TextUtils.isEmpty(text)) {
                    // Empty server text falls back to config.userName as the dialog body.
                    notice = config.userName;
                } else {
                    notice = text;
                }
                // The dialog is stored under the instance lock so checkRealnameStatus can dismiss
                // it when the verification result arrives.
                synchronized (AntiAddiction.this) {
                    dialog = AasDialog.create(activity,
                            activity.getString(R.string.netease_mpay__anti_addiction_friendly_tip),
                            notice,
                            activity.getString(R.string.netease_mpay__anti_addiction_verify),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // appverify sends the game to its own verify screen with force
                                    // and verify true; otherwise the built-in real-name dialog
                                    // opens in verify mode, which skips the pause queue and the
                                    // cache.
                                    if (appverify) {
                                        callback.onRealNameRequired(true, true);
                                    } else {
                                        onRealName(false, config.userName, false, true);
                                    }
                                }
                            }, activity.getString(R.string.netease_mpay__anti_addiction_close),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The parameter named dialog shadows the field, which is why
                                    // the field is cleared through AntiAddiction.this after the
                                    // dismiss and logout.
                                    if (null != dialog) {
                                        dialog.dismiss();
                                    }
                                    callback.onLogout(false, false);
                                    AntiAddiction.this.dialog = null;
                                }
                            }
                    ).setCancelable(false).build();
                }
            }
        });
    }

    /**
     * 显示提示对话框（用户点"我知道了"后回调 onKickOut）。
     */
    private void showKnowDialog() {
        // Parked as 1003 while paused and replayed from dispatchPending; tipMessage is read when
        // the runnable runs, so a replay shows the latest tip rather than the one current at
        // request time.
        if (!pendingAction.request(1003)) {
            if (null != activity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AasDialog.create(activity,
                                activity.getString(R.string.netease_mpay__anti_addiction_friendly_tip),
                                tipMessage,
                                activity.getString(R.string.netease_mpay__anti_addiction_iknow),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming kicks out through the wrapper built in init,
                                        // which also re-enables the real-name popup and resets the
                                        // online timer.
                                        callback.onKickOut();
                                    }
                                });
                    }
                });
            }
        }
    }

    /**
     * Shortcut with verify false, used by the countdown widgets, the float window, the time-up
     * path and pending replay.
     */
    public void onRealName(boolean renew, String nickName, boolean force) {
        onRealName(renew, nickName, force, false);
    }

    /**
     * 显示实名认证弹窗。
     */
    public void onRealName(final boolean renew, final String nickName, final boolean force, final boolean verify) {
        // Needs both an injected realNameDialog and a live Activity; otherwise the call does
        // nothing and nothing is parked either.
        if (null != realNameDialog && !ActivityChecker.isActivityDead(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (verify) {
                        realNameDialog.show(true, renew, nickName);
                        return;
                    }
                    // With force true, realNameCache gets the first chance to consume the request
                    // and, if it does, no dialog is shown; with force false the cache is skipped.
                    // The request is then parked as 1002 while paused, keeping renew and nickName
                    // for replay.
                    if (!force || !realNameCache.tryConsume(renew, nickName)) {
                        if (!pendingAction.requestWithText(1002, renew, nickName)) {
                            // Only a dialog that reports it was shown is recorded in
                            // realNameCache, as FORCED when renew is true and OPTIONAL otherwise.
                            if (realNameDialog.show(false, renew, nickName)) {
                                final RealNameCache.Pending pending;
                                if (renew) {
                                    pending = new RealNameCache.Pending(RealNameCache.Kind.FORCED, nickName);
                                } else {
                                    pending = new RealNameCache.Pending(RealNameCache.Kind.OPTIONAL, nickName);
                                }
                                realNameCache.push(pending);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 处理暂存的超时通知，显示时间耗尽弹窗。
     */
    public void showNoTimeLeftDialog() {
        // Pairs with notifyGameTimeout: the game is told first and calls this when it wants the
        // dialog. The flag is consumed, so a second call, or one with no notice outstanding, only
        // logs; after a quit the flag is dropped without showing anything.
        synchronized (this) {
            if (gameQuit) {
                timeoutPending = false;
                return;
            }
            if (timeoutPending) {
                timeoutPending = false;
                showNoTimeLeftDialogImpl();
            } else {
                Logger.i(decode(363, 400, -20380));
            }
        }
    }

    /**
     * 清理 AAS 的全局状态，释放资源并置空单例。
     */
    public void onGameQuit() {
        // clearState runs while activity is still set so the float window can be hidden;
        // TimeManager is then released and the singleton dropped so the next getInstance starts
        // clean. gameQuit stays true on this object, so callbacks still holding it return early.
        clearState();
        timeManager.release();
        initialized = false;
        gameQuit = true;
        pendingAction.clear();
        AntiAddiction.instance = null;
    }

    /**
     * 初始化单例（已初始化时直接返回），设置全局状态。
     */
    public void init(final Activity activity,
                     final String sdkUid,
                     final String channelUid,
                     final String cpId,
                     final String gameId,
                     final String gameToken,
                     final String cpToken,
                     final AntiAddictionCallback callback) {
        // Ignored once initialized, so the first Activity and callback are kept until onGameQuit;
        // timeManager is recreated only when it is null.
        synchronized (this) {
            if (initialized) {
                return;
            }
            if (null == timeManager){
                timeManager = new TimeManager();
            }

            // Resets the error, timeout and popup flags for the new session; gameQuit and the
            // other flags keep their values.
            initialized = true;
            timeoutPending = false;
            aasErrored = false;
            loginDialogShowing = false;
            this.activity = activity;
            config.updateSessionInfo(sdkUid, channelUid, cpId, gameId, gameToken, cpToken);
            // Default optional and forced real-name texts are filled from resources at init.
            config.fillUserCredentials(activity.getString(R.string.netease_mpay__anti_addiction_realname_verify_optional_msg),
                    activity.getString(R.string.netease_mpay__anti_addiction_realname_verify_force_msg));
            // Inside this wrapper the name callback resolves to the init parameter, not the field
            // being assigned, so each method forwards to the game's callback without recursing.
            // onLogout also drops the pending real-name record, and onKickOut also re-enables the
            // real-name popup and resets the online timer.
            this.callback = new AntiAddictionCallback() {

                @Override
                public void onTimeout() {
                    callback.onTimeout();
                }

                @Override
                public void onReset(int result, String info) {
                    callback.onReset(result, info);
                }

                @Override
                public void onTimeLeft(boolean isMinor, long left) {
                    callback.onTimeLeft(isMinor, left);
                }

                @Override
                public void onLogout(boolean needCheck, boolean keep) {
                    pendingRealName = null;
                    callback.onLogout(needCheck, keep);
                }

                @Override
                public void onKickOut() {
                    callback.onKickOut();
                    realNameShowing = false;
                    OnlineTimer.getInstance().reset();
                }

                @Override
                public void onRealNameRequired(boolean force, boolean verify) {
                    callback.onRealNameRequired(force, verify);
                }

                @Override
                public void onRestart() {
                    callback.onRestart();
                }
            };
            // The wrapper, not the raw callback, is registered, so span clicks in dialog text get
            // the same side effects as the other paths.
            NtSdkTagParser.OnSpanClickListener.registerAASCallback(this.callback);
            // attach makes this object the TimeManager.Listener that receives the enter, timing,
            // query, reset and error results handled below.
            timeManager.attach(this);
            OnlineTimer.getInstance().init(delayedTasks, 10L, timeManager, decode(148, 149, 16807));
            // Both widgets are bound to the Activity given here, and because init runs once, they
            // keep that Activity until onGameQuit.
            countdownWidget = new CountdownToast(this.activity);
            countdownDialog = new CountdownFloatWindow(this.activity);
            countdownDialog.setListener(new CountdownFloatWindow.CloseListener() {
                @Override
                public void onCloseRequested() {
                    onRealName(false, config.userName, true);
                }
            });
            // Registered last, once the state the foreground/background handlers read is in place.
            ActivityLifecycleTracker.addListener(this);
        }
    }

    /**
     * 获取 API Key。
     */
    public String getApiKey() {
        return config.getUserId();
    }

    /**
     * 获取额外数据处理监听器。
     */
    public OnAASHandleExtraDataListener getOnAASHandleExtraDataListener() {
        return extraDataListener;
    }

    /**
     * 获取游戏 ID
     */
    public String getGameId() {
        return config.getSdkId();
    }

    /**
     * 获取配置实例
     */
    public GameConfig getConfig() {
        return config;
    }

    /**
     * 获取当前 Activity 实例
     */
    public Activity getGameActivity() {
        return activity;
    }

    /**
     * 更新 AAS 服务器主机地址。
     */
    public void updateMainHost(final String masterHost) {
        config.setToken(masterHost);
    }

    /**
     * 设置实名认证弹窗（外部传入实现类）
     */
    public void setRealNameDialog(RealNameDialog realNameDialog) {
        this.realNameDialog = realNameDialog;
    }

    /**
     * 设置额外数据处理监听器。
     */
    public void setOnAASHandleExtraDataListener(OnAASHandleExtraDataListener listener) {
        extraDataListener = listener;
    }

    /**
     * 设置登录渠道。
     * @param channel 游戏中使用的登录方式
     */
    public void setLoginChannel(String channel) {
        Logger.i(String.format(decode(344, 363, 15748), new Object[]{channel}));
        config.setSessionId(channel);
    }

    /**
     * 设置防沉迷模式。
     */
    public void setAASMode(final int mode, final int method, final boolean isMinor, final String faceTitle, final String faceContent, final boolean cantExit) {
        config.setAuthInfo(mode, method, isMinor, faceTitle, faceContent, cantExit);
    }

    /**
     * 启用或禁用自动超时提醒弹窗。
     * @param enable true=启用
     */
    public void setAutoTimeoutAlert(boolean enable) {
        // When false, checkShowNoTimeLeftDialog hands a time-up with no time left to the game
        // through notifyGameTimeout instead of showing the dialog itself.
        config.enabled = enable;
    }

    /**
     * 通知游戏超时，由游戏决定何时显示弹窗。
     */
    public void notifyGameTimeout() {
        // Before init there is no callback, so nothing is recorded and a later
        // showNoTimeLeftDialog only logs.
        if (null != callback) {
            timeoutPending = true;
            callback.onTimeout();
        }
    }

    /**
     * 检查是否需要弹出"暂无可用时间"弹窗。
     */
    public void checkShowNoTimeLeftDialog() {
        // Time used up with auto alert off means the game is notified and decides; auto alert on,
        // or time still left, runs the dialog logic at once.
        if (!timeManager.hasTimeLeft() && !config.enabled) {
            notifyGameTimeout();
        } else {
            showNoTimeLeftDialogImpl();
        }
    }

    /**
     * 设置未实名或非成年的文字提示
     */
    public void setUnRealNameText(String unRealNameText, String minorText) {
        config.setUserCredentials(unRealNameText, minorText);
    }

    /**
     * 显示时间耗尽后的弹窗（实名弹窗或强制退出弹窗）。
     */
    public void showNoTimeLeftDialogImpl() {
        // The callback hears zero time left even when the Activity is dead, so the game learns of
        // the time-up without any dialog.
        synchronized (this) {
            if (gameQuit) {
                return;
            }
            if (null != callback) {
                callback.onTimeLeft(true, 0L);
            }

            if (ActivityChecker.isActivityDead(activity)) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // realNameCache may take over the no-time-left scene, in which case nothing
                    // else is shown.
                    if (realNameCache.tryShow(RealNameCache.Scene.NO_TIME_LEFT)) {
                        return;
                    }

                    String notice;
                    // With TimeManager not running, the time-up becomes a forced renew real-name
                    // request using the server tip or config.userToken. When it is running and
                    // locked a quit dialog follows, parked as 1000 while paused; when running but
                    // not locked nothing is shown.
                    if (!timeManager.isRunning()) {
                        if (TextUtils.isEmpty(tipMessage)) {
                            notice = config.userToken;
                        } else {
                            notice = tipMessage;
                        }
                        onRealName(true, notice, true);
                    } else if (timeManager.isLocked()) {
                        if (pendingAction.request(1000)) {
                            return;
                        }
                        if (TextUtils.isEmpty(tipMessage)) {
                            notice = activity.getString(R.string.netease_mpay__anti_addiction_force_quit_msg);
                        } else {
                            notice = tipMessage;
                        }
                        // A dismissible lock offers two buttons, the game's real-name entry or
                        // quitting after clearing state; otherwise the player is kicked out at
                        // once and the notice's button clears state and kicks out again.
                        if (timeManager.isDismissible()) {
                            ForceQuitDialog.show(activity, notice, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            callback.onRealNameRequired(false, false);
                                        }
                                    },
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            clearState();
                                            callback.onKickOut();
                                        }
                                    });
                        } else {
                            callback.onKickOut();
                            AasDialog.create(activity,
                                    activity.getString(R.string.netease_mpay__anti_addiction_friendly_tip),
                                    notice,
                                    activity.getString(R.string.netease_mpay__anti_addiction_iknow),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            clearState();
                                            callback.onKickOut();
                                        }
                                    });
                        }
                    }
                }
            });
        }
    }

    /**
     * 同步角色状态到 AAS 计时管理器。
     */
    public void syncRoleStatusOnBind(final String roleId,
                                     final boolean subProtect,
                                     final int enterCount,
                                     final boolean isMinor,
                                     final String token) {
        // Under restriction the old session's timers, cache and parked action are cleared first,
        // so even a call that returns early for a logged-out or quit state leaves nothing stale.
        // Only after that is the role's status restored into TimeManager. The parked action is
        // cleared before the instance lock is taken: a resume replays it under the PendingAction
        // lock and then takes this one, so holding both here could deadlock.
        if (!config.isNotRestricted()) {
            pendingAction.clear();
        }
        synchronized (this) {
            Logger.d(decode(400, 427, -20208));
            if (!config.isNotRestricted()) {
                clearState();
                realNameCache.clear();
                if (!config.isLoggedIn() || gameQuit){
                    return;
                }
                timeManager.restore(roleId, subProtect, enterCount, isMinor, token);
            } else {
                Logger.d(decode(427, 440, -20611));
            }
        }
    }

    /**
     * 执行一次在线计时。
     */
    public void timing(final long period) {
        timeManager.tick(period);
    }

    /** 设置当前AasClientLoginSn */
    public void updateAasClientLoginSn(String sn) {
        timeManager.setSn(sn);
    }

    /**
     * 更新倒计时浮窗的位置参数并刷新。
     */
    public void updateAasCountdownPosition(int loginStatus, int payStatus, int timeLimit, int restTime) {
        // Non-minors never get the float window, so the values are not even stored.
        if (!config.isMinor) {
            return;
        }
        config.loginStatus = loginStatus;
        config.payStatus = payStatus;
        config.timeLimit = timeLimit;
        config.restTime = restTime;
        // Before init countdownDialog is null, so the values are stored but nothing redraws.
        if (countdownDialog != null) {
            countdownDialog.refresh();
        }
    }

    /**
     * 处理实名信息更新。
     */
    public void updateRealnameStatus(final String roleName,
                                     final String extra,
                                     final String rule,
                                     final boolean enabled,
                                     final boolean currentRealName,
                                     final boolean roleRealName,
                                     final boolean roleMinor,
                                     final int durablePlayMinutes) {
        Logger.d(String.format(decode(440, 473, -19027),
                new Object[]{roleRealName, roleMinor, durablePlayMinutes}));

        // A disabled feature with a role that isn't real-named does nothing; a real-named role is
        // processed even when enabled is false.
        if (!enabled && !roleRealName) {
            Logger.d(decode(473, 529, -19280));
            return;
        }

        // Without restriction only the cache and the parked action are cleared.
        if (this.config.isNotRestricted()) {
            Logger.d(decode(529, 542, -22474));
            realNameCache.clear();
            pendingAction.clear();
            return;
        }

        // Both decisions come from the same role data up front; forceLogout also drives cleanup in
        // the kick-out branch.
        boolean canShow = timeManager.canShow(roleName, roleRealName, roleMinor, durablePlayMinutes);
        boolean forceLogout = timeManager.needsRefresh(roleName, roleRealName, roleMinor, durablePlayMinutes);
        // The main branch runs for a named role unless the account is real-named while the role is
        // not; that case, or an empty role name, goes to the kick-out branch.
        if (!TextUtils.isEmpty(roleName) && (!currentRealName || roleRealName)) {
                if (roleRealName) {
                    // A cached auth record for this role name is sent to the server again; success
                    // and failure both clear the parked real-name action and store the role's
                    // status, so the reply never changes the local result.
                    AuthRecord auth = realNameCache.find(roleName);
                    if (auth != null) {
                        timeManager.submit(auth.deviceId, auth.sessionId, auth.appVersion, auth.scene, auth.extra, new GameEventQueue.EventListener() {
                            private static short[] encodedStrings = {252, 246, 225, 236, 175, 253, 234, 238, 227,
                                    225, 238, 226, 234, 175, 252, 251, 238, 251, 250, 252, 175, 235, 224, 225, 234,
                                    181, 2428, 2422, 2401, 2412, 2351, 2429, 2410, 2414, 2403, 2401, 2414, 2402, 2410,
                                    2351, 2428, 2427, 2414, 2427, 2426, 2428, 2351, 2410, 2429, 2429, 2400, 2429, 2357,
                                    2351, 8032, 8044};

                            // Private table and decoder for this listener's log lines, using the
                            // same XOR scheme as the outer decode.
                            private static String decode(int start, int end, int key) {
                                char[] chars = new char[end - start];
                                for (int i = 0; i < end - start; i++) {
                                    chars[i] = (char) (encodedStrings[start + i] ^ key);
                                }
                                return new String(chars);
                            }

                            @Override
                            public void onResult(GameEvent request, EventResult response) {
                                Logger.d(decode(0, 26, 143), new Object[]{request, response});
                                pendingAction.clearRealName();
                                realNameCache.store(roleName, roleRealName, roleMinor);
                            }

                            @Override
                            public boolean onError(GameEvent request, int error, String reason, int action) {
                                Logger.d(decode(26, 54, 2319) + error + decode(54, 56, 8012) + reason, new Object[]{request});
                                pendingAction.clearRealName();
                                realNameCache.store(roleName, roleRealName, roleMinor);
                                return false;
                            }
                        });
                    } else {
                        // Without a cached record the cache is emptied first. When forceLogout and
                        // canShow are both true the session ends with reason 8 and TimeManager's
                        // pending work is cleared; otherwise the status is submitted with the
                        // login key and session id and the reply is ignored.
                        pendingAction.clearRealName();
                        realNameCache.clear();
                        if (forceLogout && canShow) {
                            Logger.d(decode(542, 588, -17429));
                            endSession(8, false);
                            timeManager.clearPending();
                        } else {
                            timeManager.submit(config.getLoginKey(), roleName, config.getSessionIdOrDefault(), extra, rule, new GameEventQueue.EventListener() {
                                @Override
                                public void onResult(GameEvent request, EventResult response) {
                                }

                                @Override
                                public boolean onError(GameEvent request, int error, String reason, int action) {
                                    return false;
                                }
                            });
                        }
                    }
                } else {
                    // A role that is not real-named is stored in the cache without a server call.
                    realNameCache.store(roleName, roleRealName, roleMinor);
                }
            } else {
            // forceLogout clears timers, cache and parked action before the kick-out; the kick-out
            // itself happens whenever a callback exists.
            if (forceLogout) {
                clearState();
                realNameCache.clear();
                pendingAction.clear();
            }
            if (null != callback) {
                callback.onKickOut();
            }
        }
    }

    /**
     * 处理实名认证结果，校验与等待确认的实名信息是否一致。
     */
    public void checkRealnameStatus(String cpToken, String userName) {
        Logger.i(decode(53, 82, -31110) + cpToken + decode(82, 94, -29708) + userName);
        synchronized (this) {
            // Any open verify dialog is dismissed under the instance lock, whether or not the
            // check passes.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
        // The pending record from checkRealnameWithSn holds sessionId in name and appVersion in
        // idCard, so cpToken is compared with that sessionId and userName with that appVersion; an
        // empty value or no pending record logs out with no server call. The callback is used
        // without a null check, so init must have run.
        if (TextUtils.isEmpty(cpToken) || TextUtils.isEmpty(userName) || pendingRealName == null || !pendingRealName.matches(cpToken, userName)) {
            callback.onLogout(false, false);
            return;
        }
        // The stored token, taken from extra in checkRealnameWithSn, travels with the request.
        timeManager.verifyRealName(config.getLoginKey(), cpToken, config.getSessionIdOrDefault(), userName, pendingRealName.token, new GameEventQueue.EventListener() {
            @Override
            public void onResult(GameEvent request, EventResult response) {
                ParsedResult response2 = (ParsedResult) response;
                // Logout flags by result: needsLogout gives (true, false), passable gives (false,
                // true), retryable keeps unless the code is 3 (code 2 keeps, code 3 does not), and
                // anything else or an error gives (false, false).
                if (response2.needsLogout()) {
                    callback.onLogout(true, false);
                } else if (response2.isPassable()) {
                    callback.onLogout(false, true);
                } else if (response2.isRetryable()) {
                    callback.onLogout(false, response2.getCode() != 3);
                } else {
                    callback.onLogout(false, false);
                }
            }

            @Override
            public boolean onError(GameEvent request, int error, String reason, int action) {
                callback.onLogout(false, false);
                return false;
            }
        });
    }

    /**
     * 带登录流水号的实名校验。
     */
    public void checkRealnameWithSn(final String deviceId,
                                    final int channel,
                                    final String sessionId,
                                    final String feedback,
                                    final int scene,
                                    final String appVersion,
                                    final String extra) {
        Logger.i(decode(94, 115, 25453) + deviceId + decode(115, 121, 26886) + channel + decode(121, 130, 28713)
                + sessionId + decode(130, 139, 18101) + feedback + decode(139, 148, 16907) + scene);
        // The device id is handed to TimeManager as the login serial number.
        updateAasClientLoginSn(deviceId);
        // Recorded before the server call so a later checkRealnameStatus can compare against it.
        pendingRealName = new RealNameInfo(sessionId, extra, appVersion);
        AuthRecord record = AuthRecord.create(deviceId,
                channel,
                sessionId,
                feedback,
                scene,
                appVersion,
                extra);
        // On success the reply's channel value picks the dialog in showNoTimeLeftDialogInner2, and
        // action 400 with no reason gets the network-error text while the Activity is alive; a
        // failed verify logs out with needCheck true.
        timeManager.verify(record, new VerifyCallback() {
            @Override
            public void onResult(boolean ok, int action, int channel, String reason) {
                if (ok) {
                    if (action == 400 && TextUtils.isEmpty(reason) && !ActivityChecker.isActivityDead(activity)) {
                        reason = activity.getString(R.string.netease_mpay__anti_addiction_network_error);
                    }
                    showNoTimeLeftDialogInner2(channel, reason);
                } else {
                    if (callback != null) {
                        callback.onLogout(true, false);
                    }
                }
            }
        });
    }

    /**
     * 显示自定义 AAS 通知对话框。
     * @param title 标题
     * @param content 内容
     * @param contentClickListener 内容点击监听
     * @param positiveBtn 确认按钮文本
     * @param positiveListener 确认回调
     * @param negativeBtn 取消按钮文本
     * @param negativeListener 取消回调
     */
    public boolean showAASDialog(final String title, final String content,
                                 final NtSdkTagParser.OnSpanClickListener contentClickListener,
                                 final String positiveBtn, final DialogInterface.OnClickListener positiveListener,
                                 final String negativeBtn, final DialogInterface.OnClickListener negativeListener) {
        // False only for a dead Activity; true means the dialog was posted, not that it appeared.
        if (ActivityChecker.isActivityDead(activity)) {
            return false;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AasDialog.create(activity, title, content, contentClickListener,
                        positiveBtn, positiveListener, negativeBtn, negativeListener);
            }
        });
        return true;
    }

    /** 游戏 Activity 恢复时解锁待处理操作 */
    public void onActivityResume(final Activity activity) {
        // Only the Activity given to init counts, so resuming another Activity leaves parked
        // actions in place; parked dialogs are replayed before realNameCache is flushed.
        if (activity == this.activity) {
            pendingAction.unlock();
            realNameCache.flush();
        }
    }

    /** 游戏 Activity 暂停时锁定待处理操作 */
    public void onActivityPaused(Activity activity) {
        // Pausing any other Activity leaves requests running at once.
        if (activity == this.activity) {
            pendingAction.lock();
        }
    }

    @Override
    public void onForeground(Activity activity) {
        // Ignored after a quit or a server error, so an errored session is neither resumed nor has
        // its background task cancelled.
        if (gameQuit || aasErrored) {
            return;
        }
        Logger.d(decode(226, 238, -15813));
        // If the background task already ended the session, timing resumes through TimeManager;
        // otherwise tasks under the tag built here are cancelled.
        if (wasBackgrounded) {
            timeManager.resume();
            wasBackgrounded = false;
        } else {
            delayedTasks.cancelByTag(decode(238, 239, -10312));
        }
    }

    @Override
    public void onBackground(Activity activity) {
        // Each background event schedules a delayed end with delay argument 60; when it fires it
        // marks wasBackgrounded and ends the session with reason 7, so the next foreground resumes
        // timing.
        if (gameQuit || aasErrored) {
            return;
        }
        Logger.d(decode(159, 180, -27374));
        // 在后台停留 60 秒后结束会话
        delayedTasks.schedule(new Runnable() {
            // Private table and decoder for this task's log line, same XOR scheme as the outer
            // decode.
            private static short[] encodedStrings = {-19290, -19289, -19317, -19288, -19286, -19294, -19282, -19269,
                    -19290, -19268, -19289, -19283, 19397, -19223, -19272, -19268, -19296, -19267, -19223, -19224};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                Logger.d(decode(0, 20, -19255));
                wasBackgrounded = true;
                endSession(7, false);
            }
        }, 60L, decode(180, 181, -24425), true);
    }

    /**
     * 处理进入游戏的成功结果。
     */
    @Override
    public void onEnterSuccess(final GameEvent request, CodeResponse response) {
        Logger.i(String.format(decode(181, 226, 31887), new Object[]{response.leftTime}));
        // resultType 0 or 1 shows the real-name popup without cancel, 4 shows it with cancel,
        // other types show none; the popup's own guards may still suppress it.
        if (response.resultType == 0 || 1 == response.resultType) {
            showAntiAddictionPopup(response.leftTime, false);

        } else if (4 == response.resultType) {
            showAntiAddictionPopup(response.leftTime, true);
        }

        // Unlike onTimingSuccess, the tip is replaced even when the reply's tip is empty.
        tipMessage = response.tip;
        // Zero or negative left time ends the session at once with AAS_RESTART and only shows the
        // remaining-time window; leftTime 300 instead reports 300, starts the online timer with it
        // and schedules the countdown, timeout and refresh tasks.
        if (response.leftTime <= 0L) {
            endSession(AAS_RESTART, false);
            showRemainingTime(response);
        } else {
            if (null != callback) {
                callback.onTimeLeft(true, response.leftTime);
            }

            OnlineTimer.getInstance().start(response.leftTime);
            scheduleTimeoutTasks(request, response);
        }
    }

    /**
     * 处理计时上报的成功结果。
     */
    @Override
    public void onTimingSuccess(final GameEvent request, final CodeResponse response) {
        Logger.i(String.format(decode(239, 285, -11958), new Object[]{response != null ? response.leftTime : 0L}));

        // An empty tip keeps the previous one.
        if (!TextUtils.isEmpty(response.tip)) {
            tipMessage = response.tip;
        }

        // Same split as onEnterSuccess, but the online timer is not started again here.
        if (response.leftTime <= 0L) {
            endSession(AAS_RESTART, false);
            showRemainingTime(response);
        } else {
            if (null != callback) {
                callback.onTimeLeft(true, response.leftTime);
            }
            scheduleTimeoutTasks(request, response);
        }
    }

    /**
     * 查询成功后根据返回结果更新状态。
     */
    @Override
    public void onQuerySuccess(final GameEvent request, EventResult response) {
        ParsedResult queryResponse = (ParsedResult) response;
        int action = queryResponse.action;
        // Type 4 forces the close action whatever action the server sent.
        if (4 == queryResponse.type) {
            action = 1;
        }
        switch (action) {
            case AAS_CLOSE:
                // Close marks the game quit, so dialogs and handlers stop, and reports unlimited
                // time with isMinor false.
                gameQuit = true;
                clearState();
                callback.onTimeLeft(false, Integer.MAX_VALUE);
                break;
            case AAS_KEEP:
            case AAS_RESTART:
                // Keep and restart clear the error flag so foreground/background handling works
                // again, then resume timing; any action outside the listed cases does nothing.
                aasErrored = false;
                timeManager.resume();
                break;
            case AAS_LOGOUT:
                callback.onKickOut();
        }
    }

    @Override
    public void onResetData(String data) {
        // Forwards the data with result code 1 once init has run.
        if (null != callback) {
            callback.onReset(1, data);
        }
    }

    /**
     * 处理防沉迷服务器返回的错误。
     */
    @Override
    public void onAASError(final GameEvent request, final TimeManager.ErrorType errorType, String reason) {
        Logger.d(decode(149, 159, 19188), new Object[]{request, errorType, reason});

        // The error flag is set before the quit check, so foreground/background handling stops
        // even during shutdown; roleEnter or a keep/restart query clears it.
        aasErrored = true;

        // 游戏退出时不处理错误
        if (gameQuit || activity == null) {
            return;
        }

        // Every error type reaching the switch starts from cleared timers and tasks.
        clearState();

        // SHOW_TIP shows the tip with an acknowledge button, LOCK reports unlimited time with no
        // dialog, INTERNAL_ERROR marks TimeManager's error and shows the quit dialog with the
        // reason or the internal-error text, and both NO_TIME cases go through the auto-alert
        // check.
        switch (errorType) {
            case SHOW_TIP:
                if (!TextUtils.isEmpty(reason)) {
                    tipMessage = reason;
                }
                if (null != callback) {
                    callback.onTimeLeft(true, 0L);
                }
                showKnowDialog();
                break;
            case LOCK:
                callback.onTimeLeft(false, Integer.MAX_VALUE);
                break;
            case INTERNAL_ERROR:
                timeManager.markError();
                tipMessage = TextUtils.isEmpty(reason) ? activity.getString(R.string.netease_mpay__anti_addiction_internal_error) : reason;
                if (null != callback) {
                    callback.onTimeLeft(true, 0L);
                }
                showQuitDialog();
                break;
            case NO_TIME:
            case NO_TIME_RETRY:
                if (!TextUtils.isEmpty(reason)) {
                    tipMessage = reason;
                }
                checkShowNoTimeLeftDialog();
                break;
            default:
                break;
        }
    }

    public String queryAASLeftTime() {
        // Null when unrestricted, not logged in or when TimeManager has no snapshot; otherwise the
        // snapshot map becomes a JSON object string.
        if (!config.isNotRestricted() && config.isLoggedIn()) {
            HashMap<String, Object> snapshot = timeManager.getSnapshot();
            if (snapshot == null) {
                return null;
            }
            JSONObject js = new JSONObject(snapshot);
            return js.toString();
        }
        return null;
    }

    /**
     * 角色进入游戏。
     */
    public void roleEnter(final AuthRecord record) {
        // Cleared first so foreground/background handling resumes even when entry is skipped.
        aasErrored = false;
        // A missing or invalid record, no restriction or no login all report unlimited time
        // instead of timing; the callback is used unchecked, so init must have run.
        if (record == null || !record.valid || config.isNotRestricted() || !config.isLoggedIn()) {
            Logger.i(String.format(decode(285, 308, 31476), new Object[]{config.isNotRestricted(), config.isLoggedIn()}));
            callback.onTimeLeft(false, Integer.MAX_VALUE);
            return;
        }
        // realNameCache can take over role entry, in which case TimeManager is not called.
        if (realNameCache.tryEnter(RealNameCache.Scene.ROLE_ENTER, record)) {
            return;
        }
        // Invalid records returned above, so this always sets gameQuit to false, re-arming dialogs
        // and handlers after an earlier close.
        gameQuit = !record.valid;
        timeManager.enter(record);
    }

    /**
     * 角色退出游戏。
     */
    public void roleQuit(final int action) {
        Logger.d(decode(308, 331, -1617) + action);
        // Cleared in every case so a new real-name popup can appear later.
        loginDialogShowing = false;
        if (config.isNotRestricted()) {
            Logger.d(decode(331, 344, -7614));
        } else {
            // The cache is cleared even when the check below returns early.
            realNameCache.clear();
            if (!config.isLoggedIn() || gameQuit) {
                return;
            }
            // The end report runs with sync true here, unlike the timer-driven ends; the parked
            // action and popup flag are cleared after it.
            endSession(action, true);
            pendingAction.clear();
            realNameShowing = false;
        }
    }

    /**
     * 安排倒计时提示、剩余时间浮窗以及超时和刷新任务。
     */
    private void scheduleTimeoutTasks(final GameEvent request, final CodeResponse response) {
        // Countdown toast and float window come first, then two delayed tasks: one at leftTime
        // that ends the session and runs the time-up check, and one at the server's timeout that
        // asks TimeManager to refresh. With leftTime 600 and timeout 300 the refresh fires at 300,
        // and a reply through onTimingSuccess runs this method again with new values.
        Logger.d(decode(0, 20, 3610) + response.getTimeout(), new Object[]{request});
        scheduleCountdown(response);
        showRemainingTime(response);

        delayedTasks.schedule(new Runnable() {
            @Override
            public void run() {
                OnlineTimer.getInstance().stop();
                // Elapsed is set to the whole leftTime because this task only fires once all of it
                // has passed; the limit drops to zero.
                OnlineTimer.getInstance().setElapsed(response.leftTime);
                OnlineTimer.getInstance().setLimit(0L);

                endSession(AAS_RESTART, false);
                checkShowNoTimeLeftDialog();
            }
        }, response.leftTime, decode(20, 21, 9157), true);

        delayedTasks.schedule(new Runnable() {
            private static short[] encodedStrings = {-23468, -23484, -23473, -23486, -23485, -23470, -23477, -23486,
                    -23447, -23486, -23457, -23469, -23437, -23474, -23478, -23474, -23479, -23488, -23545, -23467,
                    -23486, -23482, -23484, -23473};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                Logger.d(decode(0, 24, -23513), new Object[]{request});
                OnlineTimer.getInstance().stop();
                // Elapsed equals the timeout because exactly that much time has passed since
                // scheduling.
                OnlineTimer.getInstance().setElapsed(response.getTimeout());
                timeManager.refresh();
            }
        }, response.getTimeout(), decode(21, 22, 7121), true);
    }

    /**
     * 在剩余时间少于 15 分钟时显示倒计时提示。
     */
    private void scheduleCountdown(final CodeResponse response) {
        // countdownActive stops a second toast; it is set only when the toast really shows and is
        // reset by clearState.
        if (gameQuit) {
            return;
        }
        if (!countdownActive) {
            if (null != activity) {
                activity.runOnUiThread(new Runnable() {
                    private static short[] encodedStrings = {-20598};

                    private static String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encodedStrings[start + i] ^ key);
                        }
                        return new String(chars);
                    }

                    // Sets the duration, wires both real-name buttons and shows the text at
                    // offsets 0 and 40dp converted to pixels.
                    private void showCountdownToast(long leftTime){
                        final String text = response.text;
                        countdownWidget.setDuration(leftTime);

                        countdownWidget.setListener(new CountdownToast.ToastListener() {
                            @Override
                            public void onRealnameClicked() {
                                onRealName(false, config.userName, true);
                            }

                            @Override
                            public void onUrsRealnameClicked() {
                                if (null != callback) {
                                    callback.onRealNameRequired(false, false);
                                }
                            }
                        });
                        countdownWidget.show(text, 0, NetworkUtil.DensityUtil.dpToPx(activity, 40.0F));
                        countdownActive = true;
                    }

                    @Override
                    public void run() {
                        // leftTime 600 (below 900) shows the toast after 5 with 595; leftTime 1200
                        // shows it after 1200 − 899 = 301 with 899, when 15 minutes remain;
                        // leftTime 0 or less shows nothing.
                        if (response.leftTime > 0L && response.leftTime < 900L) {
                            delayedTasks.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again when the task fires, since the task runs on
                                    // the scheduler rather than inside the runnable that queued
                                    // it.
                                    if (null == activity) {
                                        return;
                                    }
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showCountdownToast(response.leftTime - 5L);
                                        }
                                    });
                                }
                            }, 5L, decode(0, 1, -20545), true);
                        } else if (response.leftTime >= 900L) {
                            delayedTasks.schedule(new Runnable() {
                                @Override
                                public void run() {
                                    if (null == activity) {
                                        return;
                                    }
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showCountdownToast(899L);
                                        }
                                    });
                                }
                            }, response.leftTime - 899L, decode(0, 1, -20545), true);
                        }
                    }
                });
            }
        }
    }

    /**
     * 在倒计时浮窗中显示剩余时间，并每 3 秒刷新一次。
     */
    private void showRemainingTime(final CodeResponse response) {
        // Shown only for minors, when the config does not hide the countdown, when TimeManager is
        // not running and while the Activity is alive.
        if (!config.isMinor) {
            return;
        }
        if (config.isCountdownHidden()) {
            return;
        }
        if (timeManager.isRunning()) {
            return;
        }

        if (ActivityChecker.isActivityDead(activity)) {
            return;
        }

        Logger.d(String.format(decode(22, 53, 3378), new Object[]{timeManager.isRunning(), timeManager.isLocked(), timeManager.isDismissible()}));
        activity.runOnUiThread(new Runnable() {
            private static short[] encodedStrings = {-25540};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encodedStrings[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                final long leftTime = response.leftTime;
                // elapsedRealtime is monotonic, so wall-clock changes do not shift the displayed
                // time.
                final long startTime = SystemClock.elapsedRealtime();
                countdownDialog.show(leftTime);
                // Repeats with period argument 3; clearState calls cancelAll on this same
                // scheduler.
                delayedTasks.scheduleRepeating(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityChecker.isActivityDead(activity)) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Milliseconds since start become whole seconds and are
                                // subtracted: leftTime 120 after 45,000 ms shows 75, and after
                                // 130,000 ms the −10 is clamped to 0. Integer division drops
                                // partial seconds, so the shown value runs up to one second high.
                                long remaining = (leftTime - (SystemClock.elapsedRealtime() - startTime) / 1000L);
                                countdownDialog.updateTime(remaining <= 0L ? 0L : remaining);
                            }
                        });
                    }
                }, 3L, decode(0, 1, -25585), true);
            }
        });
    }

    /**
     * 显示退出提示对话框。
     */
    private void showQuitDialog() {
        // Parked as 1001 while paused; tipMessage is read when the dialog is built, and the quit
        // button kicks out through the wrapper.
        if (pendingAction.request(1001)) {
            return;
        }

        if (ActivityChecker.isActivityDead(activity)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AasDialog.create(activity,
                        activity.getString(R.string.netease_mpay__anti_addiction_friendly_tip),
                        tipMessage,
                        activity.getString(R.string.netease_mpay__anti_addiction_quit),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onKickOut();
                            }
                        });
            }
        });
    }

    /**
     * String table for the outer decode, shared by this class's log and format strings; each call
     * site names its own slice and key.
     */
    private static short[] encodedStrings = {
            3689, 3705, 3698, 3711, 3710, 3695, 3702, 3711, 3668, 3711, 3682, 3694, 3662, 3699, 3703, 3699, 3700, 3709,
            3616, 3642, 9201, 7139, 3393, 3418, 3421, 3397, 3454, 3415, 3412, 3398, 3430, 3419, 3423, 3419, 3420, 3413,
            3444, 3422, 3421, 3411, 3398, 3336, 3346, 3351, 3408, 3358, 3346, 3351, 3408, 3358, 3346, 3351, 3408,
            -31207, -31214, -31201, -31207, -31215, -31192, -31201, -31205, -31210, -31212, -31205, -31209, -31201,
            -31191, -31218, -31205, -31218, -31217, -31223, -31168, -31142, -31223, -31202, -31215, -31185, -31213,
            -31202, -31168, -31142, -29736, -29740, -29820, -29800, -29803, -29824, -29806, -29797, -29818, -29799,
            -29746, -29740, 25358, 25349, 25352, 25358, 25350, 25407, 25352, 25356, 25345, 25347, 25356, 25344, 25352,
            25402, 25348, 25369, 25349, 25406, 25347, 25431, 25421, 26922, 26918, 26983, 26991, 26978, 26940, 28677,
            28681, 28762, 28749, 28738, 28796, 28736, 28749, 28691, 18073, 18069, 18119, 18138, 18137, 18128, 18172,
            18129, 18063, 16935, 16939, 16995, 16996, 17016, 17023, 16962, 17007, 16945, 16785, 19099, 19098, 19125,
            19125, 19111, 19121, 19078, 19078, 19099, 19078, -27267, -27268, -27312, -27277, -27279, -27271, -27275,
            -27296, -27267, -27289, -27268, -27274, 27166, -27268, -27267, -27342, -27293, -27289, -27269, -27290,
            -27342, -24410, 31982, 31982, 31996, 31919, 31978, 31969, 31995, 31978, 31997, 31919, 31996, 31994, 31980,
            31980, 31978, 31996, 31996, 31907, 31919, 31968, 31969, 31971, 31974, 31969, 31978, 31963, 31974, 31970,
            31978, 31939, 31978, 31977, 31995, 31925, 31919, 31914, 31979, 31919, 31996, 31978, 31980, 31968, 31969,
            31979, 31996, -15788, -15787, -15747, -15788, -15799, -15778, -15780, -15799, -15788, -15794, -15787,
            -15777, -10359, -11989, -11989, -11975, -11926, -11970, -11997, -11993, -11997, -11996, -11987, -11926,
            -11975, -11969, -11991, -11991, -11985, -11975, -11975, -11930, -11926, -11995, -11996, -11994, -11997,
            -11996, -11985, -12002, -11997, -11993, -11985, -12026, -11985, -11988, -11970, -11920, -11926, -11921,
            -11986, -11926, -11975, -11985, -11991, -11995, -11996, -11986, -11975, 31366, 31387, 31384, 31377, 31409,
            31386, 31360, 31377, 31366, 31444, 31389, 31379, 31386, 31387, 31366, 31377, 31438, 31444, 31441, 31367,
            31444, 31441, 31367, -1558, -1599, -1573, -1590, -1571, -1649, -1571, -1600, -1597, -1590, -1538, -1574,
            -1594, -1573, -1643, -1649, -1571, -1590, -1586, -1572, -1600, -1599, -1646, -7645, -7645, -7631, -7582,
            -7637, -7631, -7582, -7647, -7634, -7635, -7631, -7641, -7642, 15863, 15841, 15856, 15816, 15851, 15843,
            15853, 15850, 15815, 15852, 15845, 15850, 15850, 15841, 15848, 15806, 15780, 15777, 15863, -20457, -20468,
            -20469, -20461, -20438, -20469, -20432, -20467, -20471, -20479, -20440, -20479, -20478, -20464, -20448,
            -20467, -20475, -20472, -20469, -20477, -20412, -20467, -20457, -20412, -20470, -20469, -20464, -20412,
            -20475, -20462, -20475, -20467, -20472, -20475, -20474, -20472, -20479, -20139, -20098, -20124, -20107,
            -20126, -20176, -20125, -20119, -20098, -20109, -20158, -20097, -20100, -20107, -20157, -20124, -20111,
            -20124, -20123, -20125, -20129, -20098, -20142, -20103, -20098, -20108, -20176, -20708, -20708, -20722,
            -20643, -20716, -20722, -20643, -20706, -20719, -20718, -20722, -20712, -20711, -18984, -18979, -18999,
            -18996, -18983, -19000, -18945, -19000, -18996, -19007, -19005, -18996, -19008, -19000, -18946, -18983,
            -18996, -18983, -18984, -18978, -19059, -19049, -19059, -19064, -18993, -19071, -19059, -19064, -18993,
            -19071, -19059, -19064, -18999, -19242, -19233, -19262, -19245, -19243, -19312, -19262, -19243, -19247,
            -19236, -19234, -19247, -19235, -19243, -19312, -19264, -19262, -19243, -19261, -19243, -19234, -19260,
            -19300, -19312, -19239, -19241, -19234, -19233, -19262, -19243, -19312, -19260, -19240, -19243, -19312,
            -19241, -19259, -19239, -19244, -19243, -19312, -19262, -19243, -19247, -19236, -19234, -19247, -19235,
            -19243, -19312, -19262, -19243, -19261, -19259, -19236, -19260, -22441, -22441, -22459, -22506, -22433,
            -22459, -22506, -22443, -22438, -22439, -22459, -22445, -22446, -17510, -17506, -17534, -17505, -17461,
            -17505, -17533, -17522, -17461, -17526, -17526, -17512, -17461, -17509, -17511, -17532, -17528, -17522,
            -17512, -17512, -17465, -17461, -17526, -17531, -17521, -17461, -17510, -17506, -17522, -17511, -17518,
            -17461, -17505, -17533, -17522, -17461, -17531, -17522, -17508, -17461, -17512, -17505, -17526, -17505,
            -17506, -17512
    };

    /**
     * Same XOR scheme as the nested decoders; start and end must stay within this table and start
     * must not exceed end.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
