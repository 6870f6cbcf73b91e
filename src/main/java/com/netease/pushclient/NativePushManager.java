/*
 * Local notifications that the game schedules (PluginNGPush.newNotification and the set* calls):
 * each is kept by tag with its text and its time rule (a time of day on chosen weekdays or month
 * days, once after some seconds, or once on a date), and startAlarm asks the AlarmManager to
 * deliver it at its next time to RepeatReceiver, which hands it to the app's AlarmReceiver to show
 * and schedules a repeating one again on the next day its weekdays or month days name. A tap opens
 * the game with the notification's message.
 */
package com.netease.pushclient;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.netease.push.utils.NotifyMessageImpl;
import com.netease.push.utils.PushConstants;
import com.netease.push.utils.PushLog;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class NativePushManager {
    private static final String TAG = "NGPush_NativePushManager";
    /** The app's receiver that shows a delivered notification. */
    static final String ALARM_RECEIVER = "com.netease.party.AlarmReceiver";
    /** Extras of the alarm's broadcast for RepeatReceiver: the notification's tag and when it was due. */
    static final String EXTRA_TAG = "ngpush_tag";
    static final String EXTRA_DUE = "ngpush_due";

    /** One scheduled notification. */
    static class Alarm {
        String tag;
        String title;
        String content;
        String extra;
        /** Time of day; -1 while not set. */
        int hour = -1;
        int minute;
        /** Weekday bits, Monday bit 0 to Sunday bit 6; 0 (and no month days) means once, at the next hour:minute. */
        int weekMask;
        /** Month-day bits, day 1 bit 0 (PushConstants.MONTH_DAY); 0 means none. */
        int monthMask;
        /** A fixed time in ms for a one-time notification, or 0. */
        long onceAt;
        String id;
    }

    private static final Map<String, Alarm> alarms = new HashMap<String, Alarm>();
    /** Time of the last removeAllAlarms; notifications scheduled before it are not shown. */
    private static long cancelAllTime = 0;

    public static synchronized void newAlarm(String tag, String title, String content, String extra) {
        Alarm a = new Alarm();
        a.tag = tag;
        a.title = title;
        a.content = content;
        a.extra = extra;
        alarms.put(tag, a);
    }

    public static synchronized void setAlarmTime(String tag, int hour, int minute, int interval, String id) {
        Alarm a = alarms.get(tag);
        if (a != null) {
            a.hour = hour;
            a.minute = minute;
            a.id = id;
        }
    }

    /** Once, later seconds from now. */
    public static synchronized void setOnceLater(String tag, int later) {
        Alarm a = alarms.get(tag);
        if (a != null) {
            a.onceAt = System.currentTimeMillis() + later * 1000L;
        }
    }

    /** Once, at hour on day (0 for the first) of month (1 to 12) of this or next year. */
    public static synchronized void setOnce(String tag, int month, int day, int hour) {
        Alarm a = alarms.get(tag);
        if (a == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, day + 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (c.getTimeInMillis() <= now) {
            c.add(Calendar.YEAR, 1);
        }
        a.onceAt = c.getTimeInMillis();
    }

    public static synchronized void setWeekRepeat(String tag, int weekMask) {
        Alarm a = alarms.get(tag);
        if (a != null) {
            a.weekMask = weekMask;
        }
    }

    public static synchronized void setMonthRepeat(String tag, int monthMask) {
        Alarm a = alarms.get(tag);
        if (a != null) {
            a.monthMask = monthMask;
        }
    }

    /** Schedules the notification at its next time; false when it is unknown or has no time. */
    public static synchronized boolean startAlarm(String tag) {
        return schedule(tag, System.currentTimeMillis());
    }

    /** Schedules the notification at its first time after the given one (ms). */
    private static boolean schedule(String tag, long after) {
        Alarm a = alarms.get(tag);
        Context context = PushManagerImpl.getContext();
        if (a == null || context == null) {
            return false;
        }
        long when = nextTime(a, after);
        if (when < 0) {
            return false;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, when, pendingIntent(context, a, System.currentTimeMillis(), when));
        PushLog.i(TAG, "alarm " + tag + " at " + when);
        return true;
    }

    /** A notification due at the given time has come: one that repeats is scheduled on its next day. */
    static synchronized void repeat(String tag, long due) {
        Alarm a = alarms.get(tag);
        if (a != null && (a.weekMask != 0 || a.monthMask != 0)) {
            schedule(tag, Math.max(due, System.currentTimeMillis()));
        }
    }

    /** Receives each notification's alarm: AlarmReceiver shows it, and a repeating one comes again. */
    public static class RepeatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.sendBroadcast(new Intent(intent).setComponent(new ComponentName(context.getPackageName(), ALARM_RECEIVER)));
            repeat(intent.getStringExtra(EXTRA_TAG), intent.getLongExtra(EXTRA_DUE, 0));
        }
    }

    public static synchronized void removeAlarm(String tag) {
        Alarm a = alarms.remove(tag);
        Context context = PushManagerImpl.getContext();
        if (a != null && context != null) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent(context, a, 0, 0));
        }
    }

    public static synchronized void removeAllAlarms() {
        for (String tag : alarms.keySet().toArray(new String[0])) {
            removeAlarm(tag);
        }
        cancelAllTime = System.currentTimeMillis();
    }

    /** When removeAllAlarms last ran (ms), for the AlarmReceiver's check. */
    public static long getCancelAllTime() {
        return cancelAllTime;
    }

    /**
     * The next time (ms) after now at which the alarm is due, or -1: a one-time alarm at its
     * time (if still ahead), else the next day at hour:minute that the weekday or month-day bits
     * allow (any day when neither is set).
     */
    static long nextTime(Alarm a, long now) {
        if (a.onceAt > 0) {
            return a.onceAt > now ? a.onceAt : -1;
        }
        if (a.hour < 0) {
            return -1;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, a.hour);
        c.set(Calendar.MINUTE, a.minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 400; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            if (c.getTimeInMillis() <= now) {
                continue;
            }
            // Calendar's Sunday is 1: Monday becomes bit 0 and Sunday bit 6.
            int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            int monthDay = c.get(Calendar.DAY_OF_MONTH);
            boolean weekOk = a.weekMask == 0 || (a.weekMask & (1 << weekday)) != 0;
            boolean monthOk = a.monthMask == 0 || (a.monthMask & PushConstants.MONTH_DAY(monthDay)) != 0;
            if (a.monthMask != 0 ? monthOk : weekOk) {
                return c.getTimeInMillis();
            }
        }
        return -1;
    }

    /**
     * The broadcast that hands the built notification, through RepeatReceiver, to the
     * AlarmReceiver, with the time it was scheduled, which the receiver compares with the last
     * cancel-all, and the tag and time it is due, from which a repeating one is scheduled again.
     */
    private static PendingIntent pendingIntent(Context context, Alarm a, long scheduledAt, long due) {
        Intent intent = new Intent(receiverName(0, 14, 27590));
        intent.setComponent(new ComponentName(context, RepeatReceiver.class));
        intent.putExtra(EXTRA_TAG, a.tag).putExtra(EXTRA_DUE, due);
        intent.putExtra(receiverName(14, 20, 24729), buildNotification(context, a));
        intent.putExtra(receiverName(20, 22, 28458), a.tag.hashCode());
        intent.putExtra(receiverName(22, 25, 29286), scheduledAt);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        return PendingIntent.getBroadcast(context, a.tag.hashCode(), intent, flags);
    }

    /**
     * The action and extra names the AlarmReceiver reads, taken from that class at run time
     * (its own lookup, by the same start, end and key it uses).
     */
    private static String receiverName(int start, int end, int key) {
        try {
            Method m = Class.forName(ALARM_RECEIVER).getDeclaredMethod("decodeString", int.class, int.class, int.class);
            m.setAccessible(true);
            return (String) m.invoke(null, start, end, key);
        } catch (Exception e) {
            PushLog.e(TAG, "no AlarmReceiver: " + e);
            return "";
        }
    }

    /** The notification; a tap opens the game with the message (NotifyMessage.getFrom). */
    static Notification buildNotification(Context context, Alarm a) {
        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channel(context)) : new Notification.Builder(context);
        b.setContentTitle(a.title).setContentText(a.content).setAutoCancel(true)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                        : android.R.drawable.stat_notify_chat);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            try {
                launch.putExtra(PushConstants.EXTRA_MESSAGE, new NotifyMessageImpl(a.title, a.content, a.extra,
                        a.tag.hashCode(), a.id, "", "local", a.extra).writeToJsonString());
            } catch (Exception e) {
                PushLog.e(TAG, "message: " + e);
            }
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            b.setContentIntent(PendingIntent.getActivity(context, a.tag.hashCode(), launch, flags));
        }
        return b.build();
    }

    private static String channel(Context context) {
        String id = PushManagerImpl.getDefaultChannel();
        if (TextUtils.isEmpty(id)) {
            id = "ngpush_local";
            PushManagerImpl.createPushChannel(id, "Notifications", "", "", true, true, false, null);
        }
        return id;
    }
}
