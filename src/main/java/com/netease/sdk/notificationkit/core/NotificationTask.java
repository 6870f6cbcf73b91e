/*
 * Drives a progress notification for one transfer. The constructor starts a periodic Timer whose
 * task polls the NotificationListener for a JSON snapshot of state, total size and processed
 * bytes. Each tick turns that into a one-decimal percentage, a size text and a speed text, and
 * posts them through the proxy's builder and NotificationManager under the id
 * listenName.hashCode(). The periodic task ends itself when it sees state 1 after having seen
 * state 0; initiativeFlushNotification instead stops it at once and posts a final update from a
 * one-shot task on singleTimer. preSize, duration and started are shared between the timer thread
 * and whoever calls initiativeFlushNotification.
 */
package com.netease.sdk.notificationkit.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.text.TextUtils;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.sdk.notificationkit.NotificationKitManager;
import com.netease.sdk.notificationkit.NotificationListener;
import com.netease.sdk.notificationkit.utils.NotificationLogger;
import com.netease.sdk.notificationkit.utils.NotificationUtils;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 更新通知栏任务类
 */
public class NotificationTask {

    /**
     * Text table for the static decode. Each caller passes a slice range and a key, so every slice
     * must stay at its offset when entries change.
     */
    private static short[] encoded = {-31324, 25179, 32177, 28744, -32479, 16785, 18198, -30478, 28429, 28903, 32030, -29577,
            18843, -29435, 17803, 24804, -30268, 28219, 29137, 18468, 27246, -29497, -28111, 16735, 16734, 16709, 16728,
            16727, 16728, 16722, 16720, 16709, 16728, 16734, 16735, 16718, 16705, 16707, 16734, 16726, 16707, 16724,
            16706, 16706, 16718, 16709, 16728, 16709, 16733, 16724, 29829, 29831, 29850, 29842, 29831, 29840, 29830,
            29830, 29857, 29852, 29825, 29849, 29840, 29903, 29909, 17156, 17158, 17179, 17171, 17158, 17169, 17159,
            17159, 17184, 17181, 17152, 17176, 17169, 17230, 17236, 17158, 17169, 17159, 17169, 17152, -14079, -14067,
            -14074, -14073, -10314, -10324, -10305, -10336, -14618, -14595, -14608, -14623, -14601, -16150, -27441,
            -30628, -30525, -16572, -16508, -18022, 9720, -9577, -9573, -9584, -9583, -9522, -9516, -15911, -15990,
            -15984, -15997, -15972, -15933, -15911, -16328, -16262, -16287, -16276, -16259, -16277, -16350, -16328};

    /**
     * Processed byte count from the previous tick, used for per-interval speed. -1 means there is
     * no earlier sample, and it goes back to -1 when a transfer finishes or is flushed.
     */
    private long preSize = -1;

    /**
     * Holds the wall-clock time of the first in-progress tick, taken from
     * System.currentTimeMillis, not a length of time. -1 means not started.
     */
    private long duration = -1;

    /**
     * Interval passed to the per-interval speed calculation. The constructor overwrites it with
     * the same value it uses as the timer period.
     */
    private long mFreshInterval = 1000L;

    /**
     * Set only by a state-0 tick. A state-1 snapshot ends the periodic task only when this is
     * true, so a completion seen before any progress is ignored and polling continues.
     */
    private boolean started = false;

    private NotificationProxy proxy;

    /**
     * Runs the periodic polling task. Once cancelled it cannot be rescheduled, so each
     * NotificationTask drives a single transfer.
     */
    private final Timer timer = new Timer();

    private NotificationListener listener;

    private String listenName;

    /**
     * Separate timer for the delayed final update, because timer is already cancelled when
     * initiativeFlushNotification schedules that update.
     */
    private final Timer singleTimer = new Timer();

    // 默认按全过程平均计算网速
    private int speedMode = 1;

