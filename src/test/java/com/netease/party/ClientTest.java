/*
 * The start: the launcher Activity comes up under Robolectric on the stand-in engine, registers
 * the engine plugins, and its start reaches the engine's native side.
 */
package com.netease.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.netease.neox.NeoXClient;
import com.netease.neox.PluginBase;
import com.netease.neox.PluginNGPush;
import com.netease.payconfirm.ConfirmApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClientTest {

    @Test
    public void clientComesUpWithItsPartsAndReachesTheEngine() throws Exception {
        StubServer.start(0);
        Client client = Robolectric.buildActivity(Client.class, new Intent()).setup().get();
        assertFalse(client.isFinishing());
        assertEquals(5, client.getPlugins().size());
        boolean push = false;
        for (PluginBase p : client.getPlugins()) push |= p instanceof PluginNGPush;
        assertTrue(push);
        assertTrue(NeoXClient.getEngineCalls().contains("NativeInterface.Dummy()"));
    }

    @Test
    public void endingTheLastActivityLetsGoOfOrderConfirmation() throws Exception {
        StubServer.start(0);
        // the tracker is one for the process: Activities of earlier tests count as alive
        Object tracker = ReflectionHelpers.getStaticField(
                Class.forName("com.netease.payconfirm.lifecycle.ForegroundTracker$InstanceHolder"), "INSTANCE");
        ReflectionHelpers.setField(tracker, "aliveCount", 0);
        // ConfirmApi's listener unregisters itself while the tracker tells its listeners
        Robolectric.buildActivity(Client.class, new Intent()).setup().pause().stop().destroy();
        assertFalse((Boolean) ReflectionHelpers.getField(ConfirmApi.getInstance(), "initialized"));
    }
}
