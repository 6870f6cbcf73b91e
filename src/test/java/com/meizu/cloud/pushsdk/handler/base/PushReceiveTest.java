/*
 * Receiving a push through the Meizu message chain: a message held back to its show time is
 * scheduled, comes back through NotificationService and the chain to the flyme MessageReceiver,
 * is shown as a notification, and a tap opens the app and tells the push client. Also the rules
 * that decide whether a message shows now, later, never or when the screen comes on, and the
 * listing of old notification media for cleanup.
 */
package com.meizu.cloud.pushsdk.handler.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.PowerManager;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.util.FileUtils;
import com.netease.inner.pushclient.flyme.MessageReceiver;
import com.netease.push.utils.PushConstants;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushReceiveTest {
    private Application app;
    private String pkg;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        // The app's receiver as its manifest declares it for the SDK's own broadcasts.
        ComponentName receiver = new ComponentName(pkg, MessageReceiver.class.getName());
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(receiver,
                new IntentFilter(MzPushMessageReceiver.ACTION_PLATFORM_STATUS));
    }

    private MessageV3 message(String extra) {
        return MessageV3.parse(pkg, pkg, "1765000000", "dev-1", "task-1", "seq-1",
                "{\"title\":\"Energy full\",\"content\":\"Come back\",\"clickType\":0,"
                        + "\"params\":{\"hero\":\"7\"},\"notifyId\":42" + extra + "}", false, 0L);
    }

    @Test
    public void heldBackPushIsShownAtItsTimeAndItsTapOpensTheApp() throws Exception {
        long now = System.currentTimeMillis();
        MessageV3 m = message(",\"timeDisplay\":{\"startShowTime\":\"" + (now + 60000)
                + "\",\"endShowTime\":\"" + (now + 3600000) + "\"}");
        NotificationMessageHandler handler = new NotificationMessageHandler(app,
                new MessageReceiver().asMessageHandler(app));
        assertEquals(3, handler.getMessageType(m)); // held back until its start time
        handler.onSilentAction(m);

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent due = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(NotificationService.class, due).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(42);
        assertNotNull(shown);
        assertEquals("Energy full", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TEXT));

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        new MessageReceiver().onReceive(app, tap);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(pkg, opened.getComponent().getPackageName());
        assertEquals("7", opened.getStringExtra("hero"));
        ShadowLooper.idleMainLooper();
        boolean told = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            told |= PushConstants.ACTION_NOTIFICATION_CLICK.equals(sent.getAction())
                    && sent.getStringExtra(PushConstants.EXTRA_MESSAGE).contains("Energy full");
        }
        assertTrue(told);
    }

    @Test
    public void displayRulesPickNowLaterNeverOrScreenOn() {
        NotificationMessageHandler handler = new NotificationMessageHandler(app,
                new MessageReceiver().asMessageHandler(app));
        long now = System.currentTimeMillis();
        assertEquals(0, handler.getMessageType(message("")));
        assertEquals(1, handler.getMessageType(message(",\"timeDisplay\":{\"startShowTime\":\"" + (now - 7200000)
                + "\",\"endShowTime\":\"" + (now - 3600000) + "\"}")));
        assertEquals(2, handler.getMessageType(message(",\"timeDisplay\":{\"startShowTime\":\"" + (now - 60000)
                + "\",\"endShowTime\":\"" + (now + 3600000) + "\"}")));
        MessageV3 bright = message(",\"brightRemind\":{\"isBrightRemind\":true}");
        assertEquals(0, handler.getMessageType(bright));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        assertEquals(4, handler.getMessageType(bright)); // waits for the screen
    }

    @Test
    public void adForAnAppInstalledInTheLastTwoWeeksIsNeverShown() {
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.example.partner";
        partner.applicationInfo = new ApplicationInfo();
        partner.applicationInfo.packageName = partner.packageName;
        partner.firstInstallTime = System.currentTimeMillis() - 86400000L;
        shadowOf(app.getPackageManager()).installPackage(partner);
        NotificationMessageHandler handler = new NotificationMessageHandler(app,
                new MessageReceiver().asMessageHandler(app));
        assertEquals(5, handler.getMessageType(message(",\"ad\":{\"adInstallPackage\":\"com.example.partner\"}")));
    }

    @Test
    public void cleanupListsMediaWhoseNameCarriesNoVersion() throws Exception {
        File dir = new File(app.getCacheDir(), "media");
        assertTrue(dir.mkdirs());
        assertTrue(new File(dir, "plain").createNewFile());
        assertEquals(1, FileUtils.listFilesAfter(dir.getPath(), "20").length);
    }
}