    /**
     * The mode argument chooses the speed formula for periodic ticks: 1 averages over the whole
     * transfer, 2 measures since the previous tick, and any other value uses a fixed text.
     */
    public NotificationTask(long freshInterval, int mode, final String listenName, NotificationListener listener, NotificationProxy notificationProxy) {
        try {

            this.proxy = notificationProxy;

            this.listener = listener;

            this.listenName = listenName;

            this.mFreshInterval = freshInterval;

            // Delay 0 makes the first poll run at once, then every freshInterval ms. A
            // non-positive interval makes Timer.schedule throw, which lands in the catch below.
            timer.schedule(createTimerTask(freshInterval, mode, listener, notificationProxy), 0, freshInterval);

            NotificationLogger.d(decode(0, 7, 5566));

        } catch (Exception e) {

            // On failure the timer is cancelled and the counters go back to their unstarted
            // values, so no half-set state remains.
            if (timer != null) {
                timer.cancel();
                NotificationLogger.d(decode(7, 14, 6376));
            }

            preSize = -1;

            duration = -1;

            started = false;

            e.printStackTrace();

            NotificationLogger.d(decode(14, 23, 6622));
        }
    }

    public Timer getSingleTimer() {
        return singleTimer;
    }

    /**
     * 主动刷新悬浮通知栏
     */
    public void initiativeFlushNotification() {

        // Stops periodic polling first, so no later tick can post progress over the final update
        // below.
        timer.cancel();

        Notification.Builder builder = null;
        NotificationManager notificationManager = null;
        if (proxy != null) {
            builder = proxy.builder;
            notificationManager = proxy.notificationManager;
        }

        // The snapshot is read now on the caller's thread. Its values are captured into finals and
        // shown 1.5 s later; they are not read again.
        JSONObject jsonObject = listener.onReceiveData();

        int state = jsonObject.optInt(decode(85, 89, -13982));

        long totalSize = jsonObject.optLong(decode(89, 93, -10299));
        long process = jsonObject.optLong(decode(93, 98, -14716));
        // 进度条与状态文本的参数
        float fp = (float) process / totalSize * 100;
        String internetSpeed;
        // Uses the speedMode field, not the mode given to the constructor. speedMode starts at 1
        // and the shown code never changes it.
        if (speedMode == 2) {// 每次刷新时进行计算
            // With no earlier sample the speed is measured from 0, so the first reading counts all
            // processed bytes as sent within one interval.
            if (preSize == -1) {
                preSize = 0;
                internetSpeed = NotificationUtils.getInternetSpeed(preSize, process, mFreshInterval);
                preSize = process;
            } else {
                internetSpeed = NotificationUtils.getInternetSpeed(preSize, process, mFreshInterval);
                preSize = process;
            }
        } else if (speedMode == 1) {// 全过程平均
            internetSpeed = NotificationUtils.getInternetSpeed(process, duration);
        } else{
            internetSpeed = decode(98, 99, -16166);
        }

        // Caps the percentage because process can exceed totalSize; for example, 2100 of 2048
        // gives about 102.5, which becomes 100.
        if (fp > 100) {
            fp = 100F;
        }
        if (Float.isNaN(fp)) {
            fp = 0F;
        }
        String size = NotificationUtils.getTransformSize(totalSize);
        // Rounds half-up to one decimal. For example, process 1 and totalSize 3 give 33.333…,
        // which becomes 33.3, and the bar gets (int) 33.3 = 33.
        BigDecimal bd = new BigDecimal(fp);
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
        final float progress = bd.floatValue();
        final String totalSizeText = size;
        final String internetSpeedText = internetSpeed;

        NotificationLogger.d(decode(99, 112, -9484) + state + decode(112, 119, -15879) + totalSize + decode(119, 127, -16360) + process);

        // 重置下载状态
        started = false;
        // Puts the shared counters back to their unstarted values, after the speed above has
        // already been computed from them.
        preSize = -1;
        duration = -1;

        final NotificationManager finalNotificationManager = notificationManager;
        final Notification.Builder finalBuilder = builder;
        TimerTask timerTask = new TimerTask() {
            // This task's own text table. Its decode reads this array, which hides the outer
            // static one.
            private final short[] encoded = {-5288, 10798, -1887, -289, -14525, -11168, -14093, -14228, -21, -213, -1739,
                    25943, -26088, -26060, -26059, -26065, -26050, -26059, -26065, -26015, -25989, -11184, 5414, -14423,
                    -15913, -1973, -10723, 5995, -14876, -14262, -3212, -7006, -1999, -1874, -12503, -12311, -13833,
                    21909, -21798, -21770, -21769, -21779, -21764, -21769, -21779, -21853, -21831, -7022, 9700, -2197,
                    -1339, -15877, -19847, -19855, -20475, -20571, -20519, -24334, -24331, -24334, -24337, -24334,
                    -24326, -24337, -24334, -24339, -24322, -24355, -24329, -24338, -24344, -24333, -24363, -24332,
                    -24337, -24334, -24323, -24334, -24328, -24326, -24337, -24334, -24332, -24331, -15070, -13234,
                    -3412, -15061, -3929, -4447, -24415, -24389, -16791, -16786, -16791, -16780, -16791, -16799, -16780,
                    -16791, -16778, -16795, -16826, -16788, -16779, -16781, -16792, -16818, -16785, -16780, -16791,
                    -16794, -16791, -16797, -16799, -16780, -16791, -16785, -16786, -9287, -11563, -5065, -9296, -16818,
                    -16785, -16780, -16791, -16794, -16791, -16797, -16799, -16780, -16791, -16785, -16786, -16864,
                    -3713, -4234, -4625, -3867, 13995, -12615, -4101, -5088, 10340, -21060, -21061, -21060, -21087,
                    -21060, -21068, -21087, -21060, -21085, -21072, -21101, -21063, -21088, -21082, -21059, -21093,
                    -21062, -21087, -21060, -21069, -21060, -21066, -21068, -21087, -21060, -21062, -21061, -14228,
                    -16128, -30, -14235, -21093, -21062, -21087, -21060, -21069, -21060, -21066, -21068, -21087, -21060,
                    -21062, -21061, -21003, -21059, -21068, -21082, -21059, -21098, -21062, -21071, -21072, -21009,
                    -21003, -6578, -1315, -1470, -12859, -3772, 9552, 22393, -22469, -22502, -22527, -22500, -22509,
                    -22500, -22506, -22508, -22527, -22500, -22502, -22501, -22437, -22473, -22528, -22500, -22503,
                    -22511, -22512, -22521, -13725, -22469, -22502, -22527, -22500, -22509, -22500, -22506, -22508,
                    -22527, -22500, -22502, -22501, -22472, -22508, -22501, -22508, -22510, -22512, -22521, -3188, 9236,
                    -6577, -22501, -22528, -22503, -22503, -3026, -5955, -5274, 12280, -6941, 13770, -6110, -8283,
                    -17855, -17796, -17800, -17808, -17817, -7700, 13940, -17867, -1674, -6683, -12618, 8489, -5701,
                    14482, -6790, -11523, -18663, -18652, -18656, -18648, -18625, -4940, 15148, -18579};

            @Override
            public void run() {
                // If the proxy supplied no builder or manager, nothing is posted, but the timer is
                // still released below.
                if (finalBuilder != null && finalNotificationManager != null) {
                    // 允许手动清除该通知
                    finalBuilder.setAutoCancel(true);
                    // State 1 picks one title and every other state picks the other. The
                    // auto-cancel set just before lets the user dismiss this final notification.
                    if (state == 1) {
                        finalBuilder.setContentTitle(decode(0, 5, -23213));
                        NotificationLogger.d(decode(5, 26, -26021));
                    } else {
                        finalBuilder.setContentTitle(decode(26, 31, -26602));
                        NotificationLogger.d(decode(31, 52, -21863));
                    }

                    finalBuilder.setProgress(100, (int) progress, false);
                    finalBuilder.setContentText(progress + decode(52, 54, -19876) + totalSizeText + decode(54, 55, -20440) + internetSpeedText + decode(55, 57, -20598));
                    NotificationLogger.d(decode(57, 92, -24421) + progress + decode(52, 54, -19876) + totalSizeText + decode(54, 55, -20440) + internetSpeedText + decode(55, 57, -20598));
                    // Uses the same id as the periodic updates, so this replaces the progress
                    // notification instead of adding a second one.
                    finalNotificationManager.notify(listenName.hashCode(), finalBuilder.build());
                    NotificationLogger.d(decode(92, 145, -16896));
                    NotificationLogger.d(decode(145, 199, -21035) + listenName.hashCode());
                } else {
                    NotificationLogger.d(decode(199, 253, -22411));
                }
                //释放Timer
                NotificationLogger.d(decode(253, 269, -17899) + String.valueOf(timer));
                // A task may cancel its own timer. The current run finishes, and singleTimer's
                // thread then ends.
                singleTimer.cancel();
                NotificationLogger.d(decode(269, 285, -18611) + String.valueOf(timer));
                // Last step: tells the manager to drop this listenName once the final update has
                // been posted.
                NotificationKitManager.getInstance().removeTimer(listenName);
            }

            // 解码内置字符串
            private String decode(int start, int end, int key) {
                // Each output char is the slice's short XOR the key, cast to char. end must not
                // exceed the array length, or an ArrayIndexOutOfBoundsException is thrown.
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        };
        // Runs once after 1500 ms, on a timer separate from the cancelled periodic one.
        singleTimer.schedule(timerTask, 1500);
    }


    /**
     * Builds the periodic poller. The builder and manager are captured once, so replacing the
     * proxy's fields later does not affect a running task.
     */
    private TimerTask createTimerTask(long freshInterval, final int mode, final NotificationListener listener, NotificationProxy notificationProxy) {

        Notification.Builder builder = null;
        NotificationManager notificationManager = null;
        if (notificationProxy != null) {
            builder = notificationProxy.builder;
            notificationManager = notificationProxy.notificationManager;
        }

        // The custom title is read once from SdkMgr and the property is then cleared. It therefore
        // applies to this task only, and a later task falls back to the default title unless the
        // property is set again.
        final String titleKey = decode(23, 50, 16657);
        final String progressTitle =  SdkMgr.getInst().getPropStr(titleKey, "");
        NotificationLogger.d(decode(50, 65, 29941) + progressTitle);
        SdkMgr.getInst().setPropStr(titleKey, "");

        NotificationLogger.d(decode(65, 85, 17268));

        final NotificationManager finalNotificationManager = notificationManager;
        final Notification.Builder finalBuilder = builder;
        return new TimerTask() {
            private final short[] encoded = {-24325, -24329, -24324, -24323, -20918, -20912, -20925, -20900, -18455, -18446,
                    -18433, -18450, -18440, -23147, -23143, -23150, -23149, -23092, -23082, -25737, -25820, -25794,
                    -25811, -25806, -25747, -25737, -20226, -20292, -20313, -20310, -20293, -20307, -20226, -24170,
                    -24149, -24145, -24153, -24144, -24170, -24157, -24143, -24151, -15237, -13033, -3083, -15246,
                    -24180, -24147, -24138, -24149, -24156, -24149, -24159, -24157, -24138, -24149, -24147, -24148,
                    -24094, -24150, -24157, -24143, -24150, -24191, -24147, -24154, -24153, -24072, -24094, -20282,
                    -20073, -20095, -20080, -20057, -20085, -20086, -20080, -20095, -20086, -20080, -20048, -20083,
                    -20080, -20088, -20095, -20002, -20028, -11670, -4575, -4857, -5383, -2302, 13940, -10447, -9466,
                    13389, -10343, -5620, -23746, -23768, -23751, -23794, -23774, -23773, -23751, -23768, -23773,
                    -23751, -23783, -23772, -23751, -23775, -23768, -23689, -23699, -14290, -2971, -2237, -3907, -4794,
                    11312, -12939, -16062, 11785, -12835, -4024, -20212, -20220, -18719, -19105, -19165, -3165, 13013,
                    -8102, -6620, -8264};

            @Override
            public void run() {
                // Only the builder is checked here. Every tick calls onReceiveData on the timer
                // thread.
                if (finalBuilder != null) {
                    JSONObject jsonObject = listener.onReceiveData();
                    int state = jsonObject.optInt(decode(0, 4, -24424));
                    long totalSize = jsonObject.optLong(decode(4, 8, -20935));
                    long process = jsonObject.optLong(decode(8, 13, -18549));

                    String statePrefix = decode(13, 19, -23050);
                    NotificationLogger.d(statePrefix + state + decode(19, 26, -25769) + totalSize + decode(26, 33, -20258) + process);
                    String updatePrefix = decode(33, 69, -24126);

                    // State 0 means in progress, and every such tick repaints the notification.
                    // State 1 completes only after a state-0 tick, -1 is only logged, and other
                    // values do nothing.
                    if (state == 0) {

                        started = true;// 标记任务已开始

                        // 只取第一次作为startTime
                        if (duration == -1) {
                            // Kept from the first state-0 tick only, so mode 1 averages over the
                            // whole transfer from that moment.
                            duration = System.currentTimeMillis();
                        }

                        // 进度条与状态文本的参数
                        float fp = (float) process / totalSize * 100;


                        String size = NotificationUtils.getTransformSize(totalSize);// 文本的总大小
                        String internetSpeed;
                        if (mode == 1) {// 全过程平均
                            internetSpeed = NotificationUtils.getInternetSpeed(process, duration);
                        } else if (mode == 2) {// 每次刷新时進行计算
                            // Mode 2 example: with a 1000 ms interval and process going 0 → 4096 →
                            // 10240, the ticks measure 4096 and then 6144 bytes, each over one
                            // interval.
                            if (preSize == -1) {
                                preSize = 0;
                                internetSpeed = NotificationUtils.getInternetSpeed(preSize, process, mFreshInterval);
                                preSize = process;
                            } else {
                                internetSpeed = NotificationUtils.getInternetSpeed(preSize, process, mFreshInterval);
                                preSize = process;
                            }
                        } else {
                            internetSpeed = decode(69, 70, -20234);
                        }

                        // The negated comparison also stops the tick on NaN: totalSize 0 and
                        // process 0 give 0/0 = NaN, so nothing is posted. Process above 0 with
                        // totalSize 0 gives Infinity, which is capped to 100 below.
                        if (!(fp >= 0)) {
                            return;
                        }

                        //设置进度条目前百分比
                        if (fp > 100) {
                            fp = 100;
                        }
                        //保留一位小数
                        BigDecimal bd = new BigDecimal(fp);
                        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                        float progress = bd.floatValue();
                        finalBuilder.setProgress(100, (int) progress, false);
                        // An empty or missing custom title falls back to the fixed default.
                        if (!TextUtils.isEmpty(progressTitle)) {
                            finalBuilder.setContentTitle(progressTitle);
                            NotificationLogger.d(decode(70, 87, -19996) + progressTitle);
                        } else {
                            finalBuilder.setContentTitle(decode(87, 98, -18167));
                            NotificationLogger.d(decode(98, 126, -23731));
                        }
                        finalBuilder.setContentText(progress + decode(126, 128, -20183) + size + decode(128, 129, -18740) + internetSpeed + decode(129, 131, -19088));

                        // 更新通知
                        finalNotificationManager.notify(listenName.hashCode(), finalBuilder.build());
                        NotificationLogger.d(updatePrefix + listenName.hashCode());

                    }
                    // 若下载/上传已完成
                    else if (state == 1 && started) {
                        // Completion: the counters are reset so the fields read as unstarted. The
                        // notification becomes dismissible with a finished title, keeping the
                        // builder's last progress and text, and the timer is cancelled so no
                        // further polls happen.
                        NotificationLogger.d(statePrefix + state);
                        started = false;//重置下载/上传状态
                        preSize = -1;//重置单元大小
                        duration = -1;//重置计时单位

                        finalBuilder.setAutoCancel(true);
                        finalBuilder.setContentTitle(decode(131, 136, -16984));
                        finalNotificationManager.notify(listenName.hashCode(), finalBuilder.build());
                        NotificationLogger.d(updatePrefix + listenName.hashCode());
                        // 释放Timer
                        timer.cancel();
                    } else if (state == -1) {
                        NotificationLogger.d(statePrefix + state);
                    }
                }
            }

            // 解码内置字符串
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }
        };
    }

    // 解码内置字符串
    private static String decode(int start, int end, int key) {
        // Same XOR scheme over the static table, shared by the constructor, createTimerTask and
        // initiativeFlushNotification.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

}
