/*
 * The engine's calls reach the plugin channels from the program's start: the network-detection
 * channel is registered, its init fails on its missing native library while UniSDK's init still
 * answers the game, and it takes an extend function addressed to it; exit and debug mode, set on
 * the main channel, go on to every channel (the location channel lets go of its client). The
 * detection channel's names are its own, read at run time.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.party.Client;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {

    private static String detectName(int start, int end, int key) throws Exception {
        Method m = SdkNgDetect.class.getDeclaredMethod("decodeString", int.class, int.class, int.class);
        m.setAccessible(true);
        return (String) m.invoke(null, start, end, key);
    }

    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(tag) && item.msg.startsWith(msg)) return true;
        }
        return false;
    }

    private static <T extends SdkBase> T channel(Class<T> type) {
        for (SdkBase sdk : ((SdkBase) SdkMgr.getInst()).getSdkInstMap().values()) {
            if (type.isInstance(sdk)) return type.cast(sdk);
        }
        return null;
    }

    @Test
    public void detectionChannelTakesTheGameCallsWithoutItsLibrary() throws Exception {
        StubServer.start(0);
        Robolectric.buildActivity(Client.class).setup();
        ShadowLooper.idleMainLooper();
        SdkBase detect = ((SdkBase) SdkMgr.getInst()).getSdkInstMap().get(detectName(1072, 1080, -23629));
        assertTrue(detect instanceof SdkNgDetect);
        assertTrue(logged("UniSDK Base", detect.getChannel() + " init failed"));
        assertTrue(logged("NXLog", "UniSDK init: "));

        SdkMgr.getInst().setDebugMode(true);
        try {
            JSONObject call = new JSONObject().put("channel", detect.getChannel())
                    .put(detectName(1000, 1008, 10657), detectName(1019, 1033, 9665))
                    .put(detectName(523, 535, -10223), "{}");
            SdkMgr.getInst().ntExtendFunc(call.toString());
        } finally {
            SdkMgr.getInst().setDebugMode(false);
        }
        // the game's settings reach the channel, which has no detection engine to hand them to
        assertTrue(logged(detectName(535, 550, -10755), detectName(550, 581, -10740)));
    }

    @Test
    public void exitAndDebugModeGoOnToEveryChannel() throws Exception {
        StubServer.start(0);
        Robolectric.buildActivity(Client.class).setup();
        SdkAmapLocation location = channel(SdkAmapLocation.class);
        assertNotNull(ReflectionHelpers.getField(location, "locationClient"));

        SdkMgr.getInst().setDebugMode(true);
        boolean glDebug = ReflectionHelpers.getField(channel(SdkGl.class), "debugMode");
        SdkMgr.getInst().setDebugMode(false);
        assertTrue(glDebug);
        SdkMgr.getInst().exit();
        assertNull(ReflectionHelpers.getField(location, "locationClient"));
    }
}
