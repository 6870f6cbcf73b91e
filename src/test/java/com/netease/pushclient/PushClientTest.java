/*
 * The push client: registering with the push server gives the token and tells the app its device
 * id; a local notification is scheduled at the time its rule gives, and one scheduled before the
 * game cancelled them all is not shown when it arrives; a repeating one, once shown, is scheduled
 * again on the next day its weekdays or month days name; its time rules.
 */
package com.netease.pushclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.netease.neox.PluginNGPush;
import com.netease.party.AlarmReceiver;
import com.netease.push.utils.PushConstants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushClientTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void clearSetting() {
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void registerGivesTokenAndTellsTheAppItsDeviceId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final AtomicReference<String> told = new AtomicReference<String>();
        app.registerReceiver(new PushClientReceiver() {
            @Override
            public void onGetNewDevId(Context context, String devId) {
                told.set(devId);
            }
        }, new IntentFilter(PushConstants.ACTION_NEW_ID));
        final boolean[] ok = {false};
        PushManager.init(app, new PushManager.PushManagerCallback() {
            @Override
            public void onInitSuccess() {
                ok[0] = true;
            }

            @Override
            public void onInitFailed(String errorMsg) {
            }
        });
        assertTrue(ok[0]);
        assertTrue(PushManagerImpl.register());
        ShadowLooper.idleMainLooper();
        assertNotNull(PushManager.getToken());
        assertFalse(PushManager.getToken().isEmpty());
        assertEquals(PushManager.getDevId(), told.get());
    }

    @Test
    public void localNotificationIsScheduledAtItsTime() {
        Application app = RuntimeEnvironment.getApplication();
        PushManagerImpl.init(app);
        NativePushManager.newAlarm("daily", "Energy full", "Come back", "{}");
        assertFalse(NativePushManager.startAlarm("daily"));
        NativePushManager.setOnceLater("daily", 60);
        long before = System.currentTimeMillis();
        assertTrue(NativePushManager.startAlarm("daily"));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long at = shadowOf(am).getNextScheduledAlarm().triggerAtTime;
        assertTrue(at >= before + 59000 && at <= System.currentTimeMillis() + 61000);
        NativePushManager.removeAllAlarms();
        assertFalse(NativePushManager.startAlarm("daily"));
    }

    @Test
    public void notificationScheduledBeforeTheGameCancelledAllIsNotShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushManagerImpl.init(app);
        PluginNGPush plugin = new PluginNGPush();
        plugin.newNotification("later", "Energy full", "Come back", "{}");
        plugin.setOnceLater("later", 60);
        plugin.startNotification("later");
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent due = new Intent(shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        new AlarmReceiver().onReceive(app, due);
        assertNotNull(shadowOf(nm).getNotification("later".hashCode()));
        nm.cancelAll();

        Thread.sleep(5);
        plugin.removeAllPendingNotifications();
        new AlarmReceiver().onReceive(app, due); // an alarm set before it (or by an earlier run) arrives
        assertNull(shadowOf(nm).getNotification("later".hashCode()));
    }

    @Test
    public void timeRulesPickTheNextAllowedDay() {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.DECEMBER, 16, 12, 0, 0); // a Wednesday, noon
        long now = c.getTimeInMillis();
        NativePushManager.Alarm a = new NativePushManager.Alarm();
        a.hour = 8;
        a.minute = 30;
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(NativePushManager.nextTime(a, now));
        assertEquals(17, next.get(Calendar.DAY_OF_MONTH)); // every day: tomorrow morning
        a.weekMask = 1; // Mondays only
        next.setTimeInMillis(NativePushManager.nextTime(a, now));
        assertEquals(Calendar.MONDAY, next.get(Calendar.DAY_OF_WEEK));
        assertEquals(8, next.get(Calendar.HOUR_OF_DAY));
        a.weekMask = 0;
        a.monthMask = PushConstants.MONTH_DAY(1); // the first of the month
        next.setTimeInMillis(NativePushManager.nextTime(a, now));
        assertEquals(1, next.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.JANUARY, next.get(Calendar.MONTH));
        a.onceAt = now - 1000; // a one-time alarm in the past is not due
        assertEquals(-1, NativePushManager.nextTime(a, now));
    }

    @Test
    public void repeatingNotificationIsShownAndComesAgainOnItsNextDay() {
        Application app = RuntimeEnvironment.getApplication();
        PushManagerImpl.init(app);
        PluginNGPush plugin = new PluginNGPush();
        plugin.newNotification("monday", "Arena opens", "Come back", "{}");
        plugin.setTime("monday", 8, 30, 0, "m1");
        plugin.setWeekRepeat("monday", 1);
        plugin.startNotification("monday");
        plugin.newNotification("once", "Energy full", "Come back", "{}");
        plugin.setTime("once", 9, 0, 0, "o1");
        plugin.startNotification("once");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long monday = 0;
        for (ShadowAlarmManager.ScheduledAlarm due : new ArrayList<>(alarms.getScheduledAlarms())) {
            if ("monday".equals(shadowOf(due.operation).getSavedIntent().getStringExtra(NativePushManager.EXTRA_TAG))) {
                monday = due.triggerAtTime;
            }
            alarms.fireAlarm(due);
        }
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification("monday".hashCode()));
        assertNotNull(shadowOf(nm).getNotification("once".hashCode()));
        assertEquals(1, alarms.getScheduledAlarms().size()); // only the repeating one again
        assertEquals(7, Math.round((alarms.peekNextScheduledAlarm().triggerAtTime - monday) / 86400000.0));
    }

    /** The next time after 8:30 on the given day, the time a repeating alarm was due, for the masks. */
    private static Calendar nextAfterDue(int weekMask, int monthMask, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, 8, 30, 0);
        c.set(Calendar.MILLISECOND, 0);
        NativePushManager.Alarm a = new NativePushManager.Alarm();
        a.hour = 8;
        a.minute = 30;
        a.weekMask = weekMask;
        a.monthMask = monthMask;
        c.setTimeInMillis(NativePushManager.nextTime(a, c.getTimeInMillis()));
        return c;
    }

    @Test
    public void repeatingNotificationsNextDayIsTheNextOneItsMaskNames() {
        // Mondays and Fridays: from Friday the 18th to Monday the 21st, then to Friday the 25th
        assertEquals(21, nextAfterDue(1 | 16, 0, 2026, Calendar.DECEMBER, 18).get(Calendar.DAY_OF_MONTH));
        assertEquals(25, nextAfterDue(1 | 16, 0, 2026, Calendar.DECEMBER, 21).get(Calendar.DAY_OF_MONTH));
        // Sundays only: a week later
        assertEquals(27, nextAfterDue(64, 0, 2026, Calendar.DECEMBER, 20).get(Calendar.DAY_OF_MONTH));
        // The 1st and the 15th: from December 15 to January 1 of the next year
        Calendar next = nextAfterDue(0, PushConstants.MONTH_DAY(1) | PushConstants.MONTH_DAY(15), 2026, Calendar.DECEMBER, 15);
        assertEquals(2027, next.get(Calendar.YEAR));
        assertEquals(1, next.get(Calendar.DAY_OF_MONTH));
        // The 31st at a month's end: months without it are skipped
        next = nextAfterDue(0, PushConstants.MONTH_DAY(31), 2027, Calendar.JANUARY, 31);
        assertEquals(Calendar.MARCH, next.get(Calendar.MONTH));
        assertEquals(31, next.get(Calendar.DAY_OF_MONTH));
        next = nextAfterDue(0, PushConstants.MONTH_DAY(31), 2027, Calendar.APRIL, 30);
        assertEquals(Calendar.MAY, next.get(Calendar.MONTH));
        assertEquals(31, next.get(Calendar.DAY_OF_MONTH));
        assertEquals(8, next.get(Calendar.HOUR_OF_DAY));
    }
}
