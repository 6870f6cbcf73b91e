/*
 * Runs a Runnable once after a delay using an AlarmManager broadcast. start registers a private
 * receiver for an action, builds a broadcast PendingIntent carrying that action, and schedules it
 * delayMillis from now with the most exact API the SDK level offers. When the broadcast arrives,
 * the receiver marks the timer idle, unregisters itself and runs the callback. cancel removes a
 * pending alarm and unregisters the receiver. The idle flag allows only one pending alarm per
 * instance.
 */
package com.meizu.cloud.pushsdk.log.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.meizu.cloud.pushinternal.DebugLogger;

public class AlarmTimer {

    private static short[] $ = {679, 682, 679, 692, 683, 7587, 7596, 7589, 7585, 7598, 7648, 7589, 7602, 7602, 7599,
            7602, 7660, 7648, 1848, 1813, 1816, 1803, 1812, 1836, 1805, 1808, 1813, 1802, 1364, 1401, 1396, 1383, 1400,
            1344, 1377, 1404, 1401, 1382, 409, 404, 390, 385, 469, 385, 404, 390, 414, 469, 411, 410, 385, 469, 406,
            410, 408, 389, 409, 400, 385, 400, 401, 6265, 6260, 6265, 6250, 6261, 6198, 6253, 6252, 6257, 6260, 8977,
            8982, 8963, 8976, 8982, 9026, 8966, 8967, 8974, 8963, 8987, 8967, 8966, 9026, 8982, 8963, 8977, 8969, 9038,
            9026, 8969, 8967, 8987, 8981, 8973, 8976, 8966, 9048, 9026, 3592, 3594, 3589, 3592, 3598, 3591, 3659, 3659,
            3599, 3598, 3591, 3594, 3602, 3598, 3599, 3659, 3615, 3594, 3608, 3584, 3655, 3659, 3584, 3598, 3602, 3612,
            3588, 3609, 3599, 3665, 3659, 428, 385, 396, 415, 384, 440, 409, 388, 385, 414};
    private AlarmManager alarmManager;
    private int alarmType;
    private Runnable callback;
    private Context context;
    private long delayMillis;
    /**
     * True when no alarm is pending. start sets it to false and the receiver sets it back to true
     * when the alarm fires.
     */
    private boolean idle;
    private PendingIntent pendingIntent;
    private AlarmReceiver receiver;
    /**
     * Timestamp of the latest start, used only in log messages to match start, cancel and firing.
     */
    private String token;

    // Decodes an XOR-masked string from the table above.
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Errors from unregistering are caught and logged. The field is cleared only after a
     * successful unregister, and a null receiver makes the call a no-op.
     */
    private void unregisterReceiver() {
        try {
            if (this.receiver != null) {
                this.context.unregisterReceiver(this.receiver);
                this.receiver = null;
            }
        } catch (Exception e) {
            DebugLogger.e($(18, 28, 1913), $(5, 18, 7616) + e.getMessage());
        }
    }

    /**
     * Defaults the wakeup flag to true, so alarmType becomes AlarmManager.RTC_WAKEUP.
     */
    public AlarmTimer(Context context, Runnable runnable, long delayMillis) {
        this(context, runnable, delayMillis, true);
    }

    public AlarmTimer(Context context, Runnable runnable, long delayMillis, boolean wakeup) {
        // Registration and unregistration both use this application context, so they always act on
        // the same context.
        this.context = context.getApplicationContext();
        this.callback = runnable;
        this.delayMillis = delayMillis;
        this.alarmType = wakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
        this.alarmManager = (AlarmManager) this.context.getSystemService($(0, 5, 710));
        this.idle = true;
    }

    public boolean start() {
        // While an alarm is pending, a second start is refused and returns false without
        // scheduling.
        if (!this.idle) {
            DebugLogger.e($(28, 38, 1301), $(38, 61, 501));
            return false;
        }
        this.idle = false;
        this.receiver = new AlarmReceiver();
        // The receiver is registered before the alarm is scheduled, so the broadcast always has a
        // listener.
        this.context.registerReceiver(this.receiver, new IntentFilter($(61, 71, 6168)));
        this.token = String.valueOf(System.currentTimeMillis());
        this.pendingIntent = PendingIntent.getBroadcast(this.context, 0, new Intent($(61, 71, 6168)), PendingIntent.FLAG_ONE_SHOT);
        // Trigger time is the current wall-clock time plus delayMillis; a 60000 delay fires about
        // a minute later. API 23 and later use setExactAndAllowWhileIdle, 19 to 22 use setExact,
        // and older levels use set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.alarmManager.setExactAndAllowWhileIdle(this.alarmType, System.currentTimeMillis() + this.delayMillis, this.pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.alarmManager.setExact(this.alarmType, System.currentTimeMillis() + this.delayMillis, this.pendingIntent);
        } else {
            this.alarmManager.set(this.alarmType, System.currentTimeMillis() + this.delayMillis, this.pendingIntent);
        }
        DebugLogger.i($(28, 38, 1301), $(71, 100, 9058) + this.token);
        return true;
    }

    public void cancel() {
        // The alarm is cancelled only while one is pending, but the receiver is unregistered in
        // every case.
        if (this.alarmManager != null && this.pendingIntent != null && !this.idle) {
            DebugLogger.i($(131, 141, 493), $(100, 131, 3691) + this.token);
            this.alarmManager.cancel(this.pendingIntent);
            this.idle = true;
        }
        unregisterReceiver();
    }

    private class AlarmReceiver extends BroadcastReceiver {
        private static short[] $ = {31533, 31520, 31533, 31550, 31521, 31586, 31545, 31544, 31525, 31520, 22060, 22061,
                22115, 22065, 22054, 22048, 22054, 22058, 22069, 22054, 22115, 22055, 22054, 22063, 22050, 22074, 22054,
                22055, 22115, 22071, 22050, 22064, 22056, 22127, 22115, 22056, 22054, 22074, 22068, 22060, 22065, 22055,
                22137, 22115, 25660, 25617, 25628, 25615, 25616, 25640, 25609, 25620, 25617, 25614};

        private static String $(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) ($[start + index] ^ key);
            }
            return new String(chars);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other action are ignored.
            if (intent == null || !intent.getAction().equals($(0, 10, 31564))) {
                return;
            }
            DebugLogger.i($(44, 54, 25725), $(10, 44, 22083) + AlarmTimer.this.token);
            // idle is reset and the receiver removed before the callback runs, so the callback can
            // call start on this timer again.
            AlarmTimer.this.idle = true;
            AlarmTimer.this.unregisterReceiver();
            AlarmTimer.this.callback.run();
        }
    }
}
