/*
 * The engine's live-video plugin: started with the game, it creates a CC player that plays a live
 * stream or a video on demand and tells the engine, through the player's native callbacks, when
 * the first frame is ready, or that playback failed.
 */
package com.netease.neox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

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
public class PluginCCLiveTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(0);
    }

    @AfterClass
    public static void clearSetting() {
        System.clearProperty(StubServer.SETTING);
    }

    /** Starts the game with the live-video plugin and returns the plugin. */
    private static PluginCCLive startGame() {
        ActivityController<Client> controller = Robolectric.buildActivity(Client.class, new Intent());
        PluginCCLive plugin = new PluginCCLive();
        controller.get().addPlugin(plugin);
        controller.setup();
        return plugin;
    }

    private static boolean engineHeard(String call) {
        shadowOf(Looper.getMainLooper()).idle();
        return NeoXClient.getEngineCalls().contains(call);
    }

    @Test
    public void liveAndOnDemandPlaybackReportTheirFirstFrameToTheEngine() {
        PluginCCLive plugin = startGame();

        CCPlayer live = plugin.createCCPlayer();
        live.setHandle(101);
        live.login("game-src", "player@example.com", "");
        live.setUserInfo(42, "device-1");
        live.setVbr("high");
        live.playLive("http://live.example.com/room/1");
        assertTrue(engineHeard("CCPlayer.nativeOnGetVbrList(101, high, [high])"));
        assertTrue(engineHeard("CCPlayer.nativeOnVideoReady(101, 1280, 720)"));
        assertTrue(live.getWidth() == 1280 && live.getHeight() == 720);

        CCPlayer vod = plugin.createCCPlayer();
        vod.setHandle(102);
        vod.playVOD("http://vod.example.com/clip.mp4");
        assertTrue(engineHeard("CCPlayer.nativeOnVideoReady(102, 1280, 720)"));
        vod.seekTo(5000);
        assertTrue(engineHeard("CCPlayer.nativeOnSeekComplete(102)"));
        assertTrue(vod.getCurrentPosition() == 5000);
        plugin.destroyCCPlayer(vod);
        plugin.destroyCCPlayer(live);
    }

    @Test
    public void liveStreamWithoutLoginFailsAndAStoppedPlayerStaysSilent() {
        PluginCCLive plugin = startGame();
        CCPlayer player = plugin.createCCPlayer();
        player.setHandle(201);
        player.playLive("http://live.example.com/room/2");
        assertTrue(engineHeard("CCPlayer.nativeOnError(201)"));
        assertTrue(!engineHeard("CCPlayer.nativeOnVideoReady(201, 1280, 720)"));

        player.setHandle(202);
        player.playVOD("http://vod.example.com/clip.mp4");
        player.stop();
        assertTrue(!engineHeard("CCPlayer.nativeOnVideoReady(202, 1280, 720)"));
        assertTrue(player.getCurrentPosition() == 0);
    }
}
