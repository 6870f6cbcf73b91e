/*
 * The engine's push plugin: the game opened from a tapped push tells the engine the message; the
 * plugin registers with the push server and has a token; a local notification is scheduled at its
 * time; binding an account reaches the server and the engine hears the result.
 */
package com.netease.neox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.netease.party.Client;
import com.netease.push.utils.PushConstants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;
import stubserver.routes.PushRoutes;

@RunWith(RobolectricTestRunner.class)
public class PluginNGPushTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void clearSetting() {
        System.clearProperty(StubServer.SETTING);
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    @Test
    public void pushPluginRegistersSchedulesBindsAndHandsTappedPushToTheEngine() throws Exception {
        Intent tapped = new Intent().putExtra(PushConstants.EXTRA_MESSAGE,
                "{\"title\":\"Energy full\",\"msg\":\"Come back\",\"reqid\":\"r1\"}");
        ActivityController<Client> controller = Robolectric.buildActivity(Client.class, tapped);
        final PluginNGPush plugin = new PluginNGPush();
        controller.get().addPlugin(plugin);
        controller.setup();
        assertTrue(NeoXClient.getEngineCalls().contains("PluginNGPush.NativeOnNotification(Energy full, Come back)"));

        plugin.startNGPush();
        waitFor(() -> plugin.getPushToken() != null && !plugin.getPushToken().isEmpty());
        assertNotNull(plugin.getDeviceToken());

        plugin.newNotification("daily", "Energy full", "Come back", "{}");
        plugin.setOnceLater("daily", 60);
        long before = System.currentTimeMillis();
        plugin.startNotification("daily");
        AlarmManager am = (AlarmManager) controller.get().getSystemService(Context.ALARM_SERVICE);
        long at = shadowOf(am).getNextScheduledAlarm().triggerAtTime;
        assertTrue(at >= before + 59000 && at <= System.currentTimeMillis() + 61000);

        plugin.bind("hero", false);
        assertTrue(NeoXClient.getEngineCalls().contains("PluginNGPush.NativeOnBind(true)"));
        waitFor(() -> {
            synchronized (PushRoutes.received) {
                for (String body : PushRoutes.received) {
                    if (body.contains("hero")) {
                        return true;
                    }
                }
            }
            return false;
        });
    }
}
