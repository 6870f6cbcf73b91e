/*
 * Keeps one shared manager that holds the app context and three maps keyed by listener name:
 * timers left over from unregistered tasks, live NotificationTask objects, and listeners.
 * initNotification must run first to store the context; without it registration still records a
 * task, but with a null proxy, so nothing is posted. Registration cancels any leftover timer for
 * the name, builds a notification through NotificationFactory, posts it and stores a new task.
 * Unregistering flushes the task once more, parks its single timer in the timer map and drops the
 * task and listener. Every public method catches, logs and swallows its own exceptions.
 */
package com.netease.sdk.notificationkit;

import android.content.Context;

import com.netease.sdk.notificationkit.core.NotificationFactory;
import com.netease.sdk.notificationkit.core.NotificationProxy;
import com.netease.sdk.notificationkit.core.NotificationTask;
import com.netease.sdk.notificationkit.utils.NotificationLogger;

import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationKitManager {
    private static short[] encodedStrings = {16692, -25324, -15667, -15636, -15625, -15638, -15643, -15638, -15648, -15646, -15625, -15638, -15636, -15635, -15672, -15638, -15625, -15666, -15646, -15635, -15646, -15644, -15642, -15631, -26246, 20194, -27783, -20173, -25215, -25413, 23919, 22201, 23652, 3900, 3869, 3846, 3867, 3860, 3867, 3857, 3859, 3846, 3867, 3869, 3868, 3897, 3867, 3846, 3903, 3859, 3868, 3859, 3861, 3863, 3840, 31222, 3889, 3869, 3868, 3846, 3863, 3850, 3846, 21643, -31981, -5465, -5012, -9905, -7125, 9661, -15806, -8792, -18965, -18994, -18988, -18989, -19006, -18999, -19006, -18987, -4514, 14790, -4128, -3213, -3928, 13366, -211, 11780, -3092, -15253, -24177, -24142, -24138, -24130, -24151, -1502, 11706, -24069, -4621, -3744, -9677, 13740, -706, 11287, -3585, -14728, -23652, -23647, -23643, -23635, -23622, -1999, 12201, -23576, -13699, -13130, -14490, -13433, 1383, -7528, -654, -12668, 6428, -3307, -12, 12564, -10517, -14079, -1289, 11631, -15586, -3183, -7308, 8706, 15717, -9574, -14992, -10189, 14877, -3457, -2892, -3798, -11195, -12187, -4863, 11415, -13464, -11134, -17215, -17180, -17154, -17159, -17176, -17181, -17176, -17153, -6284, 12524, -6724, 12712, 20376, 18771, -26245, 31856, 16660, -32638, 26493, 30871, 4308, 4337, 4331, 4332, 4349, 4342, 4349, 4330, 19297, -25351, 24498, 17185, 30589, 29753, 24457, 24450, -32365, 26220, 31110, 25797, -30997, 28735, -24672, 2442, 2475, 2480, 2477, 2466, 2477, 2471, 2469, 2480, 2477, 2475, 2474, 2448, 2469, 2487, 2479, 21053, -31323, 2558, 2532, 24759, -28888, 6402, 6435, 6456, 6437, 6442, 6437, 6447, 6445, 6456, 6437, 6435, 6434, 6400, 6437, 6463, 6456, 6441, 6434, 6441, 6462, 17077, -27347, 6518, 6508, -18206, 24041, 24717, -24293, 18148, 22798, 12621, 12648, 12658, 12661, 12644, 12655, 12644, 12659, 27384, -17056, 26672, -17372};
    /**
     * volatile makes the double-checked locking in getInstance work, because another thread can
     * then never see a partly built instance.
     */
    private static volatile NotificationKitManager manager;
    /**
     * The maps are static, so the singleton and any fallback instance from getInstance share them;
     * as ConcurrentHashMap instances they reject null keys and values with NullPointerException.
     */
    private static final Map<String, Timer> timeTaskMap = new ConcurrentHashMap<>();
    private static final Map<String, NotificationTask> taskMap = new ConcurrentHashMap<>();
    private static final Map<String, NotificationListener> listenerMap = new ConcurrentHashMap<>();
    /**
     * Only initNotification sets this, so an instance it never ran on keeps a null context and
     * cannot create notifications.
     */
    private Context context;

    public static NotificationKitManager getInstance() {
        try {
            if (null == manager) {
                synchronized(NotificationKitManager.class) {
                    // The second null check stops two threads that both passed the first check
                    // from each creating an instance.
                    if (null == manager) {
                        manager = new NotificationKitManager();
                    }
                }
            }

            return manager;
        } catch (Exception e) {
            e.printStackTrace();
            NotificationLogger.d(decodeString(0, 30, -15741));
            // The fallback instance is not stored, so its context stays null even though it shares
            // the static maps.
            return new NotificationKitManager();
        }
    }

    public void initNotification(Context context) {
        try {
            this.context = context;
            NotificationLogger.initDebug();
        } catch (Exception e) {
            e.printStackTrace();
            NotificationLogger.d(decodeString(30, 65, 3954));
        }

    }

    public void registerNotificationBarListener(NotificationConfig config, NotificationListener listener) {
        try {
            NotificationLogger.d(decodeString(65, 82, -19033));
            if (null != config) {
                String listenerName = config.getListenerName();
                if (null != listenerName) {
                    NotificationProxy proxy = null;
                    // Cancelling stops whatever the timer parked by an earlier unregister still
                    // has scheduled; the entry is removed either way, so a name holds at most one
                    // parked timer.
                    if (timeTaskMap.containsKey(listenerName)) {
                        Timer notificationTask = timeTaskMap.get(listenerName);
                        if (null != notificationTask) {
                            notificationTask.cancel();
                            NotificationLogger.d(decodeString(82, 98, -24101) + notificationTask);
                        }

                        timeTaskMap.remove(listenerName);
                        NotificationLogger.d(decodeString(98, 114, -23608) + notificationTask);
                    }

                    if (null != this.context) {
                        NotificationLogger.d(decodeString(114, 123, -27267));
                        // A proxy is built only when a context was stored; otherwise proxy stays
                        // null and the task below is created without one.
                        proxy = NotificationFactory.createNotification(this.context);
                        NotificationLogger.d(decodeString(123, 132, -24306));
                    }

                    if (null != proxy) {
                        // The id is listenerName.hashCode(), so registering the same name again
                        // replaces the posted notification, and names with equal hashes share one,
                        // e.g. "Aa" and "BB" both give 2112.
                        proxy.notificationManager.notify(listenerName.hashCode(), proxy.builder.build());
                        NotificationLogger.d(decodeString(132, 143, -21121));
                    }

                    // The task gets the proxy (possibly null) so it can keep updating the same
                    // posted notification at the configured interval and speed model.
                    NotificationTask task = new NotificationTask(config.getFreshInterval(), config.getSpeedModel(), listenerName, listener, proxy);
                    // A null listener makes this put throw, which skips the task entry and goes to
                    // the catch; a repeat registration overwrites both entries for the name.
                    listenerMap.put(listenerName, listener);
                    taskMap.put(listenerName, task);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            NotificationLogger.d(decodeString(143, 160, -17267));
        }

    }

    public void unregisterNotificationBarListener(NotificationConfig config) {
        try {
            NotificationLogger.d(decodeString(160, 178, 4248));
            if (null != config) {
                String listenerName = config.getListenerName();
                if (null != listenerName) {
                    NotificationListener listener = listenerMap.get(config.getListenerName());
                    NotificationTask task = taskMap.get(config.getListenerName());
                    if (null != task && taskMap.containsKey(listenerName)) {
                        // The task is flushed once more before its entry is removed, so the
                        // notification shows a final state.
                        task.initiativeFlushNotification();

                        NotificationLogger.d(decodeString(178, 189, 4489));

                        taskMap.remove(listenerName);
                        // The task's timer is parked here so a later registration under the same
                        // name can cancel it; a null timer would make this put throw and leave the
                        // listener entry in place.
                        timeTaskMap.put(listenerName, task.getSingleTimer());
                        NotificationLogger.d(decodeString(189, 211, 2500) + task);
                    }

                    if (null != listener && listenerMap.containsKey(listenerName)) {
                        listenerMap.remove(listenerName);
                        NotificationLogger.d(decodeString(211, 237, 6476) + listener);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            NotificationLogger.d(decodeString(237, 255, 12545));
        }

    }

    /**
     * The entry is only removed, not cancelled, so its timer keeps running.
     */
    public void removeTimer(String listenerName) {
        timeTaskMap.remove(listenerName);
    }

    // XOR-decodes the slice [start, len) of encodedStrings with the given key
    private static String decodeString(int start, int len, int key) {
        // The second argument is an exclusive end index, not a length, so decodeString(0, 30, key)
        // yields 30 characters.
        char[] chars = new char[len - start];

        for(int i = 0; i < len - start; ++i) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }

        return new String(chars);
    }
}
