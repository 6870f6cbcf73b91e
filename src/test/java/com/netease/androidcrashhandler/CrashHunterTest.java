/*
 * Crash reporting as the game's engine plugin runs it: PluginCrashHunter starts the crash
 * hunter in the launcher's onCreate; a report that the last run left is uploaded to the
 * stand-in server, a Java crash and an ANR are written and reported to the engine, and a
 * posted script error goes up with its text and the game version the game set.
 */
package com.netease.androidcrashhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.netease.androidcrashhandler.anr.ANRWatchDog;
import com.netease.androidcrashhandler.anr.AnrProxy;
import com.netease.androidcrashhandler.init.InitProxy;
import com.netease.neox.NeoXClient;
import com.netease.neox.PluginBase;
import com.netease.neox.PluginCrashHunter;
import com.netease.party.Client;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.routes.MiscRoutes;

@RunWith(RobolectricTestRunner.class)
public class CrashHunterTest {
    private PluginCrashHunter plugin;

    @Before
    public void startGameWithALeftReport() throws Exception {
        // As in a fresh process: earlier tests that started Client in this JVM left the shared
        // kit hunting (so it would not look for left reports again) and their ANR watchdogs
        // running (they would write ANR reports into this test's folder).
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof ANRWatchDog) t.interrupt();
        }
        ReflectionHelpers.setStaticField(NTCrashHunterKit.class, "sKit", null);
        ReflectionHelpers.setStaticField(AnrProxy.class, "sAnrProxy", null);
        StubServer.start(0);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crashhunter");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "last_run.txt"))) {
            out.write("left by the last run".getBytes(StandardCharsets.UTF_8));
        }
        Thread.setDefaultUncaughtExceptionHandler(null);
        ActivityController<Client> controller = Robolectric.buildActivity(Client.class, new Intent());
        controller.setup();
        for (PluginBase p : controller.get().getPlugins()) {
            if (p instanceof PluginCrashHunter) plugin = (PluginCrashHunter) p;
        }
    }

    private static void waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    private static boolean engineHeard(String call) {
        for (String c : NeoXClient.getEngineCalls()) if (c.startsWith(call)) return true;
        return false;
    }

    @Test
    public void reportsAreUploadedAndCrashesAndAnrsAreCaught() throws Exception {
        // the last run's report goes up at start and leaves the folder
        assertTrue(plugin.isLastTimeCrash());
        waitFor(() -> MiscRoutes.crashReports.stream().anyMatch(b -> b.contains("left by the last run")), 10000);
        waitFor(() -> !new File(InitProxy.sUploadFilePath, "last_run.txt").exists(), 5000);
        assertTrue(engineHeard("PluginCrashHunter.NativeOnPrePost"));

        // a Java crash is written and the engine is told
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        String[] written = new File(InitProxy.sUploadFilePath).list();
        assertEquals(1, written.length);
        assertTrue(engineHeard("PluginCrashHunter.NativeOnJavaCrash"));

        // a script error posted by the game goes up at once with the crash report and the game's version
        plugin.setGameVersion("7.7.7");
        plugin.postScriptError("lua", "stack of the script error");
        waitFor(() -> MiscRoutes.crashReports.stream().anyMatch(b -> b.contains("stack of the script error") && b.contains("boom")), 10000);
        assertTrue(MiscRoutes.crashReports.stream().anyMatch(b -> b.contains("stack of the script error") && b.contains("7.7.7")));

        // the main thread never runs the watchdog's tick here, so an ANR is found and written
        long before = NeoXClient.getEngineCalls().stream().filter(c -> c.startsWith("PluginCrashHunter.NativeOnJavaCrash")).count();
        waitFor(() -> NeoXClient.getEngineCalls().stream().filter(c -> c.startsWith("PluginCrashHunter.NativeOnJavaCrash")).count() > before, 15000);
        waitFor(() -> { String[] f = new File(InitProxy.sUploadFilePath).list(); return f != null && f.length > 0; }, 5000);
    }
}
