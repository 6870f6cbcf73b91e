/*
 * Holds push intents that are waiting to be delivered, and starts them as services when a
 * particular broadcast arrives. The constructor registers a receiver at once, and addPendingIntent
 * fills a shared list that holds at most one intent per upload package name. When the receiver
 * sees its action, flushPendingIntents empties that list in insertion order. Every intent except
 * the last has its notification sound, lights and vibration switched off. Each intent is then
 * handed to a background task that waits one second before calling startService.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.executor.SingleThreadExecutor;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PendingIntentDispatcher {
    /**
     * Character table read by decode: each runtime string is a slice of this table with every
     * element XOR-ed by a per-call key.
     */
    private static short[] encoded = {690, 701, 695, 673, 700, 698, 695, 765, 698, 701, 679, 694, 701, 679, 765, 690, 688,
            679, 698, 700, 701, 765, 646, 640, 662, 641, 652, 643, 641, 662, 640, 662, 669, 647, 3669, 3656, 3652, 3650,
            3665, 3695, 3665, 3648, 3648, 3695, 3648, 3653, 3651, 3672, 3695, 3666, 3650, 3673, 3671, 3672, 3652, 3695,
            3678, 3679, 3652, 3673, 3670, 3673, 3667, 3665, 3652, 3673, 3679, 3678, 3695, 3677, 3669, 3651, 3651, 3665,
            3671, 3669, 9090, 9119, 9107, 9109, 9094, 9144, 9094, 9111, 9111, 9144, 9111, 9106, 9108, 9103, 9144, 9093,
            9109, 9102, 9088, 9103, 9107, 9144, 9097, 9096, 9107, 9102, 9089, 9102, 9092, 9094, 9107, 9102, 9096, 9097,
            9144, 9098, 9090, 9108, 9108, 9094, 9088, 9090, 931, 934, 934, 994, 928, 944, 939, 933, 938, 950, 994, 940,
            941, 950, 939, 932, 939, 929, 931, 950, 939, 941, 940, 994, 939, 940, 950, 935, 940, 950, 1006, 994, 939,
            940, 950, 935, 940, 950, 994, 942, 939, 945, 950, 1016, 994, 5939, 5891, 5912, 5910, 5913, 5893, 5951, 5918,
            5893, 5912, 5911, 5912, 5906, 5904, 5893, 5912, 5918, 5919};
    /**
     * Stays null until the first accepted addPendingIntent call, and is emptied by each flush; the
     * receiver and addPendingIntent both work on this one list.
     */
    private List<Intent> pendingIntents;
    private BroadcastReceiver actionReceiver;
    private Context context;

    /**
     * Builds a string of end - start characters from encoded[start..end), XOR-ing each element
     * with key; for example, decode(0, 34, 723) yields 34 characters.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public PendingIntentDispatcher(Context context) {
        // Keeps the application context, so the receiver registered below and the later
        // startService calls do not depend on the caller's component.
        this.context = context.getApplicationContext();
        registerActionReceiver();
    }

    private void flushPendingIntents() {
        // A list that was never created or is already drained leaves nothing to start.
        if (pendingIntents == null || pendingIntents.size() == 0) {
            return;
        }

        // The size is taken before the loop so that the final element (index size - 1) can be
        // recognised. With three queued intents, the first two are muted and the third keeps its
        // alerts.
        int size = pendingIntents.size();
        int index = 0;
        Iterator<Intent> iterator = pendingIntents.iterator();
        while (iterator.hasNext()) {
            Intent intent = iterator.next();
            if (index != size - 1) {
                muteNotificationAlerts(intent);
            }
            startServiceDelayed(intent);
            // Removing through the iterator drains the list as it goes without a
            // ConcurrentModificationException, so a second flush with no new adds does nothing.
            iterator.remove();
            index++;
        }
    }

    /**
     * Each intent becomes its own task on the shared executor. The intent is captured as final so
     * the task can use it after this method returns.
     */
    private void startServiceDelayed(final Intent intent) {
        SingleThreadExecutor.getInstance().execute(new Runnable() {
            // Separate character table for the task's log strings, read by the task's own decode
            // in the same XOR way.
            private static short[] encoded = {-24219, -24235, -24242, -24256, -24241, -24237, -24215, -24248, -24237, -24242,
                    -24255, -24242, -24252, -24250, -24237, -24242, -24248, -24247, -16603, -16606, -16585, -16604,
                    -16606, -16522, -16588, -16604, -16577, -16591, -16578, -16606, -16522, -16584, -16583, -16606,
                    -16577, -16592, -16577, -16587, -16585, -16606, -16577, -16583, -16584, -16522, -16603, -16589,
                    -16604, -16608, -16577, -16587, -16589, -16522, -20967, -20977, -20988, -20978, -20918, -20984,
                    -20968, -20989, -20979, -20990, -20962, -20918, -20988, -20987, -20962, -20989, -20980, -20989,
                    -20983, -20981, -20962, -20989, -20987, -20988, -20918, -20977, -20968, -20968, -20987, -20968,
                    -20918};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                final String TAG = decode(0, 18, -24281);
                try {
                    // The one-second pause comes before startService. An interrupt lands in the
                    // catch below, so that intent is never started.
                    Thread.sleep(1000);
                    DebugLogger.d(TAG, decode(18, 52, -16554) + intent);
                    context.startService(intent);
                } catch (Exception e) {
                    // Any failure, from the sleep or from startService, is only logged with its
                    // message; the intent is not re-queued because the flush already removed it.
                    DebugLogger.e(TAG, decode(52, 83, -20886) + e.getMessage());
                }
            }
        });
    }

    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(decode(0, 34, 723));
        // The receiver object is created lazily only once per dispatcher, but registerReceiver
        // runs on every call to this method.
        if (actionReceiver == null) {
            actionReceiver = new BroadcastReceiver() {
                private static short[] encoded = {31227, 31220, 31230, 31208, 31221, 31219, 31230, 31156, 31219, 31220, 31214,
                        31231, 31220, 31214, 31156, 31227, 31225, 31214, 31219, 31221, 31220, 31156, 31183, 31177,
                        31199, 31176, 31173, 31178, 31176, 31199, 31177, 31199, 31188, 31182};

                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encoded[start + index] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Case-insensitive match against a string from the receiver's own table; any
                    // other action is ignored, so only the expected broadcast triggers a flush.
                    if (!decode(0, 34, 31130).equalsIgnoreCase(action)) {
                        return;
                    }
                    flushPendingIntents();
                }
            };
        }
        context.registerReceiver(actionReceiver, intentFilter);
    }

    /**
     * 消息后续的处理都不触发通知声音，震动，指示灯提醒
     */
    private void muteNotificationAlerts(Intent intent) {
        // Changes are made on the message object returned by getParcelableExtra. An intent with no
        // message, or one missing either settings object, is left as it is.
        MessageV3 messageV3 = intent.getParcelableExtra(decode(34, 76, 3632));
        if (messageV3 == null) {
            return;
        }
        AdvanceSetting advanceSetting = messageV3.getAdvanceSetting();
        AdvanceSettingEx advanceSettingEx = messageV3.getAdvanceSettingEx();
        if (advanceSetting == null || advanceSettingEx == null) {
            return;
        }
        // The custom sound title is cleared together with the sound flag, so neither the default
        // nor a custom sound stays on.
        advanceSettingEx.setSoundTitle(null);
        advanceSetting.getNotifyType().setSound(false);
        advanceSetting.getNotifyType().setLights(false);
        advanceSetting.getNotifyType().setVibrate(false);
    }

    public void addPendingIntent(Intent intent, String uploadPackageName) {
        // A null intent or an empty package name is dropped silently; only intents with a package
        // key take part in the one-per-package rule.
        if (intent == null || TextUtils.isEmpty(uploadPackageName)) {
            return;
        }

        if (pendingIntents != null) {
            for (Iterator<Intent> iterator = pendingIntents.iterator(); iterator.hasNext(); ) {
                Intent preIntent = iterator.next();
                // Earlier intents whose message extra or upload package name is missing can never
                // match and are kept.
                MessageV3 preMessageV3 = preIntent.getParcelableExtra(decode(76, 118, 9191));
                if (preMessageV3 == null) {
                    continue;
                }
                if (preMessageV3.getUploadDataPackageName() == null) {
                    continue;
                }

                // The comparison ignores case. The break is needed because pendingIntents.remove
                // changes the list outside the iterator, and a further next() would throw; one
                // removal is enough while at most one intent per package is queued.
                if (uploadPackageName.equalsIgnoreCase(preMessageV3.getUploadDataPackageName())) {
                    pendingIntents.remove(preIntent);
                    break;
                }
            }
        } else {
            pendingIntents = new ArrayList<>();
        }

        // The newest intent always goes to the end, so it is the one that keeps its alerts at
        // flush. Adding A(x), B(y), C(x) leaves [B, C]; the flush mutes B and C keeps its alerts.
        pendingIntents.add(intent);
        // The whole current queue is logged after each add.
        String format = decode(118, 163, 962) + pendingIntents;
        DebugLogger.d(decode(163, 181, 6001), format);
    }
}
