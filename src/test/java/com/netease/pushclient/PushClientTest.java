/*
 * The push client: registering with the push server gives the token and tells the app its device
 * id; a local notification is scheduled at the time its rule gives, and one scheduled before the
 * game cancelled them all is not shown when it arrives; its time rules.
 */
package com.netease.pushclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import org.robolectric.shadows.ShadowLooper;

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
        assertEquals(1, shadowOf(nm).size());
        nm.cancelAll();

        Thread.sleep(5);
        plugin.removeAllPendingNotifications();
        new AlarmReceiver().onReceive(app, due); // an alarm set before it (or by an earlier run) arrives
        assertEquals(0, shadowOf(nm).size());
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
}
