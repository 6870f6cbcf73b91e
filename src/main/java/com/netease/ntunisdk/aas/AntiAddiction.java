/*
 * Runs a play-time limit session for a game and shows the dialogs, timers and floating countdown
 * that go with it. The host calls onApplicationCreate, then getInstance().init, then roleEnter.
 * init restores cached events and registers this object as the SessionManager listener. Server
 * results then come back through onEnterSuccess, onTimingSuccess, onQuerySuccess and onAASError,
 * which start named scheduler tasks or post dialogs on the UI thread. Volatile flags such as
 * noLimit, errorOccurred, timeoutNotified, dialogPending and pausedInBackground carry state
 * between those callbacks and the lifecycle hooks. checkRealnameWithSn must run before
 * checkRealnameStatus, and onGameQuit tears everything down and drops the singleton.
 */
package com.netease.ntunisdk.aas;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.ntunisdk.aas.wigdet.Alerter;
import com.netease.ntunisdk.aas.wigdet.CountdownView;
import com.netease.ntunisdk.aas.wigdet.CountdownView.RealNameClickListener;
import com.netease.ntunisdk.aas.wigdet.CountdownView.DragListener;
import com.netease.ntunisdk.aas.wigdet.CountdownDialog;
import com.netease.ntunisdk.aas.wigdet.HintView;
import com.netease.ntunisdk.aas.wigdet.NtSdkTagParser;
import com.netease.ntunisdk.aas.wigdet.AasLogger;
import com.netease.ntunisdk.aas.wigdet.PluginLoader;
import com.netease.ntunisdk.aas.wigdet.SpanDialog;
import com.netease.ntunisdk.core.httpdns.HttpDnsAgent;
import com.netease.ntunisdk.core.logs.Logger;
import com.netease.ntunisdk.core.notches.NotchDevice;
import com.netease.ntunisdk.core.others.Utils;
import com.netease.ntunisdk.ngplugin.common.PluginCallback;
import com.netease.ntunisdk.ngplugin.common.dynamic.DynamicTextLanguage;
import com.netease.ntunisdk.ngplugin.common.skin.SkinCheckInfo;
import com.netease.ntunisdk.ngplugin.proxy.PluginManagerProxy;

import com.netease.ntunisdk.aas.event.AasResponse;
import com.netease.ntunisdk.aas.event.EventData;
import com.netease.ntunisdk.aas.event.QueryResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONObject;
import com.netease.ntunisdk.aas.wigdet.HintView.QueuedHintTask;
import com.netease.ntunisdk.aas.wigdet.tip.TipHandler;
import com.netease.ntunisdk.aas.wigdet.TipScheduler;

/**
 * SDK主类，提供AAS初始化、checkRealname等接口
 */
public class AntiAddiction implements SessionManager.SessionListener, AASLifecycle.ForegroundListener {

    /**
     * The one shared instance. onGameQuit sets it back to null, so the next getInstance builds a
     * fresh object with fresh config, session, timers and flags.
     */
    private static AntiAddiction instance;

    /**
     * Shared character table for the whole class. Each logged or looked-up string is a contiguous
     * slice of it, chosen by a start and end index and restored with one key in decryptString.
     */
    private static short[] encryptedChars = {1034, 1060, 1042, 1045, 1045, 1026, 1033, 1043, 1077, 1026, 1030, 1035, 1033, 1030,
            1034, 1026, 1056, 1042, 1038, 1027, 1026, 1059, 1038, 1030, 1035, 1032, 1024, 1095, 1038, 1044, 1095, 1033,
            1032, 1043, 1095, 1033, 1042, 1035, 1035, 1441, 1457, 1466, 1463, 1462, 1447, 1470, 1463, 1436, 1463, 1450,
            1446, 1414, 1467, 1471, 1467, 1468, 1461, 1512, 1522, 115, 1926, 3639, 9805, 9814, 9809, 9801, 9842, 9819,
            9816, 9802, 9834, 9815, 9811, 9815, 9808, 9817, 9848, 9810, 9809, 9823, 9802, 9732, 9758, 9755, 9820, 9746,
            9758, 9755, 9820, 9746, 9758, 9755, 9820, 1204, 1208, 1210, 1273, 1209, 1208, 1206, 1215, 1273, 1188, 1203,
            1212, 1273, 1205, 1206, 1188, 1202, 1273, 1156, 1203, 1212, 1173, 1206, 1188, 1202, 1070, 1071, 1057, 1064,
            1120, 1061, 1070, 1078, 1065, 1074, 1071, 1070, 1069, 1061, 1070, 1076, 7364, 7365, 7371, 7362, 7373, 7371,
            7367, 7375, 7371, 7371, 7385, 7812, 7835, 7811, 7835, 7812, 6672, 6673, 6666, 6750, 6672, 6673, 6687, 6678,
            6750, 6683, 6672, 6664, 6679, 6668, 6673, 6672, 6675, 6683, 6672, 6666, 6738, 6750, 6669, 6677, 6679, 6670,
            6750, 6666, 6683, 6662, 6666, 6750, 6682, 6663, 6672, 6687, 6675, 6679, 6685, -19993, -19988, -19999,
            -19993, -19985, -20010, -19999, -19995, -19992, -19990, -19995, -19991, -19999, -20009, -19984, -19995,
            -19984, -19983, -19977, -20060, -20038, -20038, -20038, -20060, -19993, -19995, -19992, -19992, 29350,
            29357, 29344, 29350, 29358, 29335, 29344, 29348, 29353, 29355, 29348, 29352, 29344, 29330, 29356, 29361,
            29357, 29334, 29355, 29439, 29413, 24940, 24928, 24865, 24873, 24868, 24954, 17046, 17050, 17097, 17118,
            17105, 17135, 17107, 17118, 17024, 16631, 16635, 16553, 16564, 16567, 16574, 16530, 16575, 16609, 27289,
            27285, 27357, 27354, 27334, 27329, 27388, 27345, 27279, 17022, 17010, 17008, 16947, 17011, 17010, 17020,
            17013, 16947, 17006, 17017, 17014, 16947, 17023, 17020, 17006, 17016, 16947, 16974, 17017, 17014, 16991,
            17020, 17006, 17016, 28204, 28199, 28206, 28193, 28193, 28202, 28195, 28271, 28206, 28206, 28220, 28277,
            28271, 28198, 28193, 28198, 28219, 17231, 17276, 17263, 17252, 17278, 17243, 17279, 17263, 17279, 17263,
            17194, 17251, 17252, 17251, 17278, 30824, 30811, 30792, 30787, 30809, 30743, 30733, 17799, 20928, 20929,
            20974, 20974, 20988, 20970, 20957, 20957, 20928, 20957, 23198, 23189, 23183, 23198, 23177, 23259, 23188,
            23189, 23211, 23194, 23182, 23176, 23198, 23259, 23186, 23189, 23259, 23222, 23198, 23183, 23187, 23188,
            23199, 23224, 23194, 23192, 23187, 23198, 22248, 22249, 22231, 22246, 22258, 22260, 22242, 22183, 22214,
            22249, 22259, 22254, 22213, 22251, 22248, 22244, 22252, 22230, 22258, 22242, 22258, 22242, 32450, 32492,
            32455, 32458, 32460, 32452, 32511, 32462, 32474, 32476, 32458, 32459, 32507, 32454, 32450, 32458, 32477,
            32399, 32460, 32462, 32449, 32460, 32458, 32451, -29960, -29965, -29975, -29960, -29969, -30019, -29966,
            -29965, -30001, -29960, -29970, -29976, -29968, -29960, -30019, -29964, -29965, -30019, -30000, -29960,
            -29975, -29963, -29966, -29959, -29986, -29956, -29954, -29963, -29960, -27089, -27100, -27074, -27089,
            -27080, -27030, -27089, -27086, -27089, -27095, -27030, -27101, -27100, -27030, -27129, -27089, -27074,
            -27102, -27099, -27090, -27127, -27093, -27095, -27102, -27089, -26654, -26653, -26673, -26644, -26642,
            -26650, -26646, -26625, -26654, -26632, -26653, -26647, -26719, -26707, -26653, -26654, -26707, -26628,
            -26632, -26652, -26631, -28234, 26806, 26806, 26788, 26871, 26802, 26809, 26787, 26802, 26789, 26871, 26788,
            26786, 26804, 26804, 26802, 26788, 26788, 26875, 26871, 26808, 26809, 26811, 26814, 26809, 26802, 26755,
            26814, 26810, 26802, 26779, 26802, 26801, 26787, 26861, 26871, 26866, 26803, 26871, 26788, 26802, 26804,
            26808, 26809, 26803, 26788, -9925, -9926, -9966, -9925, -9946, -9935, -9933, -9946, -9925, -9951, -9926,
            -9936, -10532, -14833, -14833, -14819, -14770, -14822, -14841, -14845, -14841, -14848, -14839, -14770,
            -14819, -14821, -14835, -14835, -14837, -14819, -14819, -14782, -14770, -14847, -14848, -14846, -14841,
            -14848, -14837, -14790, -14841, -14845, -14837, -14814, -14837, -14840, -14822, -14764, -14770, -14773,
            -14838, -14770, -14819, -14837, -14835, -14847, -14848, -14838, -14819, 21133, 21158, 21180, 21165, 21178,
            21224, 21178, 21159, 21156, 21165, 21133, 21158, 21180, 21165, 21178, 21234, 21224, 21163, 21156, 21153,
            21165, 21158, 21180, 21124, 21159, 21167, 21153, 21158, 21147, 21158, 21234, 21229, 21179, 21220, 21224,
            21161, 21153, 21164, 21234, 21229, 21164, 21220, 21224, 21179, 21164, 21155, 21149, 21153, 21164, 21234,
            21229, 21179, 21220, 21224, 21178, 21159, 21156, 21165, 21121, 21164, 21234, 21229, 21179, 21220, 21224,
            21152, 21159, 21179, 21180, 21121, 21164, 21234, 21229, 21164, 21220, 21224, 21181, 21179, 21165, 21178,
            21158, 21161, 21157, 21165, 21234, 21229, 21179, 22212, 22233, 22234, 22227, 22259, 22232, 22210, 22227,
            22212, 22166, 22239, 22225, 22232, 22233, 22212, 22227, 22156, 22166, 22163, 22228, 22170, 22166, 22163,
            22228, 20534, 20529, 20521, 20542, 20531, 20534, 20539, 20607, 20527, 20542, 20525, 20542, 20530, 20595,
            20607, 20525, 20528, 20531, 20538, 20506, 20529, 20523, 20538, 20525, 20607, 20534, 20536, 20529, 20528,
            20525, 20538, -8104, -8077, -8087, -8072, -8081, -8131, -8081, -8078, -8079, -8072, -8116, -8088, -8076,
            -8087, -8153, -8131, -8081, -8072, -8068, -8082, -8078, -8077, -8160, -4851, -4851, -4833, -4788, -4859,
            -4833, -4788, -4849, -4864, -4861, -4833, -4855, -4856, -183, -183, -165, -248, -191, -165, -248, -186,
            -185, -164, -248, -166, -179, -183, -180, -175, 11549, 11531, 11546, 11554, 11521, 11529, 11527, 11520,
            11565, 11526, 11535, 11520, 11520, 11531, 11522, 11604, 11598, 11595, 11549, -19406, -19415, -19410, -19402,
            -19441, -19410, -19435, -19416, -19412, -19420, -19443, -19420, -19417, -19403, -19451, -19416, -19424,
            -19411, -19410, -19418, -19359, -19416, -19406, -19359, -19409, -19410, -19403, -19359, -19424, -19401,
            -19424, -19416, -19411, -19424, -19421, -19411, -19420, 19730, 19769, 19747, 19762, 19749, 19831, 19748,
            19758, 19769, 19764, 19728, 19766, 19770, 19762, 19717, 19768, 19771, 19762, 19716, 19747, 19766, 19747,
            19746, 19748, 19736, 19769, 19733, 19774, 19769, 19763, 19990, 19996, 19979, 19974, 20002, 19972, 19976,
            19968, 20023, 19978, 19977, 19968, 20022, 19985, 19972, 19985, 19984, 19990, 20010, 19979, 20007, 19980,
            19979, 19969, 20037, 19980, 19990, 20003, 19978, 19991, 19975, 19980, 19969, 20004, 20004, 20022, 20056,
            22740, 22750, 22729, 22724, 22752, 22726, 22730, 22722, 22773, 22728, 22731, 22722, 22772, 22739, 22726,
            22739, 22738, 22740, 22760, 22729, 22757, 22734, 22729, 22723, 22663, 22681, 22681, 22681, 22663, 22724,
            22726, 22731, 22731, 29771, 29761, 29782, 29787, 29823, 29785, 29781, 29789, 29802, 29783, 29780, 29789,
            29803, 29772, 29785, 29772, 29773, 29771, 29815, 29782, 29818, 29777, 29782, 29788, 29720, 29777, 29791,
            29782, 29783, 29770, 29789, 14789, 14789, 14807, 14730, 14804, 14799, 14787, -25293, -25290, -25310, -25305,
            -25294, -25309, -25324, -25309, -25305, -25302, -25304, -25305, -25301, -25309, -25323, -25294, -25305,
            -25294, -25293, -25291, -25242, -25220, -25242, -25245, -25308, -25238, -25242, -25245, -25308, -25238,
            -25242, -25245, -25310, -18384, -18384, -18398, -18319, -18376, -18398, -18319, -18382, -18371, -18370,
            -18398, -18380, -18379, -21765, -21774, -21777, -21762, -21768, -21827, -21777, -21768, -21764, -21775,
            -21773, -21764, -21776, -21768, -21827, -21779, -21777, -21768, -21778, -21768, -21773, -21783, -21839,
            -21827, -21772, -21766, -21773, -21774, -21777, -21768, -21827, -21783, -21771, -21768, -21827, -21766,
            -21784, -21772, -21767, -21768, -21827, -21777, -21768, -21764, -21775, -21773, -21764, -21776, -21768,
            -21827, -21777, -21768, -21778, -21784, -21775, -21783, -22145, -22149, -22169, -22150, -22226, -22150,
            -22170, -22165, -22226, -22161, -22161, -22147, -22226, -22146, -22148, -22175, -22163, -22165, -22147,
            -22147, -22238, -22226, -22161, -22176, -22166, -22226, -22145, -22149, -22165, -22148, -22153, -22226,
            -22150, -22170, -22165, -22226, -22176, -22165, -22151, -22226, -22147, -22150, -22161, -22150, -22149,
            -22147, -20804, -20803, -20862, -20826, -20810, -20831, -20822, -20749, -20755, -20755, -20755, -20749,
            -20816, -20814, -20801, -20801};

