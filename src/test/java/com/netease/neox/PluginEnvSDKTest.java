/*
 * The engine's text-review plugin: started with the game, it sets up the review SDK and answers
 * the engine's review of a chat line through its native callback.
 */
package com.netease.neox;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.netease.party.Client;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PluginEnvSDKTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void clearSetting() {
        System.clearProperty(StubServer.SETTING);
    }

    private static String engineHeard(String prefix) {
        for (String call : NeoXClient.getEngineCalls()) {
            if (call.startsWith(prefix)) {
                return call;
            }
        }
        return null;
    }

    @Test
    public void chatLineIsReviewedAndTheEngineHearsTheResult() throws Exception {
        ActivityController<Client> controller = Robolectric.buildActivity(Client.class, new Intent());
        PluginEnvSDK plugin = new PluginEnvSDK();
        controller.get().addPlugin(plugin);
        controller.setup();
        assertTrue(plugin.initSdk("g1", "secret", "http://review.invalid"));
        int id = plugin.reviewWordsAsync("1", "world", "hello everyone");
        String prefix = "PluginEnvSDK.NativeOnReviewWords(" + id + ", {";
        for (int i = 0; i < 200 && engineHeard(prefix) == null; i++) {
            Thread.sleep(25);
        }
        assertTrue(engineHeard(prefix) != null);
        assertTrue(plugin.setExtraInfo("{\"server\":\"s1\"}"));
        assertTrue(!plugin.setExtraInfo("not json"));
    }
}
