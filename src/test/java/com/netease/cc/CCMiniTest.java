/*
 * CC voice as the engine drives it through PluginCCMini: without the voice engine's native
 * library (not on this machine), start reports failure and control and data calls answer
 * empty, and the game keeps running.
 */
package com.netease.cc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.netease.neox.PluginCCMini;
import com.netease.party.Client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CCMiniTest {
    @Test
    public void withoutTheVoiceLibraryCallsFailSoftly() {
        ActivityController<Client> controller = Robolectric.buildActivity(Client.class, new Intent());
        PluginCCMini plugin = new PluginCCMini();
        controller.get().addPlugin(plugin);
        controller.setup();
        assertEquals(-2, plugin.start());
        assertEquals("", plugin.control("{\"cmd\":\"mute\"}", 1));
        assertEquals("", plugin.getJsonData());
        plugin.close();
    }
}