    // 解码混淆字符串：按异或键还原字符表中[start, end)区间
    static String decryptString(int start, int end, int key) {
        // Output length is end minus start. Each char is the table entry at start plus index,
        // XORed with key and narrowed to 16 bits. The range [59, 60) gives a one-character string.
        // Indices must satisfy 0 <= start <= end <= table length, or array access throws.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encryptedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * 单例模式获取实例
     */
    public static AntiAddiction getInstance() {
        // Locking on the class means two threads calling for the first time at the same moment
        // still create only one instance.
        synchronized (AntiAddiction.class) {
            if (instance == null) {
                instance = new AntiAddiction();
            }
        }
        return instance;
    }

    /**
     * 游戏application调用
     */
    public static void onApplicationCreate(Application app) {
        // The tracker is initialised even when app is null. Only the context capture below depends
        // on a non-null app.
        AASLifecycle.init(app);
        if (app != null) {
            // Prefers the application context so no Activity is held. If that returns null, the
            // Application object itself is kept instead.
            EventCache.appContext = app.getApplicationContext();
            if (EventCache.appContext == null) {
                EventCache.appContext = app;
            }
        }
    }

    /**
     * 游戏activity
     */
    Activity activity;
    /**
     * The Activity that was passed to init. onActivityPaused and onActivityResume compare against
     * it by identity, because updatePlugin later swaps the activity field for a plugin proxy
     * activity that would no longer match.
     */
    private Activity hostActivity;
    /**
     * Created in updatePlugin's onFinish, and used by startCountdown, resetState and
     * updateAasCountdownPosition to drive the floating countdown window.
     */
    private CountdownView countdownView;
    /**
     * Supplied by the game through setRealNameDialog. onRealName does nothing while it is null.
     */
    private RealNameDialog realNameDialog;
    /**
     * The rules dialog from showRulesDialog. It is created and dismissed under the lock on this,
     * and cleared either by the dialog's confirm callback or by endSession.
     */
    private volatile CountdownDialog popupDialog;
    /**
     * Written by checkRealnameWithSn and cleared by the wrapped onCheckResult in init.
     * checkRealnameStatus only proceeds when role and name match this record.
     */
    private volatile PendingCheck pendingCheck;
    private OnAASHandleExtraDataListener extraDataListener;

    /**
     * Makes init run once. onGameQuit clears it again.
     */
    private volatile boolean initialized = false;

    /**
     * True means no limits are enforced. It starts true, roleEnter sets it to the inverse of the
     * role's isNeedAAS, and both a query result code of 1 and onGameQuit set it back to true.
     * While it is true, error handling, lifecycle handling and the no-time-left dialogs are
     * skipped.
     */
    volatile boolean noLimit = true;

    /**
     * Set when the scheduled hint task runs, through markCountdownRunning. While it is set,
     * startTimers will not schedule another hint. resetState clears it.
     */
    volatile boolean countdownRunning = false;

    /**
     * A dialog that must not outlive a new check or a role change. checkRealnameStatus and
     * updateRealnameStatus dismiss and clear it under the lock on this, and
     * showNoTimeLeftRealNameDialog refuses to show while it is set.
     */
    volatile Dialog currentDialog;

    /**
     * Reports through callback.onCheckResult on every path. Empty role or name, or no stored
     * pending check with the same role and name, gives (false, false) at once. Otherwise the
     * answer comes from an async status query.
     */
    public void checkRealnameStatus(String gameRole, String name, String uid) {
        if (TextUtils.isEmpty(gameRole) || TextUtils.isEmpty(name)) {
            callback.onCheckResult(false, false);
            return;
        }

        // Any dialog still open from an earlier step is closed before the new result arrives, so
        // the game never sees a stale prompt next to the fresh answer.
        synchronized (this) {
            if (currentDialog != null) {
                currentDialog.dismiss();
                currentDialog = null;
            }
        }

        if (TextUtils.isEmpty(gameRole) || TextUtils.isEmpty(name)) {
            callback.onCheckResult(false, false);
            return;
        }
        // Reads a snapshot of the volatile field. Role and name must both equal what
        // checkRealnameWithSn stored, so a call for another role is rejected with (false, false)
        // rather than querying the wrong account.
        PendingCheck pending = pendingCheck;
        if (pending == null || !(TextUtils.equals(pending.gameRole, gameRole) && TextUtils.equals(pending.name, name))){
            callback.onCheckResult(false, false);
            return;
        }

        // A non-empty uid overwrites the stored one. An empty or null uid keeps the uid captured
        // earlier by checkRealnameWithSn.
        if (!TextUtils.isEmpty(uid)) {
            pending.uid = uid;
        }
        // Session, device id, channel and uid are read now, so the async task below works on these
        // values even if pendingCheck is cleared before it runs.
        SessionManager manager = session;
        String udid = config.getUdid();
        String loginChannel = config.getLoginChannel();
        String pendingUid = pending.uid;
        // Maps adultStatus to (success, adult). A value of 4 gives (true, false). Values 1, 2 and
        // 3 give (false, true). A value of -1 gives adult true unless the result code is 3, so -1
        // with result code 0 reports (false, true). Any other value gives (false, false).
        RequestQueue.ResultCallback2 resultCallback = new RequestQueue.ResultCallback2() {
            @Override
            public void onSuccess(GameEvent event, EventData data) {
                QueryResult result = (QueryResult) data;
                if (result.adultStatus == 4) {
                    callback.onCheckResult(true, false);
                    return;
                }

                if (result.adultStatus == 1
                        || result.adultStatus == 2
                        || result.adultStatus == 3) {
                    callback.onCheckResult(false, true);
                    return;
                }

                if (result.adultStatus == -1) {
                    callback.onCheckResult(false, result.getResultCode() != 3);
                } else {
                    callback.onCheckResult(false, false);
                }
            }

            @Override
            public boolean onError(GameEvent event, int code, String message, int type) {
                // A failed query counts as not adult, and returning false hands the error back to
                // the request queue unhandled. onCheckResult still clears pendingCheck through the
                // wrapper.
                callback.onCheckResult(false, false);
                return false;
            }
        };
        Object[] args = {udid, gameRole, loginChannel};
        AasLogger.detailFormatted(decryptString(189, 217, -20092), args);
        // The query runs on the session's async executor rather than the calling thread, so the
        // game is answered later from that background work.
        SessionManager.runAsync(new SessionManager.QueryUserTask(manager, udid, gameRole, loginChannel, name, pendingUid, resultCallback));
    }

    /**
     * SDK主配置
     */
    final AASConfig config = new AASConfig();

    /**
     * Holds the current roles, the event reporter and the server state that the isAdult,
     * isForceQuit and isRealNameRequired checks read.
     */
    final SessionManager session = new SessionManager();
    /**
     * Tracks real-name checks that wait for a retry or intercept role entry. It is paused with the
     * host activity and reset on role quit, bind sync and status changes.
     */
    private final RoleTimer roleTimer = new RoleTimer();
    /**
     * Defers dialogs while the host activity is paused. Codes 1000 to 1003 stand for the no-time
     * dialog, quit alert, real-name dialog and logout alert, and onActivityResume replays
     * whichever was held back.
     */
    private final RequestState dialogGuard = new RequestState();
    /**
     * Runs named one-shot and repeating tasks. resetState cancels all of them, and onForeground
     * cancels one by name.
     */
    private final TaskScheduler scheduler = new TaskScheduler();
    HintView hintView;
    /**
     * Message body for the logout and quit alerts and the no-time dialogs. It is replaced by
     * server responses and error messages, and only some paths ignore an empty value.
     */
    String tipMessage;

    /**
     * Set by every onAASError. While it is set, onForeground and onBackground do nothing.
     * roleEnter clears it, and so do query result codes 0 and 2.
     */
    volatile boolean errorOccurred;

    /**
     * Set on the UI thread when the rules dialog is built. It stops a second rules dialog until
     * resetState, roleQuit or the wrapped onLogout clears it.
     */
    private volatile boolean dialogPending;

    /**
     * Records that background handling has already paused the scheduler or ended the session, so
     * onForeground knows whether to resume rather than cancel.
     */
    private volatile boolean pausedInBackground;
    /**
     * Set only when onTimeOut has actually been delivered. showNoTimeLeftDialog uses it up, so one
     * timeout allows exactly one dialog.
     */
    private volatile boolean timeoutNotified;

    /**
     * The wrapper built in init around the game's callback. It stays null until init runs.
     */
    AASCallback callback;

    private AntiAddiction() {
    }

    /**
     * The static helpers that follow give helper classes access to private state. Their return
     * values are fixed constants, so this one always returns null and the setters below always
     * return the value they store.
     */
    static PendingCheck clearPendingCheck(AntiAddiction addiction) {
        addiction.pendingCheck = null;
        return null;
    }

    /**
     * Ends the session without unlocking the timer, which is the same as endSession(type, false).
     */
    static void endSessionNow(AntiAddiction addiction, int type) {
        addiction.endSession(type, false);
    }

    /**
     * Does nothing when the activity is gone or another dialog is current. The adult flag is read
     * before posting, so the UI runnable sees the state as it was at call time.
     */
    static void showNoTimeLeftRealNameDialog(AntiAddiction addiction, String message) {
        if (!AndroidUtils.isActivityDestroyed(addiction.activity)) {
            if (addiction.currentDialog != null) {
                AasLogger.debug(decryptString(0, 39, 1127));
                return;
            }
            boolean adult = addiction.session.isAdult();
            addiction.activity.runOnUiThread(new AntiAddiction.TimeOutDialogTask(addiction, message, adult));
        }
    }

    /**
     * Only posts to the UI thread, and does nothing when the activity is destroyed.
     */
    static void showCheckRealNameDialog(AntiAddiction addiction, String message, boolean mustQuit) {
        if (!AndroidUtils.isActivityDestroyed(addiction.activity)) {
            addiction.activity.runOnUiThread(new AntiAddiction.RealNameResultDialogTask(addiction, message, mustQuit));
        }
    }

    /**
     * Registration happens only when the plugin class can be found. It uses the game activity and
     * game id with the ZH_CN language and stores the result in PluginRegistry. Otherwise the
     * method only logs.
     */
    static void registerDynamicText(AntiAddiction addiction) {
        if (Utils.isClassInstalled(decryptString(93, 118, 1239))) {
            AasLogger.detailFormatted(decryptString(118, 134, 1088));
            PluginManagerProxy proxy = PluginRegistry.getPluginManager();
            Activity gameActivity = addiction.activity;
            String gameId = addiction.config.gameId;
            DynamicTextLanguage language = DynamicTextLanguage.ZH_CN;
            PluginRegistry.setPluginHandler(proxy.registerDynamic(gameActivity, decryptString(134, 145, 7338),
                    decryptString(145, 150, 7861), gameId, language, null));
            return;
        }
        AasLogger.detailFormatted(decryptString(150, 189, 6782));
    }

    /**
     * Both query helpers call the same session query and differ only in the listener class that
     * handles the answer.
     */
    static void queryRealNameState(AntiAddiction addiction) {
        addiction.session.queryState(new AntiAddiction.StateQueryCallback(addiction));
    }

    static void queryRealNameStateOnTimeout(AntiAddiction addiction) {
        addiction.session.queryState(new AntiAddiction.TimeOutQueryCallback(addiction));
    }

    static boolean clearErrorState(AntiAddiction addiction) {
        addiction.errorOccurred = false;
        return false;
    }

    static boolean enableNoLimit(AntiAddiction addiction) {
        addiction.noLimit = true;
        return true;
    }

    static boolean markPausedInBackground(AntiAddiction addiction) {
        addiction.pausedInBackground = true;
        return true;
    }

    static boolean markCountdownRunning(AntiAddiction addiction) {
        addiction.countdownRunning = true;
        return true;
    }

    /**
     * Uses the dialog directly when the session still reports available time or when auto alert is
     * on (floatVisible, set by setAutoTimeoutAlert). Otherwise it only tells the game through
     * onTimeOut, and the game is expected to call showNoTimeLeftDialog later.
     */
    private void handleTimeUp() {
        if (session.isTimeAvailable() || config.floatVisible) {
            showNoTimeLeftDialogInner();
        } else {
            notifyGameTimeout();
        }
    }

    /**
     * The order matters. The session is ended first, then resetState cancels timers and removes
     * the countdown, and finally the rules dialog is closed under the same lock that created it.
     */
    private void endSession(int type, boolean unlockTimer) {
        session.endSession(type, unlockTimer);
        resetState();
        synchronized (this) {
            if (popupDialog != null) {
                popupDialog.dismiss();
                popupDialog = null;
            }
        }
    }


    /**
     * 登录完成并且时间未耗尽时调用
     */
    private void showRulesDialog(long seconds, boolean forceConfirm) {
        // Content falls back to plugin string resources when the config gives no rules URL or
        // header. The dialog is skipped when the mode is off, when one is pending or shown, or
        // when no content resolves.
        if (AndroidUtils.isActivityDestroyed(activity)) {
            return;
        }

        String rulesUrl = config.aasModeUrl;
        final String rulesContent = config.aasModeKey;

        final String html = TextUtils.isEmpty(rulesUrl) ? PluginRegistry.getPluginManager().getString(activity, R.string.noah_game__aas_rules) : rulesUrl;
        final String headText = TextUtils.isEmpty(rulesContent) ? PluginRegistry.getPluginManager().getString(activity, R.string.noah_game__aas_rules_header) : rulesContent;

        if (!config.useAasMode) {
            return;
        }

        // dialogPending is only set inside the UI runnable, so this check covers dialogs already
        // built, not ones still queued to be built.
        if (dialogPending || popupDialog != null) {
            return;
        }

        if (TextUtils.isEmpty(html)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (AntiAddiction.this) {
                    dialogPending = true;
                    // Countdown starts from the session's remaining seconds. forceConfirm comes
                    // from ruleType 4 in onEnterSuccess. The first click listener opens the
                    // optional real-name flow and the second asks the game to refill real-name
                    // data.
                    popupDialog = new CountdownDialog(activity,
                            html,
                            seconds,
                            new CountdownDialog.ConfirmCallback() {
                                @Override
                                public void onConfirmed(boolean doRefresh) {
                                    if (doRefresh) {
                                        callback.onRefreshRealname();
                                    }
                                    // Clearing popupDialog does not clear dialogPending, so no
                                    // second rules dialog appears until resetState, roleQuit or a
                                    // logout resets that flag.
                                    popupDialog = null;
                                }
                            }, forceConfirm, headText, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onRealName(false, config.unRealNameTitle, true);
                                }
                            }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onRefillRealname(false, false);
                        }
                    });
                    popupDialog.show();
                }
            }
        });
    }

    /**
     * Schedules up to three named tasks and may start the floating countdown. The tasks are a
     * one-time hint, the time-up handler after leftSeconds, and a status re-query after the
     * response's query delay.
     */
    private void startTimers(final GameEvent event, final AasResponse response) {
        AasLogger.debug(new StringBuilder(decryptString(39, 59, 1490)).append(response.getQueryDelay()).toString(), event);
        // The hint is only scheduled when limits apply, no hint has already run, and the activity
        // is alive.
        if (!noLimit && !countdownRunning && !AndroidUtils.isActivityDestroyed(activity)) {
            long leftSeconds = response.leftSeconds;
            long intervalSeconds = 0;
            // The hint fires with hintSeconds left. At 1000 seconds left, intervalSeconds is 101
            // and the hint shows 899. At 600 seconds left, it waits 2 and shows 598. At 2 seconds
            // left, it waits 0 and shows 2.
            if (leftSeconds > 0) {
                long hintSeconds = 899;
                if (leftSeconds < 900) {
                    if (leftSeconds > 2) {
                        intervalSeconds = 2;
                    }
                    hintSeconds = leftSeconds - intervalSeconds;
                } else {
                    intervalSeconds = leftSeconds - 899;
                }
                final String hintText = response.hintText;

                scheduler.scheduleTask(new AntiAddiction.HintDueTask(this, hintSeconds, hintText), intervalSeconds, decryptString(59, 60, 70));
            }
        }

        // 游戏内倒计时
        startCountdown(response);

        // When the allowance runs out, the timer is frozen at exactly leftSeconds elapsed with no
        // extra duration. The session then ends with type 2 before handleTimeUp decides between
        // the dialog and onTimeOut.
        scheduler.scheduleTask(new Runnable() {
            @Override
            public void run() {
                GameTimer.InstanceHolder.INSTANCE.pause();
                GameTimer.InstanceHolder.INSTANCE.setElapsedTime(response.leftSeconds);
                GameTimer.InstanceHolder.INSTANCE.extendDuration(0L);
                endSession(2, false);
                handleTimeUp();
            }
        }, response.leftSeconds, decryptString(60, 61, 1970));

        // After the query delay, the timer is frozen at that delay. If the pending role has a
        // non-empty entry serial, a background status check starts through SessionManager.RequeryTask.
        scheduler.scheduleTask(new Runnable() {
            // This runnable has its own small character table and decoder using the same XOR
            // scheme, so indices here refer only to this table.
            private static short[] encryptedChars = {-23921, -23905, -23916, -23911, -23912, -23927, -23920, -23911, -23886, -23911,
                    -23932, -23928, -23896, -23915, -23919, -23915, -23918, -23909, -23844, -23922, -23911, -23907,
                    -23905, -23916, -17385, -17398, -17394, -17398, -17395, -17404, -17341, -17315, -17315, -17315,
                    -17341, -17408, -17406, -17393, -17393};

            private static String decryptString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encryptedChars[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                Object[] args = {event};
                AasLogger.detailFormatted(decryptString(0, 24, -23812), args);
                GameTimer.InstanceHolder.INSTANCE.pause();
                GameTimer.InstanceHolder.INSTANCE.setElapsedTime(response.getQueryDelay());

                SessionManager manager = session;
                AasLogger.debug(decryptString(24, 39, -17309));
                if (manager.pendingRole != null && !TextUtils.isEmpty(manager.pendingRole.roleEnterSN)) {
                    SessionManager.runAsync(new SessionManager.RequeryTask(manager));
                }
            }
        }, response.getQueryDelay(), decryptString(61, 62, 3589));
    }

    /**
     * Each guard returns silently. The countdown must be enabled, the login channel must not be
     * third-party, real-name must not be required, and the activity must be alive.
     */
    private void startCountdown(final AasResponse response) {
        if (!config.showCountDown()) {
            return;
        }

        if (config.is3rdLoginChannel()) {
            return;
        }

        if (session.isRealNameRequired()) {
            return;
        }

        if (AndroidUtils.isActivityDestroyed(activity)) {
            return;
        }

        Object[] args = {session.isRealNameRequired(), session.isForceQuit(), session.isAdult()};
        AasLogger.debug(String.format(decryptString(62, 93, 9790), args));
        activity.runOnUiThread(new Runnable() {
            private static short[] encryptedChars = {-19012};

            private static String decryptString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encryptedChars[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                // The start time comes from the monotonic elapsed clock, so later refreshes
                // compute the time left from real elapsed time rather than by counting ticks, and
                // wall-clock changes do not matter.
                final long leftSeconds = response.leftSeconds;
                final long startTime = SystemClock.elapsedRealtime();
                CountdownView view = countdownView;
                // The window is built only on first display and only with time left. Otherwise,
                // including a first call with zero seconds, it just updates the text.
                if (!view.showing && leftSeconds > 0L) {
                    // Notch height is measured before updatePosition is called so the float can be
                    // placed clear of a display cutout.
                    view.notchHeight = NotchDevice.getInstance(view.activity).getNotchHeightImpl(view.activity, view.activity.getWindow());
                    if (!AndroidUtils.isActivityDestroyed(view.activity)) {
                        if (view.floatView == null) {
                            view.floatView = LayoutInflater.from(view.activity).inflate(R.layout.noah_game__aas_countdown_float, null);
                            // mutate() gives this view its own drawable state, so setting alpha
                            // 178 of 255 does not change other views that share the same
                            // background resource.
                            view.floatView.getBackground().mutate().setAlpha(178);
                        }
                        if (view.leftTimeView == null) {
                            view.leftTimeView = (TextView) view.floatView.findViewById(R.id.noah_game__aas_left_time);
                        }
                        if (view.leftTimeView != null) {
                            view.leftTimeView.setText(view.formatLeftTime(leftSeconds));
                        }
                        view.realNameView = (TextView) view.floatView.findViewById(R.id.noah_game__aas_realname);
                        // Click and touch handlers come from CountdownView's helper classes. The
                        // realname text click goes through CountdownView.RealNameClickListener, and dragging the float
                        // goes through CountdownView.DragListener.
                        view.realNameView.setOnClickListener(new CountdownView.RealNameClickListener(view).setUnShivering());
                        view.windowManager = view.activity.getWindowManager();
                        view.layoutParams = new WindowManager.LayoutParams();
                        view.layoutParams.type = 2;
                        view.layoutParams.format = 1;
                        view.layoutParams.flags = 1320;
                        view.updatePosition();
                        view.layoutParams.width = -2;
                        view.layoutParams.height = (int) view.activity.getResources()
                                .getDimension(R.dimen.noah_game__aas_countdown_float_height);
                        view.floatView.setOnTouchListener(new CountdownView.DragListener(view));
                        view.windowManager.addView(view.floatView, view.layoutParams);
                    }
                    // showing is set even when the activity was destroyed and nothing was added.
                    // Later calls then only update text until resetState clears the flag.
                    view.showing = true;
                } else {
                    view.updateLeftTime(leftSeconds);
                }
                // Refreshes every 3 time units. The time left is leftSeconds minus whole elapsed
                // seconds, clamped at 0, so 600 with 9.5 s elapsed shows 591. The task is
                // cancelled only by resetState's cancelAll.
                scheduler.scheduleRepeating(new Runnable() {
                    @Override
                    public void run() {
                        if (AndroidUtils.isActivityDestroyed(activity)) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                long remaining = leftSeconds - (SystemClock.elapsedRealtime() - startTime) / 1000L;
                                countdownView.updateLeftTime(remaining <= 0L ? 0L : remaining);
                            }
                        });
                    }
                }, 3L, decryptString(0, 1, -19057));
            }
        });
    }

    /**
     * 重置状态，游戏结束或者重新init时调用
     */
    final void resetState() {
        // Pauses the game timer and cancels every scheduled task: hint, time-up, re-query,
        // countdown refresh and background end. noLimit and errorOccurred are left unchanged.
        GameTimer.InstanceHolder.INSTANCE.pause();
        scheduler.cancelAll();
        // The float is removed on the UI thread because the window manager must be called from the
        // thread that added the view. Clearing the view fields makes the next startCountdown
        // inflate a new one.
        if (activity != null && countdownView != null && config.showCountDown()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CountdownView view = countdownView;
                    if (!AndroidUtils.isActivityDestroyed(view.activity)) {
                        if (view.floatView != null) {
                            view.windowManager.removeView(view.floatView);
                            view.floatView = null;
                            view.leftTimeView = null;
                            view.realNameView = null;
                        }
                        view.showing = false;
                    }
                }
            });
        }
        countdownRunning = false;
        dialogPending = false;
        timeoutNotified = false;
    }

    /**
     * If the guard defers code 1003 while the activity is paused, no alert is shown now and
     * onActivityResume replays it. A destroyed activity drops the alert entirely.
     */
    private void showLogoutAlert() {
        if (AndroidUtils.isActivityDestroyed(activity)) {
            return;
        }

        if (dialogGuard.tryAcceptCode(1003)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Alerter.showSimpleDialog(activity,
                        PluginRegistry.getPluginManager().getString(activity, R.string.noah_game__aas_friendly_tip),
                        tipMessage,
                        PluginRegistry.getPluginManager().getString(activity, R.string.noah_game__aas_i_know),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The only button action is logout. The wrapped callback also
                                // clears dialogPending and resets the game timer.
                                callback.onLogout();
                            }
                        });
            }
        });
    }

    /**
     * Works the same way as the logout alert, but with guard code 1001 and a quit label. Its
     * button also leads to onLogout.
     */
    private void showQuitAlert() {
        if (AndroidUtils.isActivityDestroyed(activity)) {
            return;
        }

        if (dialogGuard.tryAcceptCode(1001)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Alerter.showSimpleDialog(activity,
                        PluginRegistry.getPluginManager().getString(activity, R.string.noah_game__aas_friendly_tip),
                        tipMessage,
                        PluginRegistry.getPluginManager().getString(activity, R.string.noah_game__aas_quit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onLogout();
                            }
                        });
            }
        });
    }

    /**
     * Only the first call does any work. It sets the activity, starts HTTP DNS unless the class
     * check finds that plugin, applies config, wraps the callback, restores cached events once per
     * session manager, then starts the game timer, the foreground listener and the plugin UI.
     */
    public void init(final Activity activity, String aasModeVersion, String serverId, String loginChannel, String appChannel, String referer, String clientVer, String sdkVersion, final AASCallback a) {
        synchronized (this) {
            if (initialized) {
                return;
            }

            initialized = true;

            Logger.init(activity);
            this.hostActivity = this.activity = activity;

            if (!Utils.isClassInstalled(decryptString(271, 296, 16925))) {
                HttpDnsAgent.initHttpDns(activity, clientVer);
            }

            PluginLoader.getInstance().init(activity);

            // Loop index for the cached-event restore below. It starts at 0 because only an ENTER
            // at position 0 may begin the restored run.
            int index = 0;
            errorOccurred = false;
            timeoutNotified = false;

            config.init(aasModeVersion, serverId, loginChannel, referer, clientVer);

            // Both real-name texts are read from the host activity's own resources, not the
            // plugin's, and stored in config.
            config.updateUnRealNameText(activity.getString(R.string.noah_game__aas_realname_verify_optional_msg), activity.getString(R.string.noah_game__aas_realname_verify_force_msg));

            // Each method forwards to the game. onCheckResult clears pendingCheck first so a later
            // checkRealnameStatus needs a new checkRealnameWithSn. onLogout then clears
            // dialogPending and resets the game timer.
            callback = new AASCallback() {
                @Override
                public void onAASLeftTime(boolean mustQuit, long sec) {
                    a.onAASLeftTime(mustQuit, sec);
                }

                @Override
                public void onRefreshRealname() {
                    a.onRefreshRealname();
                }

                @Override
                public void onRefillRealname(boolean showCountdown, boolean forceConfirm) {
                    a.onRefillRealname(showCountdown, forceConfirm);
                }

                @Override
                public void onCheckResult(boolean success, boolean adult) {
                    pendingCheck = null;
                    a.onCheckResult(success, adult);
                }

                @Override
                public void onLogout() {
                    a.onLogout();
                    dialogPending = false;
                    GameTimer.InstanceHolder.INSTANCE.reset();
                }

                @Override
                public void onError(int type, String msg) {
                    a.onError(type, msg);
                }

                @Override
                public void onTimeOut() {
                    a.onTimeOut();
                }
            };

            // The span-click parser gets the wrapper rather than the raw game callback, so
            // real-name links in dialogs go through the same bookkeeping.
            NtSdkTagParser.OnSpanClickListener.registerAASCallback(callback);

            SessionManager manager = this.session;
            AasLogger.debug(decryptString(296, 313, 28239));
            // Restoring and resending runs once per SessionManager. onGameQuit resets started, but
            // it also drops the singleton, so a later init acts on a new manager.
            if (!manager.started) {
                manager.started = true;
                manager.listener = this;
                EventStore reporter = manager.store;
                SessionManager.ResendCallback resendCallback = new SessionManager.ResendCallback(manager);
                AasLogger.debug(decryptString(313, 328, 17162));
                ArrayList<GameEvent> cachedEvents = EventCache.loadEvents();
                ArrayList<GameEvent> restoredEvents = new ArrayList<>();
                GameEvent previous = null;
                int size = cachedEvents.size();
                // 恢复缓存事件，为未结束的进入/计时事件补上退出事件
                while (index < size) {
                    GameEvent current = cachedEvents.get(index);
                    AasLogger.debug(new StringBuilder(decryptString(328, 335, 30765))
                            .append(current.type.name()).toString());
                    if (current.type == EventType.CONFIG || current.type == EventType.ENTER && index != 0) {
                        break;
                    }
                    if (current.type == EventType.QUIT) {
                        // QUIT events already in the cache are tagged with reason 1, the same
                        // reason given to TIMING events converted here.
                        current.setQuitReason(1);
                    }
                    if (previous != null && !previous.isRelevant(current)) {
                        if (previous.type == EventType.ENTER) {
                            GameEvent quitEvent = new GameEvent(EventType.QUIT, previous);
                            quitEvent.setOnlineTime(0L);
                            restoredEvents.add(quitEvent);
                        } else if (previous.type == EventType.TIMING) {
                            // Removing and re-adding moves the converted event to the end of the
                            // list. Since it was just added, its position stays the same.
                            restoredEvents.remove(previous);
                            previous.type = EventType.QUIT;
                            previous.setQuitReason(1);
                            restoredEvents.add(previous);
                        }
                    }
                    restoredEvents.add(current);
                    index++;
                    previous = current;
                }
                // The last event is closed the same way. [ENTER a, TIMING a, ENTER b], with TIMING
                // a related to ENTER a, stops at ENTER b and leaves [ENTER a, QUIT a].
                if (previous != null) {
                    if (previous.type == EventType.ENTER) {
                        GameEvent quitEvent = new GameEvent(EventType.QUIT, previous);
                        quitEvent.setOnlineTime(0L);
                        restoredEvents.add(quitEvent);
                    } else if (previous.type == EventType.TIMING) {
                        restoredEvents.remove(previous);
                        previous.type = EventType.QUIT;
                        previous.setQuitReason(1);
                        restoredEvents.add(previous);
                    }
                }
                reporter.restoreEvents(restoredEvents);
                // Drains the pending key queue. An empty or null key ends the loop, and keys with
                // no stored event are skipped without resending.
                while (true) {
                    String key;
                    GameEvent pendingEvent;
                    synchronized (EventStore.class) {
                        key = reporter.keyQueue.poll();
                        pendingEvent = reporter.eventMap.get(key);
                    }
                    if (TextUtils.isEmpty(key)) {
                        break;
                    }
                    if (pendingEvent != null) {
                        reporter.dispatchEvent(pendingEvent, true, resendCallback);
                    }
                }
                // A CONFIG event is sent only if config has not been fetched yet. It carries the
                // channel and SDK version passed to init under an empty GameRole.
                if (!getInstance().getConfig().isHasFetchConfig()) {
                    GameEvent configEvent = new GameEvent(EventType.CONFIG, new GameRole());
                    configEvent.appChannel = appChannel;
                    configEvent.loginChannel = loginChannel;
                    configEvent.sdkVersion = sdkVersion;
                    manager.store.dispatch(configEvent, new SessionManager.ConfigCallback(manager));
                }
            }

            // The game timer shares this scheduler and session, so cancelAll and pause on the
            // scheduler also affect timer work.
            GameTimer.InstanceHolder.INSTANCE.init(scheduler, this.session, decryptString(335, 336, 17841));
            AASLifecycle.addListener(this);
            updatePlugin(activity);
        }
    }

    /**
     * Nothing is recorded when there is no callback, which means showNoTimeLeftDialog cannot show
     * anything afterwards.
     */
    public void notifyGameTimeout() {
        if (callback != null) {
            timeoutNotified = true;
            callback.onTimeOut();
        }
    }

    @Override
    public void onAASError(GameEvent event, SessionManager.ErrorType errorType, String message) {
        Object[] args = {event, errorType, message};
        AasLogger.detailFormatted(decryptString(336, 346, 20911), args);
        errorOccurred = true;
        if (noLimit || AndroidUtils.isActivityDestroyed(activity)) {
            return;
        }

        resetState();
        switch (errorType) {
            case FORCE_LOGOUT:
            {
                // A forced logout reports zero seconds with mustQuit true, then shows the logout
                // alert with the server's message when one is given.
                if (!TextUtils.isEmpty(message)) {
                    tipMessage = message;
                }
                if (callback != null) {
                    callback.onAASLeftTime(true, 0L);
                }
                showLogoutAlert();
            }
            break;
            case UNLIMITED:
                // Unlimited is reported as Integer.MAX_VALUE seconds without quitting, and noLimit
                // is not changed here.
                callback.onAASLeftTime(false, Integer.MAX_VALUE);
                break;
            case INTERNAL_ERROR:
            {
                // Pending requests are dropped. An empty message falls back to the plugin's
                // internal-error text before the quit alert.
                session.clearPending();
                tipMessage = TextUtils.isEmpty(message)
                        ? PluginRegistry.getPluginManager().getString(activity, R.string.noah_game__aas_internal_error)
                        : message;
                if (callback != null) {
                    callback.onAASLeftTime(true, 0L);
                }
                showQuitAlert();
            }
            break;
            // Both cases keep the earlier tip unless a new message arrives, then go through
            // handleTimeUp.
            case TIME_EXHAUSTED:
            case QUERY_TIME_ERROR:
                if (!TextUtils.isEmpty(message)) {
                    tipMessage = message;
                }
                handleTimeUp();
                break;
            default:
                break;
        }
    }

    /**
     * Only the host activity counts. The guard is marked paused under its class lock, so later
     * dialogs are deferred, and any real-name retry timer is cancelled.
     */
    public void onActivityPaused(Activity activity) {
        if (activity == hostActivity) {
            RequestState guard = dialogGuard;
            AasLogger.debug(decryptString(346, 374, 23291));
            synchronized (RequestState.class) {
                guard.locked = false;
            }
            RoleTimer timer = this.roleTimer;
            AasLogger.debug(decryptString(374, 396, 22151));
            timer.paused = true;
            synchronized (timer.lock) {
                if (timer.retryTimer != null) {
                    AasLogger.debug(decryptString(396, 420, 32431));
                    timer.retryTimer.cancel();
                    timer.retryTimer = null;
                }
            }
        }
    }

    /**
     * Marks the guard resumed and replays at most one deferred dialog by code. pendingCode -1
     * means none is held. The code is reset after dispatch so it fires only once, then the
     * real-name timer resumes.
     */
    public void onActivityResume(Activity activity) {
        if (activity == hostActivity) {
            RequestState guard = dialogGuard;
            AasLogger.debug(decryptString(420, 449, -30051));
            synchronized (RequestState.class) {
                guard.locked = true;
                AasLogger.debug(decryptString(449, 474, -27062));
                // 恢复在后台期间被延后的弹窗
                if (guard.resultCode != -1 && guard.locked) {
                    switch (guard.resultCode) {
                        case 1000:
                            getInstance().showNoTimeLeftDialogInner();
                            break;
                        case 1001:
                            getInstance().showQuitAlert();
                            break;
                        case 1002:
                            getInstance().onRealName(guard.confirmed, guard.message, true);
                            break;
                        case 1003:
                            getInstance().showLogoutAlert();
                            break;
                        default:
                            break;
                    }
                    guard.resultCode = -1;
                }
            }
            roleTimer.resume();
        }
    }

    @Override
    public void onEnterSuccess(final GameEvent event, final AasResponse response) {
        Object[] args = {response.leftSeconds};
        AasLogger.debug(String.format(Locale.CHINA, decryptString(496, 541, 26839), args));
        if (response.ruleType == 0
                || 1 == response.ruleType) {
            showRulesDialog(response.leftSeconds, false);
        } else if (4 == response.ruleType) {
            showRulesDialog(response.leftSeconds, true);
        }
        tipMessage = response.tipMessage;

        if (response.leftSeconds <= 0) {
            endSession(2, false);
            // startCountdown still runs with zero seconds. It either updates an existing float to
            // 0 or, when none is shown, starts only the refresh task.
            startCountdown(response);
        } else {
            if (callback != null) {
                callback.onAASLeftTime(true, response.leftSeconds);
            }
            GameTimer.InstanceHolder.INSTANCE.start(response.leftSeconds);
            startTimers(event, response);
        }
    }

    @Override
    public void onForeground(Activity activity) {
        if (!noLimit && !errorOccurred) {
            AasLogger.debug(decryptString(541, 553, -9900));
            if (config.channelStub.countsBackgroundTime()) {
                if (pausedInBackground) {
                    session.resumeSession();
                    pausedInBackground = false;
                } else {
                    scheduler.cancelByTag(decryptString(553, 554, -10515));
                }
            } else {
                if (pausedInBackground) {
                    scheduler.resume();
                    pausedInBackground = false;
                }
            }
        }
    }

    @Override
    public void onBackground(Activity activity) {
        if (!noLimit && !errorOccurred) {
            AasLogger.debug(decryptString(474, 495, -26739));
            if (config.channelStub.countsBackgroundTime()) {
                scheduler.scheduleTask(new Runnable() {
                    private static short[] encryptedChars = {-17380, -17379, -17359, -17390, -17392, -17384, -17388, -17407, -17380,
                            -17402, -17379, -17385, -17313, -17325, -17406, -17402, -17382, -17401, -17326};

                    private static String decryptString(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encryptedChars[start + index] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public void run() {
                        AasLogger.debug(decryptString(0, 19, -17293));
                        pausedInBackground = true;
                        endSession(7, false);
                    }
                }, 60L, decryptString(495, 496, -28281));
            } else {
                scheduler.pause();
                pausedInBackground = true;
            }
        }
    }

    /**
     * Stops and empties the event reporter, then detaches it and the listener from the session.
     * Flags, the real-name timer and the guard are reset, and the singleton is dropped, so this
     * object should not be used again after the call.
     */
    public void onGameQuit() {
        resetState();
        SessionManager manager = this.session;
        EventStore reporter = manager.store;
        reporter.requestQueue.clear();
        synchronized (EventStore.class) {
            reporter.keyQueue.clear();
            reporter.keyList.clear();
            reporter.eventMap.clear();
        }
        manager.clearPending();
        manager.listener = null;
        manager.started = false;
        initialized = false;
        noLimit = true;
        roleTimer.reset();
        dialogGuard.reset();
        instance = null;
    }

    @Override
    public void onQuerySuccess(GameEvent event, EventData data) {
        int resultCode = ((QueryResult) data).getResultCode();
        switch (resultCode) {
            case 0:
            case 2:
                errorOccurred = false;
                session.resumeSession();
                break;
            case 1:
                noLimit = true;
                resetState();
                callback.onAASLeftTime(false, Integer.MAX_VALUE);
                break;
            case 3:
                callback.onLogout();
                break;
            default:
                break;
        }
    }

    /**
     * 默认防沉迷登录
     */
    public void onRealName(boolean success, String name, boolean enforce) {
        onRealName(success, name, enforce, false);
    }

    /**
     * 防沉迷登录
     */
    public void onRealName(final boolean success, final String name, final boolean allowRetry, final boolean optional) {
        // Needs a dialog set by setRealNameDialog and a live activity. All decisions below run on
        // the UI thread.
        if (realNameDialog == null || AndroidUtils.isActivityDestroyed(activity)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            private static short[] encryptedChars = {-19952, -19945, -19966, -19951, -19945, -19901, -19967, -19953, -19956,
                    -19968, -19960, -19901, -19945, -19957, -19962, -19901, -19966, -19966, -19952, -19901, -19954,
                    -19956, -19961, -19946, -19953, -19962, -19901, -19967, -19942, -19901, -22749, -22771, -22746,
                    -22741, -22739, -22747, -22754, -22737, -22725, -22723, -22741, -22742, -22758, -22745, -22749,
                    -22741, -22724, -22674, -22723, -22739, -22746, -22741, -22742, -22725, -22750, -22741};

            private static String decryptString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encryptedChars[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                // With the countdown setting off, no dialog is shown, and a mandatory (success)
                // request logs the player out.
                if (!config.countDownEnabled) {
                    if (success) {
                        callback.onLogout();
                    }
                    return;
                }
                // An optional request is shown at once and skips both the retry timer and the
                // pause guard.
                if (optional) {
                    realNameDialog.showRealName(optional, success, name);
                    return;
                }
                // Because && binds tighter than ||, the real-name timer is consulted only when
                // allowRetry is set, and the pause guard is tried after it. If either takes the
                // request, nothing is shown now.
                if (allowRetry && roleTimer.tryResumeRealName(success, name)
                        || dialogGuard.tryAcceptResult(success, name)) {
                    return;
                }
                // 成功弹出了的实名认证弹窗才注册定时器
                if (realNameDialog.showRealName(optional, success, name)) {
                    RoleTimer timer = roleTimer;
                    RoleTimer.RealNameCheck check = new RoleTimer.RealNameCheck(success ? RoleTimer.RealNameType.MANDATORY : RoleTimer.RealNameType.OPTIONAL, name);
                    AasLogger.debug(new StringBuilder(decryptString(0, 30, -19869)).append(check.type).toString());
                    synchronized (timer.lock) {
                        // The check built above is never of type NONE, so it always becomes the
                        // current check here.
                        if (timer.currentCheck == null || RoleTimer.RealNameType.NONE != check.type) {
                            timer.currentCheck = check;
                        }
                        if (timer.currentCheck != null && timer.currentCheck.needsRetry()) {
                            // The Timer is created lazily and gets a one-shot RoleTimer.ExpireTask run
                            // after 1000 ms. onActivityPaused cancels it and sets it to null.
                            if (timer.retryTimer == null) {
                                timer.retryTimer = new Timer();
                            }
                            AasLogger.debug(decryptString(30, 56, -22706));
                            timer.retryTimer.schedule(new RoleTimer.ExpireTask(timer), 1000L);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResetData(String message) {
        if (callback != null) {
            callback.onError(1, message);
        }
    }

    @Override
    public void onTimingSuccess(GameEvent event, AasResponse response) {
        Object[] args = {response.leftSeconds};
        AasLogger.debug(String.format(Locale.CHINA, decryptString(554, 600, -14738), args));
        if (!TextUtils.isEmpty(response.tipMessage)) {
            tipMessage = response.tipMessage;
        }
        if (response.leftSeconds <= 0L) {
            endSession(2, false);
            startCountdown(response);
            return;
        }
        if (callback != null) {
            callback.onAASLeftTime(true, response.leftSeconds);
        }
        startTimers(event, response);
    }

    /**
     * Returns the session status map as JSON. The result is null when the feature is closed, not
     * ready, or the map is null.
     */
    public String queryAASLeftTime() {
        if (!config.isAASClose() && config.isAASReady()) {
            HashMap<String, Object> map = session.getStatusMap();
            if (map == null) {
                return null;
            }
            return new JSONObject(map).toString();
        }
        return null;
    }

    /**
     * Needs a non-empty sdkUid and gameRole, otherwise it only logs. The login serial is stored
     * before the closed check, and a closed or not-ready config is reported as unlimited time.
     */
    public void roleEnter(String sdkUid, int guestType, String gameRole, String channelId, int serverId, String name, String uid) {
        Object[] args = {sdkUid, guestType, gameRole, channelId, serverId, uid};
        AasLogger.debug(String.format(Locale.CHINA, decryptString(600, 687, 21192), args));
        if (TextUtils.isEmpty(sdkUid) || TextUtils.isEmpty(gameRole)) {
            AasLogger.debug(decryptString(711, 742, 20575));
            return;
        }

        errorOccurred = false;

        final GameRole aasRole = GameRole.createAASGameRole(sdkUid, guestType, gameRole, channelId, serverId, name, uid);
        updateAasClientLoginSn(sdkUid);

        if (config.isAASClose() || !config.isAASReady()) {
            Object[] stateArgs = {config.isAASClose(), config.isAASReady()};
            AasLogger.debug(String.format(decryptString(687, 711, 22198), stateArgs));
            callback.onAASLeftTime(false, Integer.MAX_VALUE);
            return;
        }

        // The real-name timer may hold this entry, for example while a check is still waiting. In
        // that case limits are not changed and the session is not entered.
        if (roleTimer.intercept(RoleTimer.Trigger.ROLE_ENTER, aasRole)) {
            return;
        }

        // The role decides whether limits apply for this session, and that must be set before the
        // session is entered.
        noLimit = !aasRole.isNeedAAS;

        session.enterRole(aasRole);
    }

    /**
     * Ignored when the feature is closed or not ready. Otherwise retry and deferral state is
     * cleared first, then the session ends with reason as its type and with the timer unlocked.
     */
    public void roleQuit(int reason) {
        AasLogger.debug(decryptString(742, 765, -8163).concat(String.valueOf(reason)));
        if (config.isAASClose()) {
            AasLogger.debug(decryptString(765, 778, -4756));
            return;
        }
        if (!config.isAASReady()) {
            AasLogger.debug(decryptString(778, 794, -216));
            return;
        }

        roleTimer.reset();
        dialogGuard.reset();
        endSession(reason, true);
        dialogPending = false;
    }

    public void setLoginChannelApi(LoginChannelApi callback) {
        config.setLoginChannelApi(callback);
    }

    public String getApiKey() {
        return config.getApiKey();
    }

    public String getGameId() {
        return config.getGameId();
    }

    /**
     * Returns the live config object, so changes made through it affect this instance directly.
     */
    public AASConfig getConfig() {
        return config;
    }

    /**
     * 获取游戏Activity
     */
    public Activity getGameActivity() {
        return activity;
    }

    /**
     * 获取自定义插件皮肤路径
     */
    public String getSkinPath() {
        return config.getSkinPath();
    }

    /**
     * Skipped when the feature is closed, not ready, or unlimited. Otherwise all timers and
     * deferrals are reset, the game timer is paused to read elapsed time, and a background re-sync
     * starts only when the session has both a pending and an active role.
     */
    public void syncGameRoleStatusOnBind(final String gameRole, final boolean isGuest, int guestType, final String name, final String shortId) {
        AasLogger.debug(decryptString(850, 880, 19799));
        if (config.isAASClose() || !config.isAASReady()) {
            AasLogger.debug(decryptString(950, 981, 29752));
            return;
        }

        if (noLimit) {
            AasLogger.debug(new StringBuilder(decryptString(880, 917, 20069)).append(noLimit).toString());
            return;
        }

        resetState();
        roleTimer.reset();
        dialogGuard.reset();

        SessionManager manager = session;
        Object[] args = {gameRole};
        AasLogger.detailFormatted(decryptString(917, 950, 22695), args);
        // pause returns the elapsed time. The timer stays paused even when the role check below
        // returns early.
        long elapsed = GameTimer.InstanceHolder.INSTANCE.pause();
        if (manager.pendingRole == null || manager.activeRole == null) {
            return;
        }
        SessionManager.runAsync(new SessionManager.BindQuitTask(manager, gameRole, elapsed, name, shortId, isGuest, guestType));
    }

    /**
     * An empty sdkUid keeps the previous serial.
     */
    public void updateAasClientLoginSn(String sdkUid) {
        SessionManager manager = this.session;
        if (!TextUtils.isEmpty(sdkUid)) {
            manager.loginSn = sdkUid;
        }
    }

    /**
     * Coordinates are kept in config even when the float is not shown. The window is moved at once
     * only when it exists and is showing.
     */
    public void updateAasCountdownPosition(int left, int top, int right, int bottom) {
        if (!config.showCountDown()) {
            return;
        }
        config.countdownLeft = left;
        config.countdownTop = top;
        config.countdownRight = right;
        config.countdownBottom = bottom;
        CountdownView view = countdownView;
        if (view != null && view.windowManager != null && view.floatView != null && view.layoutParams != null && view.showing) {
            view.updatePosition();
            view.windowManager.updateViewLayout(view.floatView, view.layoutParams);
        }
    }

    /**
     * Stores the pending check that checkRealnameStatus later matches, then asks the session. A
     * success flag leads to showNoTimeLeftDialogInner2 with mustRealName. Its absence reports
     * (true, false) straight away.
     */
    public void checkRealnameWithSn(String sdkUid, int guestType, String gameRole, String channelId, int serverId, String name, String uid) {
        AasLogger.debug(new StringBuilder(decryptString(217, 238, 29381)).append(sdkUid).append(decryptString(238, 244, 24896))
                .append(guestType).append(decryptString(244, 253, 17082)).append(gameRole).append(decryptString(253, 262, 16603)).append(channelId)
                .append(decryptString(262, 271, 27317)).append(serverId).toString());
        updateAasClientLoginSn(sdkUid);
        pendingCheck = new PendingCheck(gameRole, uid, name);
        final GameRole role = GameRole.createAASGameRole(sdkUid, guestType, gameRole, channelId, serverId, name, uid);
        session.checkRealName(role, new OnRealCheckCallback() {
            @Override
            public void onFinish(boolean success, int statusCode, int mustRealName, String message) {
                if (success) {

                    String realTipMsg = message;
                    // A status of 400 with no message, while the activity is alive, falls back to
                    // the plugin's network-error text before the dialog.
                    if (statusCode == 400
                            && TextUtils.isEmpty(realTipMsg)
                            && !AndroidUtils.isActivityDestroyed(activity)) {
                        realTipMsg = PluginRegistry.getPluginManager().getString(activity, R.string.noah_game__aas_network_error);
                    }
                    showNoTimeLeftDialogInner2(mustRealName, realTipMsg);
                } else {
                    if (callback != null) {
                        callback.onCheckResult(true, false);
                    }
                }
            }
        });
    }

    /**
     * 更新实名认证信息
     */
    public void updateRealnameStatus(final String sdkUid, String platform, String username, boolean statusChanged, boolean needLogout, final boolean isNeedAAS, boolean isShowPop, int guestType) {
        // A closed feature clears retry and deferral state and stops. With no status change and no
        // popup requested, nothing happens.
        Object[] args = {isNeedAAS, isShowPop, guestType};
        AasLogger.debug(String.format(Locale.CHINA, decryptString(988, 1021, -25274), args));

        if (config.isAASClose()) {
            AasLogger.debug(decryptString(1021, 1034, -18351));
            roleTimer.reset();
            dialogGuard.reset();
            return;
        }

        if (!statusChanged && !isShowPop) {
            AasLogger.debug(decryptString(1034, 1090, -21859));
            return;
        }

        boolean shouldWaitResult;
        boolean roleChanged = true;
        SessionManager manager = session;
        // True when the session's active role belongs to this sdkUid, which means the update
        // concerns the player now in session.
        shouldWaitResult = (manager.activeRole != null && TextUtils.equals(manager.activeRole.sdkUid, sdkUid));
        manager = session;
        // The role counts as unchanged only when uid, isNeedAAS, guestType and validity all match,
        // where validity must equal isShowPop. Any difference keeps roleChanged true.
        if (!TextUtils.isEmpty(sdkUid) && manager.activeRole != null
                && TextUtils.equals(sdkUid, manager.activeRole.sdkUid)
                && isNeedAAS == manager.activeRole.isNeedAAS
                && guestType == manager.activeRole.aid
                && manager.activeRole.isValid() == isShowPop) {
            roleChanged = false;
        }

        // This branch runs with a non-empty uid when no logout is needed or a popup is requested.
        // Otherwise control goes to the logout branch.
        if (!TextUtils.isEmpty(sdkUid) && (!needLogout || isShowPop)) {
            if (isShowPop) {
                // A role held by the real-name timer for this uid is queried with its own
                // identity. Success and error both clear the deferred real-name result and update
                // the timer, so the outcome does not change what follows.
                final GameRole waitingRole = roleTimer.findWaitingRole(sdkUid);
                if (waitingRole != null) {
                    session.queryRealNameStatus(waitingRole.udid, waitingRole.sdkUid, waitingRole.loginChannel,
                            waitingRole.platform, waitingRole.username, new RequestQueue.ResultCallback2() {
                        private static short[] encryptedChars = {1319, 1325, 1338, 1335, 1396, 1318, 1329, 1333, 1336, 1338, 1333,
                                1337, 1329, 1396, 1319, 1312, 1333, 1312, 1313, 1319, 1396, 1328, 1339, 1338, 1329,
                                1390, 1396, 6150, 6156, 6171, 6166, 6229, 6151, 6160, 6164, 6169, 6171, 6164, 6168,
                                6160, 6229, 6150, 6145, 6164, 6145, 6144, 6150, 6229, 6160, 6151, 6151, 6170, 6151,
                                6223, 6229, 7596, 7584};

                        private static String decryptString(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int index = 0; index < end - start; index++) {
                                chars[index] = (char) (encryptedChars[start + index] ^ key);
                            }
                            return new String(chars);
                        }

                        @Override
                        public void onSuccess(GameEvent event, EventData data) {
                            Object[] resultArgs = {event, data};
                            AasLogger.debug(decryptString(0, 27, 1364), resultArgs);
                            dialogGuard.revokeResult();
                            roleTimer.updateRealName(sdkUid, isNeedAAS, true);
                        }

                        @Override
                        public boolean onError(GameEvent event, int code, String msg, int type) {
                            AasLogger.debug(new StringBuilder(decryptString(27, 55, 6261)).append(code)
                                    .append(decryptString(55, 57, 7552)).append(msg).toString(), event);
                            dialogGuard.revokeResult();
                            roleTimer.updateRealName(sdkUid, isNeedAAS, true);
                            return false;
                        }
                    });
                    return;
                }
                // With no waiting role, both trackers are cleared. If the active player's status
                // changed, the session ends with type 8, a background re-enter starts, and any
                // current dialog is closed.
                roleTimer.reset();
                dialogGuard.revokeResult();
                if (shouldWaitResult && roleChanged) {
                    AasLogger.debug(decryptString(1090, 1136, -22258));
                    endSession(8, false);
                    SessionManager manager1 = session;
                    AasLogger.debug(decryptString(1136, 1152, -20781));
                    SessionManager.runAsync(new SessionManager.ReenterTask(manager1));
                    synchronized (this) {
                        if (currentDialog != null) {
                            currentDialog.dismiss();
                            currentDialog = null;
                        }
                    }
                    return;
                }
                // Otherwise the status is only refreshed through the session. Both handlers ignore
                // the result, and onError returns false.
                session.queryRealNameStatus(config.getUdid(), sdkUid, config.getLoginChannel(), platform, username, new RequestQueue.ResultCallback2() {

                    @Override
                    public void onSuccess(GameEvent event, EventData data) {
                    }

                    @Override
                    public boolean onError(GameEvent event, int code, String msg, int type) {
                        return false;
                    }
                });
                return;
            }
            // No popup and no logout: the new status is only recorded in the real-name timer,
            // marked as not coming from a popup.
            roleTimer.updateRealName(sdkUid, isNeedAAS, false);
        } else {
            // Local state is reset only when the active role is this user. The game is asked to
            // log out in every case where a callback exists.
            if (shouldWaitResult) {
                resetState();
                roleTimer.reset();
                dialogGuard.reset();
            }

            if (callback != null) {
                callback.onLogout();
            }
        }
    }

    public void setAASStatus(int status) {
        config.setStatus(status);
    }

    /**
     * Read by handleTimeUp. When true, the no-time dialog is shown directly instead of waiting for
     * the game after onTimeOut.
     */
    public void setAutoTimeoutAlert(boolean autoAlert) {
        config.floatVisible = autoAlert;
    }

    public void setLoginChannel(String loginChannel) {
        Object[] args = {loginChannel};
        AasLogger.debug(String.format(decryptString(794, 813, 11630), args));
        config.setLoginChannel(loginChannel);
    }

    /**
     * Meant for the game to call after onTimeOut. It shows the dialog only when a timeout notice
     * is outstanding and uses that notice up. While unlimited, it just clears the flag.
     */
    public void showNoTimeLeftDialog() {
        synchronized (this) {
            if (!noLimit) {
                if (timeoutNotified) {
                    timeoutNotified = false;
                    showNoTimeLeftDialogInner();
                } else {
                    AasLogger.debug(decryptString(813, 850, -19391));
                }
            } else {
                timeoutNotified = false;
            }
        }
    }

    /**
     * Reports zero seconds before any UI work, then on the UI thread checks for the real-name
     * timer, then the pause guard with code 1000. A forced quit for an unverified minor logs out
     * and shows a tip. Otherwise the real-name dialog or a timeout query follows.
     */
    public void showNoTimeLeftDialogInner() {
        synchronized (this) {
            if (!noLimit) {
                if (callback != null) {
                    callback.onAASLeftTime(true, 0);
                }

                if (AndroidUtils.isActivityDestroyed(activity)) {
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (roleTimer.intercept(RoleTimer.Trigger.NO_TIME_LEFT, null)) {
                            return;
                        }
                        if (dialogGuard.tryAcceptCode(1000)) {
                            return;
                        }
                        // When real-name is required for a non-adult and quitting is not forced,
                        // nothing is shown and the game only has the zero-seconds report.
                        if (session.isRealNameRequired() && !session.isAdult()) {
                            if (session.isForceQuit()) {
                                String realTipMsg = tipMessage;
                                if (TextUtils.isEmpty(realTipMsg)) {
                                    realTipMsg = PluginRegistry.getPluginManager().getString(activity, R.string.noah_game__aas_force_quit_msg);
                                }
                                // Logout is called before the tip is shown. The tip's button
                                // resets state and calls logout again, so the game sees onLogout
                                // twice on this path.
                                callback.onLogout();
                                SpanDialog.show(activity, realTipMsg, new NtSdkTagParser.OnSpanClickListener() {
                                    @Override
                                    public void onUrsRealnameClicked(String text) {
                                    }

                                    @Override
                                    public void onRealnameClicked() {
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        resetState();
                                        callback.onLogout();
                                    }
                                });
                            }
                            return;
                        }

                        if (config.antiAddictionOpen) {
                            showNoTimeLeftRealNameDialog(AntiAddiction.this, tipMessage);
                            return;
                        }
                        queryRealNameStateOnTimeout(AntiAddiction.this);
                    }
                });
            }
        }
    }

    /**
     * mustRealName2 of 0 means no real name is needed, and 4 means the player must quit. A value
     * of 2 shows the quit tip, which answers (false, false) on click. Values 0 and 4 open the
     * check dialog, with mustQuit false and true. A destroyed activity answers (false, false) at
     * once, and a missing callback answers nothing.
     */
    public void showNoTimeLeftDialogInner2(final int mustRealName2, final String text) {
        synchronized (this) {
            if (callback != null) {

                if (AndroidUtils.isActivityDestroyed(activity)) {
                    callback.onCheckResult(false, false);
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean mustRealName = mustRealName2 != 0;
                        boolean mustQuit = mustRealName2 == 4;
                        if (mustRealName && !mustQuit) {
                            String realTipMsg = text;
                            if (TextUtils.isEmpty(realTipMsg)) {
                                realTipMsg = PluginRegistry.getPluginManager().getString(activity, R.string.noah_game__aas_check_quit_msg);
                            }
                            SpanDialog.show(activity, realTipMsg, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    callback.onCheckResult(false, false);
                                }
                            });
                        } else {
                            showCheckRealNameDialog(AntiAddiction.this, text, mustQuit);
                        }
                    }
                });
            }
        }

    }

    /**
     * Returns true once the dialog is posted to the UI thread, not once it has actually appeared.
     */
    public boolean showAASDialog(final String title, final String msg, final NtSdkTagParser.OnSpanClickListener l, final String positiveText, final DialogInterface.OnClickListener co, final String named, final DialogInterface.OnClickListener cn) {
        if (!AndroidUtils.isActivityDestroyed(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Alerter.showDialog(activity, title, msg, l, positiveText, co, named, cn);
                }
            });
            return true;
        }
        return false;
    }

    public OnAASHandleExtraDataListener getOnAASHandleExtraDataListener() {
        return extraDataListener;
    }

    public void setOnAASHandleExtraDataListener(OnAASHandleExtraDataListener listener) {
        extraDataListener = listener;
    }

    public void setSkinPath(String skinPath) {
        config.skinPath = skinPath;
    }

    public void setRealNameDialog(RealNameDialog dialog) {
        realNameDialog = dialog;
    }

    /**
     * Parameter names differ from the fields. open sets countDownEnabled, read by onRealName.
     * needConfirm sets antiAddictionOpen, read by showNoTimeLeftDialogInner. needGameTip sets
     * antiAddictionPending.
     */
    public void setRealNameDialogStatus(boolean open, boolean needConfirm, boolean needGameTip) {
        config.countDownEnabled = open;
        config.antiAddictionOpen = needConfirm;
        config.antiAddictionPending = needGameTip;
    }

    public void updateMainHost(String host) {
        config.updateMainHost(host);
    }

    /**
     * Loads the plugin with the host's resources and skin. When loading finishes, activity becomes
     * the plugin proxy activity, the hint and countdown views are built on it, and dynamic text is
     * registered. Those views exist only after onFinish.
     */
    public void updatePlugin(final Activity activity) {
        PluginManagerProxy proxy = PluginRegistry.getPluginManager();
        Resources res = activity.getResources();
        String skinPath = getSkinPath();
        SkinCheckInfo checkInfo = PluginRegistry.skinCheckInfo;

        PluginCallback callback = new PluginCallback() {
            @Override
            public void onFinish() {
                AntiAddiction.this.activity = PluginRegistry.getPluginManager().getProxyActivity(activity);
                hintView = new HintView(AntiAddiction.this.activity);
                countdownView = new CountdownView(AntiAddiction.this.activity);
                // Tapping realname on the float opens the optional real-name flow with the
                // configured title.
                countdownView.listener = new CountdownView.CountdownListener() {
                    @Override
                    public void onRealNameClicked() {
                        onRealName(false, config.unRealNameTitle, true);
                    }
                };
                registerDynamicText(AntiAddiction.this);

            }
        };

        proxy.initPlugin(activity, res, decryptString(981, 988, 14756), skinPath, checkInfo, callback);
    }

    /**
     * Role, uid and name captured by checkRealnameWithSn. checkRealnameStatus may overwrite uid
     * with a non-empty value.
     */
    static final class PendingCheck {
        String gameRole;
        String uid;
        String name;

        PendingCheck(String gameRole, String uid, String name) {
            this.gameRole = gameRole;
            this.uid = uid;
            this.name = name;
        }
    }

    /**
     * The time-left hint is due: it is shown on the UI thread (AntiAddiction.ShowHintTask) with the seconds
     * left (val$a) and the server's hint text (val$b).
     */
    static final class HintDueTask implements Runnable {
        final AntiAddiction this$0;
        final long val$a;
        final String val$b;

        HintDueTask(AntiAddiction outer, long seconds, String text) {
            this$0 = outer;
            val$a = seconds;
            val$b = text;
        }

        @Override
        public void run() {
            if (!AndroidUtils.isActivityDestroyed(this$0.activity) && this$0.hintView != null) {
                this$0.activity.runOnUiThread(new AntiAddiction.ShowHintTask(this));
            }
        }
    }

    /**
     * Runs once when the scheduled hint fires. It marks the countdown as running, gives the hint view
     * the seconds left and a listener, and queues a positioned tip on the shared tip handler. A full
     * queue drops its oldest tip, and an idle handler is started after 300 ms.
     */
    static final class ShowHintTask implements Runnable
    {
        /**
         * Private character table for this class's log text, decoded by its own decryptString.
         */
        private static short[] encryptedChars = {-18156, -18161, -18168, -18160, -18140, -18168, -18158, -18167, -18157, -18141, -18168,
                -18160, -18167, -18125, -18168, -18170, -18156, -18157, -18083, -18105};
        final AntiAddiction.HintDueTask this$1;

        // 解码混淆字符串
        private static String decryptString(int start, int end, int key)
        {
            // Each char is the table entry XORed with key over the range [start, end).
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++)
            {
                chars[index] = (char) (encryptedChars[start + index] ^ key);
            }
            return new String(chars);
        }

        ShowHintTask(final AntiAddiction.HintDueTask outer)
        {
            this$1 = outer;
        }

        @Override
        public void run()
        {
            // Marking the countdown as running stops startTimers from scheduling another hint until
            // resetState clears it.
            AntiAddiction.markCountdownRunning(this$1.this$0);
            AasLogger.debug(new StringBuilder(decryptString(0, 20, -18073)).append(this$1.val$a).toString());
            this$1.this$0.hintView.leftSeconds = this$1.val$a;
            this$1.this$0.hintView.listener = new AntiAddiction.HintRealNameListener(this);
            HintView hintView;
            hintView = this$1.this$0.hintView;
            String text;
            text = this$1.val$b;
            int offset;
            // Converts 40 density-independent units to pixels, rounded to nearest. A density of 2.0
            // gives 80.5, truncated to 80, and 1.5 gives 60.
            offset = (int) (0.5f + 40f * this$1.this$0.activity.getResources().getDisplayMetrics().density);
            // No tip is queued when no time is left or the hint text is empty. The listener and
            // seconds are still set.
            if (hintView.leftSeconds > 0L && !TextUtils.isEmpty(text))
            {
                // The new TipScheduler object is not kept. Only the static handler is used afterwards,
                // and nothing is queued while it is null.
                new TipScheduler(hintView.activity);
                HintView.QueuedHintTask task = new HintView.QueuedHintTask(hintView, offset, text);
                if (TipScheduler.handler != null)
                {
                    TipHandler handler = TipScheduler.handler;
                    // 队列已满时丢弃最早的提示
                    if (!handler.queue.offer(task))
                    {
                        handler.queue.poll();
                        handler.queue.offer(task);
                    }
                    TipHandler runningHandler = TipScheduler.handler;
                    // The running flag lets only the first tip start the handler, with message 1 after
                    // 300 ms. Later tips just join the queue.
                    if (!runningHandler.running)
                    {
                        runningHandler.running = true;
                        runningHandler.sendEmptyMessageDelayed(1, 300L);
                    }
                }
            }

        }
    }

    /**
     * A tap on the real-name link of the time-left hint opens the optional real-name flow.
     */
    static final class HintRealNameListener implements HintView.HintListener {
        final AntiAddiction.ShowHintTask this$2;

        HintRealNameListener(AntiAddiction.ShowHintTask outer) {
            this$2 = outer;
        }

        @Override
        public void onRealnameClicked() {
            AntiAddiction addiction = this$2.this$1.this$0;
            addiction.onRealName(false, addiction.config.unRealNameTitle, true);
        }
    }

    /**
     * The play time ran out: a dialog with the server's message. An adult can only log out; a player
     * without a verified real name may verify (the real-name link) or log out.
     */
    static final class TimeOutDialogTask implements Runnable {
        final AntiAddiction this$0;
        final String message;
        final boolean adult;

        TimeOutDialogTask(AntiAddiction outer, String message, boolean adult) {
            this$0 = outer;
            this.message = message;
            this.adult = adult;
        }

        @Override
        public void run() {
            NtSdkTagParser.OnSpanClickListener links = adult ? null : new NtSdkTagParser.OnSpanClickListener() {
                @Override
                public void onRealnameClicked() {
                    this$0.onRealName(true, this$0.config.unRealNameTitle, true);
                }
            };
            this$0.currentDialog = SpanDialog.show(this$0.activity, message, links, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    this$0.currentDialog = null;
                    this$0.callback.onLogout();
                }
            });
        }
    }

    /**
     * The answer of a real-name check shown to the player: the message, and on its button the check
     * result (mustQuit: not allowed; otherwise allowed, not adult).
     */
    static final class RealNameResultDialogTask implements Runnable {
        final AntiAddiction this$0;
        final String message;
        final boolean mustQuit;

        RealNameResultDialogTask(AntiAddiction outer, String message, boolean mustQuit) {
            this$0 = outer;
            this.message = message;
            this.mustQuit = mustQuit;
        }

        @Override
        public void run() {
            this$0.currentDialog = SpanDialog.show(this$0.activity, message, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    this$0.currentDialog = null;
                    this$0.callback.onCheckResult(!mustQuit, false);
                }
            });
        }
    }

    /**
     * The answer to the real-name state query: handled as any query answer.
     */
    static final class StateQueryCallback implements RequestQueue.ResultCallback2 {
        final AntiAddiction this$0;

        StateQueryCallback(AntiAddiction outer) {
            this$0 = outer;
        }

        @Override
        public void onSuccess(GameEvent event, EventData response) {
            if (response != null) {
                this$0.onQuerySuccess(event, response);
            }
        }

        @Override
        public boolean onError(GameEvent event, int errCode, String message, int level) {
            return this$0.session.handleError(event, errCode, message, level);
        }
    }

    /**
     * The answer to the state query made when the time ran out: a result that lifts the limit is
     * handled as a query answer; otherwise the no-time-left dialog shows.
     */
    static final class TimeOutQueryCallback implements RequestQueue.ResultCallback2 {
        final AntiAddiction this$0;

        TimeOutQueryCallback(AntiAddiction outer) {
            this$0 = outer;
        }

        @Override
        public void onSuccess(GameEvent event, EventData response) {
            if (response instanceof QueryResult && ((QueryResult) response).getResultCode() == 1) {
                this$0.onQuerySuccess(event, response);
            } else {
                AntiAddiction.showNoTimeLeftRealNameDialog(this$0, this$0.tipMessage);
            }
        }

        @Override
        public boolean onError(GameEvent event, int errCode, String message, int level) {
            AntiAddiction.showNoTimeLeftRealNameDialog(this$0, this$0.tipMessage);
            return false;
        }
    }
}
