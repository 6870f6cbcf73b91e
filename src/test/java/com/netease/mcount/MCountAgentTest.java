/*
 * Analytics as mpay's MCountTracker drives it: with upload switched on, an event logged through
 * MCountAgent is stored in the SQLite queue and the upload reaches the stand-in server with the
 * app key; with upload off (the state before any config), nothing is stored.
 */
package com.netease.mcount;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MCountAgentTest {
    private static boolean await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    @Test
    public void eventIsStoredAndUploadedOnlyWhileUploadIsOn() throws Exception {
        final StubServer server = StubServer.start(0);
        final Context context = RuntimeEnvironment.getApplication();

        MCountAgent off = MCountAgent.getInstance("app-off", "secret-off");
        off.init(context, 0, "channel");
        off.logEvent(context, "login_start");
        Thread.sleep(500);
        assertTrue(UploadManager.isQueueEmpty(context, "app-off", "secret-off"));

        DnsConfig.Settings settings = new DnsConfig.Settings();
        settings.enabled = true;
        DnsConfig.getInstance("app-on", "secret-on").saveSettings(context, settings);
        final MCountAgent on = MCountAgent.getInstance("app-on", "secret-on");
        on.init(context, 0, "channel");
        HashMap<String, Object> info = new HashMap<>();
        info.put("step", 1);
        on.logEvent(context, "login_start", info);
        assertTrue("stored", await(() -> !UploadManager.isQueueEmpty(context, "app-on", "secret-on")));

        on.uploadLog(context);
        assertTrue("uploaded", await(() -> {
            for (String r : server.requests()) {
                if (r.contains("app-on")) {
                    return true;
                }
            }
            return false;
        }));
    }
}
